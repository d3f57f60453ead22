/*
 * Parses one reply string in the constructor and exposes the code, the message, the raw data text
 * and, for successful replies, a parsed entity through getters; no field changes after
 * construction.
 */
package com.prirebex.imoney.net;

import com.prirebex.imoney.bean.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回复：{"code": int, "message": string, "data": ...}。code 0 表示成功，90000 表示登录失效。
 * 成功时用 cls 解析出结果：cls.newInstance().fromJson(整个回复)，实体自己读取 "data"。
 */
public class Response<T> {

    private int code;

    private String message;

    private String data;

    private T result;

    @SuppressWarnings("unchecked")
    public Response(String json, Class<T> cls) throws JSONException {
        JSONObject root = new JSONObject(json);
        // getInt throws JSONException when "code" is missing or not a number, whereas a missing
        // "message" just becomes an empty string.
        code = root.getInt("code");
        message = root.optString("message");
        // data 为 null 或不存在时保持 null；字符串原样，对象/数组为其 JSON 文本
        if (!root.isNull("data")) {
            data = root.optString("data");
        }
        // 只有成功的回复才解析结果，失败时只需要 code 和 message
        if (cls != null && code == 0) {
            try {
                // cls must be a BaseEntity subclass with an accessible no-argument constructor.
                // Reflection failures are rethrown as JSONException, so callers handle a single
                // exception type.
                result = (T) ((BaseEntity) cls.newInstance()).fromJson(root);
            } catch (InstantiationException e) {
                throw new JSONException(e.toString());
            } catch (IllegalAccessException e) {
                throw new JSONException(e.toString());
            }
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public T getResult() {
        return result;
    }
}
