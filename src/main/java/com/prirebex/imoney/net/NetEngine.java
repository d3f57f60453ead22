/*
 * Sends one HTTP request for an API id through xUtils' HttpUtils and reports the result to a
 * RequestCompleteListener. execute picks GET or POST. GET first tries a stored reply for the
 * lookup-list APIs and saves their successful replies for later. Every successful reply, fresh or
 * stored, goes through hanleSuccess, which calls onRequestFinish before reporting success or
 * failure. Transport failures likewise call onRequestFinish before onRequestFailed.
 */
package com.prirebex.imoney.net;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.Logger;
import com.prirebex.imoney.utils.SPUtils;

import org.json.JSONException;

public class NetEngine {

    /**
     * POST is GET plus one, so the two constants differ and both stay above zero, which the
     * constructor's check depends on.
     */
    public static final int GET = 0x13;
    public static final int POST = GET + 1;

    private int api = -1;

    private int httpMethod = GET;

    private RequestCompleteListener callback;

    private Object params;

    private Class aClass;

    private NetEngine() {
    }

    public NetEngine(RequestCompleteListener listener, int api, Object params,
            Class aClass, int method) {
        this.callback = listener;
        this.api = api;
        this.params = params;
        this.aClass = aClass;

        // Zero or a negative value, such as the builder's unset -1, falls back to GET. Any other
        // value is kept, and one that is neither GET nor POST makes execute do nothing.
        if (method <= 0) {
            this.httpMethod = GET;
        } else {
            this.httpMethod = method;
        }

    }

    public void execute() {
        // params must be a String for GET and a RequestParams for POST, or the cast throws
        // ClassCastException; a null value passes either cast.
        switch (httpMethod) {
        case GET:
            get(NetApiMap.getUrl(api), (String) params);
            break;
        case POST:
            post(NetApiMap.getUrl(api), (RequestParams) params);
            break;

        default:
            break;
        }
    }

    private void get(String url, String params) {
        String baseUrl = url;
        // The params string is joined to the URL with no separator, so it must carry its own.
        // Without params the URL is used as it is.
        url = params == null ? url : url + params;
        // An empty URL skips both the request and the log line.
        if (!TextUtils.isEmpty(url)) {
            // A stored reply found here has already been delivered, so no request is sent and
            // onRequestStart is never called for it.
            if (!handleCach()) {
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(500);
                http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        if (null != callback) {
                            callback.onRequestStart();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        hanleSuccess(responseInfo.result);
                        // Only the GET path saves replies, so POST replies are never stored, and
                        // saveFilter runs after hanleSuccess has already reported the reply.
                        saveFilter(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (null != callback) {
                            callback.onRequestFinish();
                            callback.onRequestFailed(e.toString(), api);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {

                    }
                });
            }
            // Logs the URL without its params, even when the reply came from the store.
            Logger.Log("http").e("url-->" + baseUrl);
        }
    }

    private void post(String url, RequestParams params) {
        // A null params object sends nothing, and no listener callback fires.
        if (params != null) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            if (null != callback) {
                                callback.onRequestStart();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            hanleSuccess(responseInfo.result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            if (null != callback) {
                                callback.onRequestFinish();
                                callback.onRequestFailed(e.toString(), api);
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {

                        }
                    });
            Logger.Log("http").e(
                    "url-->" + url);
        }
    }

    /**
     * Without a listener the reply is not parsed at all. onRequestFinish runs before parsing, so
     * it is called even when the reply then fails to parse.
     */
    private void hanleSuccess(String responseInfo) {
        if (null != callback) {
            callback.onRequestFinish();
            try {
                Response response = new Response(responseInfo, aClass);
                // Code 0 is the only success value; any other code passes the server's message to
                // onRequestFailed.
                if (response.getCode() == 0) {
                    callback.onRequestSuccess(response, api);
                } else {
                    callback.onRequestFailed(response.getMessage(), api);
                    // 90000: session expired, user has to log in again
                    if (response.getCode() == 90000) {
                        IApplication.getInstance().showReLoginDialog();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON reaches the listener as a failure carrying the
                // exception text.
                callback.onRequestFailed(e.toString(), api);
            }
        }
    }

    /** Serves cached responses for the common lookup lists. */
    private boolean handleCach() {
        // Stays null for APIs outside the stored list, so their GET requests always go to the
        // network.
        String rs = null;
        switch (api) {
        case Api.API_GET_LIST_HANG_YE_LEVEL_1:
        case Api.API_GET_LIST_HANG_YE_LEVEL_2:
        case Api.API_GET_LIST_RONG_ZI_LEI_XING:
        case Api.API_GET_LIST_ZENG_XING_FANG_SHI:
        case Api.API_GET_LIST_GONG_SI_LEI_XING:
        case Api.API_GET_LIST_DI_YU_1:
        case Api.API_GET_LIST_DI_YU_2:

        case Api.API_GET_LIST_JOB_1:
        case Api.API_GET_LIST_JOB_2:
        case Api.API_GANGWEI_EXTRA:
            Context context = IApplication.getInstance()
                    .getApplicationContext();
            // The key is the params string followed by the API id, or just the id when params is
            // null. For params "&p=2" and id 7 it is "&p=27", the same key saveFilter writes.
            rs = SPUtils.getString(context, params == null ? String
                    .valueOf(api) : params.toString() + api);
            break;

        default:
            break;
        }
        if (!TextUtils.isEmpty(rs)) {
            // The stored reply is parsed and reported like a fresh one, calling onRequestFinish
            // and then onRequestSuccess or onRequestFailed.
            hanleSuccess(rs);
            return true;
        }
        return false;
    }

    private void saveFilter(String response) {
        if (!TextUtils.isEmpty(response)) {
            switch (api) {
            case Api.API_GET_LIST_HANG_YE_LEVEL_1:
            case Api.API_GET_LIST_HANG_YE_LEVEL_2:
            case Api.API_GET_LIST_RONG_ZI_LEI_XING:
            case Api.API_GET_LIST_ZENG_XING_FANG_SHI:
            case Api.API_GET_LIST_GONG_SI_LEI_XING:
            case Api.API_GET_LIST_DI_YU_1:
            case Api.API_GET_LIST_DI_YU_2:

            case Api.API_GET_LIST_JOB_1:
            case Api.API_GET_LIST_JOB_2:
            case Api.API_GANGWEI_EXTRA:
                // Only success replies are stored; a failure or malformed reply is asked for again.
                try {
                    // Parsing with a null class serves here only to read the code.
                    if (new Response(response, null).getCode() != 0) {
                        break;
                    }
                } catch (JSONException e) {
                    break;
                }
                Context context = IApplication.getInstance()
                        .getApplicationContext();
                // Overwrites any reply stored earlier under the same key, so the newest successful
                // reply is the one served later.
                SPUtils.setString(context, params == null ? String
                        .valueOf(api) : params.toString() + api, response);
                break;

            default:
                break;
            }

        }
    }
}
