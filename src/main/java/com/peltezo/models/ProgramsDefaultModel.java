/*
 * Describes one program as strings, several with an _s counterpart, plus a list of qualifying ids,
 * and builds request descriptors for three endpoints. programData, saveMultiFamilyData and
 * uploadFileData share one pattern: choose an action name, resolve it to a URL through
 * ApiUrlGenerator.getApiUrl, log that URL at error level under "ApiCall Url>>", then wrap params,
 * URL and action name in a new ApiCallParams. None of the builders reads the program's fields, so
 * they give the same result whatever the record holds. The remaining members are plain accessors.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

import java.util.HashMap;

import java.util.ArrayList;

public class ProgramsDefaultModel{

    private String programTitle;
    private String bannerBG;
    private String bodyText;
    private String externalURL;
    private String programId;
    private String programTitle_s;
    private String bodyText_s;
    /**
     * The list is stored and returned by reference, so the caller's list and this model share one
     * object after setQualifiedID.
     */
    private ArrayList<String> qualifiedID;
    /**
     * The dependency id is a single String, and nothing here checks it against qualifiedID or
     * programId.
     */
    private String programDependencyID;
    private String excerpt;
    private String excerpt_s;
    private String disclaimer;
    private String disclaimer_s;

    /**
     * Leaves every field null; callers fill the record through the setters.
     */
    public ProgramsDefaultModel() {
    }

    /**
     * Sets only title, banner, body text and external URL; every other field, including the _s
     * variants and qualifiedID, stays null.
     */
    public ProgramsDefaultModel(String programTitle, String bannerBG, String bodyText, String externalURL) {
        this.programTitle = programTitle;
        this.bannerBG = bannerBG;
        this.bodyText = bodyText;
        this.externalURL = externalURL;
    }

    public String getBannerBG() {
        return bannerBG;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getBodyText_s() {
        return bodyText_s;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDisclaimer_s() {
        return disclaimer_s;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getExcerpt_s() {
        return excerpt_s;
    }

    public String getExternalURL() {
        return externalURL;
    }

    public String getProgramDependencyID() {
        return programDependencyID;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public String getProgramTitle_s() {
        return programTitle_s;
    }

    public ArrayList<String> getQualifiedID() {
        return qualifiedID;
    }

    public void setBannerBG(String bannerBG) {
        this.bannerBG = bannerBG;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setBodyText_s(String bodyText_s) {
        this.bodyText_s = bodyText_s;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setDisclaimer_s(String disclaimer_s) {
        this.disclaimer_s = disclaimer_s;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExcerpt_s(String excerpt_s) {
        this.excerpt_s = excerpt_s;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    public void setProgramDependencyID(String programDependencyID) {
        this.programDependencyID = programDependencyID;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setProgramTitle_s(String programTitle_s) {
        this.programTitle_s = programTitle_s;
    }

    public void setQualifiedID(ArrayList<String> qualifiedID) {
        this.qualifiedID = qualifiedID;
    }

    /**
     * Builds the descriptor for program.json; each call looks up and logs the URL again.
     */
    public ApiCallParams programData() {

        String actionName="program.json";
        // params is null in all three builders, including the save and upload ones; its effect is
        // decided by ApiCallParams.
        HashMap<String, String> params = null;
        // The URL depends only on the action name, so all instances get the same URL for the same
        // action.
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        // Prefixing "" makes a null URL log as the text "null" instead of passing null to Log.e.
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }
    /**
     * Same steps as programData with saveMultiFamilyForm.json; no form values are read from this
     * model.
     */
    public ApiCallParams saveMultiFamilyData() {

        String actionName="saveMultiFamilyForm.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }

    /**
     * Same steps again with uploadImage.json; the descriptor carries no file or image data of its
     * own.
     */
    public ApiCallParams uploadFileData() {

        String actionName="uploadImage.json";
        HashMap<String, String> params = null;
        String apiurl = ApiUrlGenerator.getApiUrl(actionName);
        Log.e("ApiCall Url>>", "" + apiurl);
        return new ApiCallParams(params,apiurl,actionName);
    }
}
