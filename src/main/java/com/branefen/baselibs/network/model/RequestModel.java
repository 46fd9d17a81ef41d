/*
 * An immutable holder of one request's URL, form params and progress-dialog flag, read by
 * DoRequestUtils.doRequest.
 */
package com.branefen.baselibs.network.model;

import android.content.Context;

import java.util.HashMap;

/**
 * One POST request: url, form params, and whether a progress dialog shows while it runs.
 */
public class RequestModel {

    private final String url;
    /**
     * The caller's map is stored as it is, so changes made to it before the worker thread encodes
     * it change what is sent. A null map sends an empty body.
     */
    private final HashMap<String, Object> params;
    private final boolean showProgress;

    // The dialog and request use the context given to DoRequestUtils.doRequest, so none is kept.
    public RequestModel(String url, Context context, HashMap<String, Object> params, boolean showProgress) {
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
