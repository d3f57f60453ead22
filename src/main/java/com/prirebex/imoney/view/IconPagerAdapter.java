package com.prirebex.imoney.view;

/**
 * 图片指示器适配器
 */
public interface IconPagerAdapter {
    /**
     * 获取图片指示器的图标资源ID 
     */
    int getIconResId(int index);

    /**
     * @return Number of icons.
     */
    int getCount();
}
