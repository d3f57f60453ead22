/*
 * Chat tab: a two-page ViewPager, ContactBook then MyFriendsList, under a title bar whose left and
 * right radio buttons mirror the pages. onInit labels the buttons, builds the page list and calls
 * setadapter. From then on, checking a radio moves the pager and selecting a page checks the
 * matching radio, so either control keeps the other in step. The position in mFragments is the
 * page number both listeners rely on.
 */
package com.prirebex.imoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.ContactBook;
import com.prirebex.imoney.chat.MyFriendsList;

import java.util.ArrayList;
import java.util.List;

public class ImFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager mViewPager;
    /**
     * Page order: index 0 pairs with left_radio and index 1 with right_radio.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    private ContactBook conbook;
    private MyFriendsList mFrined;
    private Button btn_add_friends;
    private RadioGroup topRgb;
    private RadioButton rb_liaotian;
    private RadioButton rb_book;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // This tab's title bar shows no back arrow.
        view.findViewById(R.id.back_img).setVisibility(View.GONE);
        topRgb = (RadioGroup) view.findViewById(R.id.title_rdg);
        rb_liaotian = (RadioButton) view.findViewById(R.id.left_radio);
        rb_liaotian.setText("聊天会话");
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it from being
        // scaled a second time.
        rb_liaotian.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        rb_book = (RadioButton) view.findViewById(R.id.right_radio);
        rb_book.setText("联系人");
        rb_book.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        topRgb.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        conbook = new ContactBook();
        mFrined = new MyFriendsList();
        // The order of these adds fixes the page numbers used by both listeners.
        mFragments.add(conbook);
        mFragments.add(mFrined);
        setadapter();
    }


    @Override
    public void onLoad() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void setadapter() {
        // Uses the child manager because the pages live inside this fragment, not directly in the
        // activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands out the instances made in onInit rather than building new ones.
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // This page-to-radio mapping must match onCheckedChanged's radio-to-page mapping;
                // any other position is ignored.
                switch (position) {
                    case 0:
                        topRgb.check(R.id.left_radio);
                        break;
                    case 1:
                        topRgb.check(R.id.right_radio);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves the page unchanged.
        switch (checkedId) {
            case R.id.left_radio:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.right_radio:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
