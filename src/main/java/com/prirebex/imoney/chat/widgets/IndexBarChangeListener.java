/*
 * Callback that receives the label picked on the index bar.
 */
package com.prirebex.imoney.chat.widgets;

public interface IndexBarChangeListener {
	/**滑动时调用的回调*/
	public void onIndexBarChange(String index);
}
