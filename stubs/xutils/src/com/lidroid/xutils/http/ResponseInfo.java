/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
