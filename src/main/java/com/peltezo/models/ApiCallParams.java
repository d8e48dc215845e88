package com.peltezo.models;

import java.util.HashMap;

public class ApiCallParams {
    private HashMap<String, String> params;
    private HashMap<String, Object> paramsObj;
    private String url, tag;

    /**
     * With this constructor params stays null, so getParams() returns null.
     */
    public ApiCallParams(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    public ApiCallParams(HashMap<String, String> params, String url, String tag) {
        this.params = params;
        this.url = url;
        this.tag = tag;
    }

    /**
     * The extra overloadMarker argument only separates this overload from the String-map one,
     * since both maps erase to HashMap; overloadMarker is not stored.
     */
    public ApiCallParams(HashMap<String, Object> params, String url, String tag, String overloadMarker) {
        this.paramsObj = params;
        this.url = url;
        this.tag = tag;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, Object> getParamsObj() {
        return paramsObj;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
