/*
 * Receives a ViewFlow's scroll offsets and view switches once bound through setViewFlow.
 */
package com.prirebex.imoney.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	void onScrolled(int horizontalOffset, int verticalOffset, int oldHorizontalOffset, int oldVerticalOffset);
	
	void setViewFlow(ViewFlow view);
}
