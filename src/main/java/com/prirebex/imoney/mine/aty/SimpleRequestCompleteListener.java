/*
 * Empty implementation of every RequestCompleteListener callback, so anonymous subclasses override
 * only the events they need.
 */
package com.prirebex.imoney.mine.aty;

import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;

public class SimpleRequestCompleteListener implements RequestCompleteListener {

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
	}

	@Override
	public void onRequestFailed(String msg, int whichApi) {
	}

	@Override
	public void onRequestFinish() {

	}
}
