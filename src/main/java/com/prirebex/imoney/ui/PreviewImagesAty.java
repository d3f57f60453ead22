/*
 * Shows a swipeable pager of images given as a string list under the "extra" intent key, opening
 * at the "position" index, 0 by default. Each page is a TouchImageView created when the pager asks
 * for it, filled by ImageUtils from its URL, and removed from the container when the pager
 * discards it.
 */
package com.prirebex.imoney.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.widgets.TouchView.TouchImageView;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.IViewPager;

import java.util.List;

/***
 * 浏览 多张图片
 * <p/>
 * 需要 intent 列表参数 ArrayList<String> intent key：extra
 * 位置信息 intent key: position
 */
public class PreviewImagesAty extends BaseActivity {

    @ViewInject(R.id.Iviewpager)
    private IViewPager viewPager;

    private List<String> urls;
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_previews);
    }

    @Override
    protected void onInit() {
        // The list must be present, since getCount reads its size without a null check.
        urls = getIntent().getStringArrayListExtra("extra");
        currentPosition = getIntent().getIntExtra("position", 0);
        viewPager.setCanScroll(true);
    }

    @Override
    protected void onListener() {
        viewPager.setAdapter(new ViewAdapter());
        viewPager.setCurrentItem(currentPosition);
    }

    class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is the match.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView touchImageView = new TouchImageView(mContext);
            ImageUtils.getInstance(mContext).show(touchImageView, urls.get(position));
            container.addView(touchImageView);
            return touchImageView;
        }
    }
}
