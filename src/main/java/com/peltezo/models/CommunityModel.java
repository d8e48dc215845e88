/*
 * Holds the fields of one community entry as plain strings, and builds the request parameters for
 * two endpoints. communityPsrams and testimonialPsrams each resolve an endpoint file name through
 * ApiUrlGenerator and log the resulting URL. Each then wraps the URL in a new ApiCallParams whose
 * first argument is null and whose last argument repeats the file name. The getters and setters
 * only read and write the seven fields, which stay null until set.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class CommunityModel {
    private String croogo_url,donationText,endpoint,imgage_url,title,title_s,totalDonatedCashback;

    public ApiCallParams communityPsrams(){
        String communityUrl = ApiUrlGenerator.getApiUrl("community.json");
        // Concatenating with an empty string makes the log message a String even when the URL is
        // null, in which case the text null is logged.
        Log.e("ApiCall Url>>", "" + communityUrl);

        return new ApiCallParams(null,communityUrl,"community.json");
    }

    public ApiCallParams testimonialPsrams(){
        String testimonialUrl = ApiUrlGenerator.getApiUrl("submitUserTestimonial.json");
        Log.e("ApiCall Url>>", "" + testimonialUrl);

        return new ApiCallParams(null,testimonialUrl,"submitUserTestimonial.json");
    }

    public  String getCroogo_url() {
        return croogo_url;
    }

    public  String getDonationText() {
        return donationText;
    }

    public  String getEndpoint() {
        return endpoint;
    }

    public  String getImgage_url() {
        return imgage_url;
    }

    public  String getTitle() {
        return title;
    }

    public  String getTitle_s() {
        return title_s;
    }

    public  String getTotalDonatedCashback() {
        return totalDonatedCashback;
    }

    public void setCroogo_url(String croogo_url) {
        this.croogo_url = croogo_url;
    }

    public void setDonationText(String donationText) {
        this.donationText = donationText;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setImgage_url(String imgage_url) {
        this.imgage_url = imgage_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    public void setTotalDonatedCashback(String totalDonatedCashback) {
        this.totalDonatedCashback = totalDonatedCashback;
    }
}
