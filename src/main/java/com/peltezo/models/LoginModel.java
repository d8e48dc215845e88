/*
 * Carries the signed-in user's fields and builds the call parameters for two endpoints. Each
 * builder asks ApiUrlGenerator for the full URL of its endpoint, logs it, and wraps it in an
 * ApiCallParams together with the same endpoint name and a null first argument.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

/**
 * The signed-in user as the login reply gives it, and the builders of the login and tour
 * endpoints.
 */
public class LoginModel {
    /**
     * Filled through the setters; title can be set but has no getter here.
     */
    private String email, id, userName, title, language, token;

    public ApiCallParams loginApiCall() {
        // The endpoint name goes both into the URL and, unchanged, into ApiCallParams.
        String url = ApiUrlGenerator.getApiUrl("login.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "login.json");
    }

    /**
     * Records the tour page the user left the tour from.
     */
    public ApiCallParams tourApiCall() {
        // Same pattern as loginApiCall, with its own endpoint name.
        String url = ApiUrlGenerator.getApiUrl("saveTour.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "saveTour.json");
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
