/*
 * Builds one full-size ImageView per guide drawable in the constructor and reuses those views as
 * the pages of a ViewPager. instantiateItem adds the stored view to the container and destroyItem
 * removes it again. Because the page object is the view itself, isViewFromObject can compare by
 * identity. A click on a page reports its index to whichever listener is set when the click
 * happens.
 */
package com.prirebex.imoney.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirebex.imoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动时的引导页，点击某一页时通知ItemClickListener
 */
public class IPagerAdapter extends PagerAdapter {

    /**
     * Array order is page order: index 0 is shown first, and each drawable added here adds one
     * page.
     */
    private static final int[] GUIDES = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4, R.drawable.guide5};

    private List<View> views = new ArrayList<View>();

    private ItemClickListener itemClickListener;

    public IPagerAdapter(Context context) {
        for (int i = 0; i < GUIDES.length; i++) {
            // Copied into a final local so each anonymous click handler captures its own index, 0
            // to 4, instead of the changing loop variable.
            final int position = i;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(GUIDES[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after construction still gets clicks;
                    // while none is set, clicks are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            views.add(imageView);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so reference equality is enough to match a page
        // to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Each view exists only once, so destroyItem must have removed it before this position is
        // instantiated again; otherwise addView throws because the view already has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
