/*
 * Callback with one method that takes a boolean down-event flag.
 */
package com.prirebex.imoney.chat.widgets.scale;

public interface ScaleListener {
	public void onClosedEnd(boolean downEvent);
}
