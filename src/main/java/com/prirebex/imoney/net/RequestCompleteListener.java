/*
 * Callbacks for a request's start, success with a typed Response and request code, failure, and
 * finish.
 */
package com.prirebex.imoney.net;

import com.prirebex.imoney.bean.BaseEntity;

public interface RequestCompleteListener<T> {

    void onRequestStart();

    void onRequestSuccess(final Response<T> response, int requestCode);


    void onRequestFailed(String msg, int requestCode);

    void onRequestFinish();
}
