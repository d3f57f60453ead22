/*
 * Collects a request's API id, params, listener, response class and HTTP method through chained
 * setters. build checks that an API id was given and hands everything to a new NetEngine. The
 * caller must still call execute on that engine.
 */
package com.prirebex.imoney.net;

import com.prirebex.imoney.bean.BaseEntity;

public class NetBuilder<T> {

    private RequestCompleteListener listener;

    private Object params;

    /**
     * -1 means unset, and build throws IllegalArgumentException for any negative id.
     */
    private int api = -1;

    private Class tClass;

    /**
     * If left at -1, NetEngine's constructor turns it into GET.
     */
    private int httpMethod = -1;

    public NetBuilder() {
    }

    public NetBuilder api(int api) {
        this.api = api;
        return this;
    }

    public NetBuilder listen(RequestCompleteListener<T> calback) {
        this.listener = calback;
        return this;
    }

    public NetBuilder params(Object params) {
        this.params = params;
        return this;
    }

    public NetBuilder responseClass(Class<T> tClass) {
        this.tClass = tClass;
        return this;
    }

    public NetBuilder httpMethod(int method) {
        this.httpMethod = method;
        return this;
    }

    public NetEngine build() {

        if (api < 0) {
            throw new IllegalArgumentException("api have to set");
        }

        return new NetEngine(listener, api, params, tClass,
                httpMethod);
    }

}
