package com.prirebex.imoney.mine.item;

/**
 * 我的收藏列表项
 */
public class MyCollectItem {
}
