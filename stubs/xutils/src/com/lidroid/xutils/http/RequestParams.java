/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a POST: form fields, sent as multipart/form-data when a file is among them, else
 * as application/x-www-form-urlencoded (UTF-8).
 */
public class RequestParams {

    /** Name and value (a String or a File) of each body parameter, in the order added. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] { name, file });
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
