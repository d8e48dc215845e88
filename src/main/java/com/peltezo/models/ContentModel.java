/*
 * Carries article content grouped by category, with per-article values as String arrays and
 * category values as single strings, and builds the request parameters for the content endpoint.
 * contentData resolves content.json through ApiUrlGenerator, logs the URL and returns it in a new
 * ApiCallParams with a null first argument. A ContentModel can also hold a list of further
 * ContentModel objects, so instances can nest. Fields are filled by the constructors or the
 * setters, and any field not given stays null.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

import java.util.ArrayList;

public class ContentModel {
    private String category,articleId;
    /**
     * Arrays are stored and returned by reference, not copied, so a change a caller makes to an
     * array after setting it or reading it is also seen by this model.
     */
    private String[]  articleExcerpt_s,articleReadState,articleImageURL,articlePoints,articleTitle_s;
    private String  categoryTitle, categoryInfo,level,levelImage;
    /**
     * Category article details
     */
    private String[] articleExcerpt, articleTitle;
    /**
     * Null until setContentModelArrayList is called, so readers must check for null before
     * iterating.
     */
    private ArrayList<ContentModel> contentModelArrayList;

    /**
     * Leaves every field null, to be filled through the setters or used only to call contentData.
     */
    public ContentModel() {
    }

    /**
     * Sets only the three article arrays; the category fields, the level fields and the nested
     * list stay null.
     */
    public ContentModel(String[] articleImageURL, String[] articleTitle, String[] articleExcerpt) {
        this.articleImageURL = articleImageURL;
        this.articleTitle = articleTitle;
        this.articleExcerpt = articleExcerpt;
    }

    /**
     * Works like the three-array constructor but also sets the category title and info; the
     * remaining fields stay null.
     */
    public ContentModel(String categoryTitle, String categoryInfo, String[] articleImageURL, String[] articleTitle, String[] articleExcerpt) {
        this.categoryTitle = categoryTitle;
        this.categoryInfo = categoryInfo;
        this.articleImageURL = articleImageURL;
        this.articleTitle = articleTitle;
        this.articleExcerpt = articleExcerpt;
    }

    /**
     * Builds the API call parameters for the content endpoint.
     *
     * @return parameters for the content request
     */
    public ApiCallParams contentData() {
        String contentUrl = ApiUrlGenerator.getApiUrl("content.json");
        // The empty-string prefix keeps the log message a String even if getApiUrl returns null.
        Log.e("ApiCall Url>>", "" + contentUrl);

        // The third argument repeats the same file name that was passed to getApiUrl above.
        return new ApiCallParams(null, contentUrl, "content.json");
    }

    public String[] getArticleExcerpt() {
        return articleExcerpt;
    }

    public String[] getArticleExcerpt_s() {
        return articleExcerpt_s;
    }

    public String getArticleId() {
        return articleId;
    }

    public String[] getArticleImageURL() {
        return articleImageURL;
    }

    public String[] getArticlePoints() {
        return articlePoints;
    }

    public String[] getArticleReadState() {
        return articleReadState;
    }

    public String[] getArticleTitle() {
        return articleTitle;
    }

    public String[] getArticleTitle_s() {
        return articleTitle_s;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryInfo() {
        return categoryInfo;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public ArrayList<ContentModel> getContentModelArrayList() {
        return contentModelArrayList;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public void setArticleExcerpt(String[] articleExcerpt) {
        this.articleExcerpt = articleExcerpt;
    }

    public void setArticleExcerpt_s(String[] articleExcerpt_s) {
        this.articleExcerpt_s = articleExcerpt_s;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleImageURL(String[] articleImageURL) {
        this.articleImageURL = articleImageURL;
    }

    public void setArticlePoints(String[] articlePoints) {
        this.articlePoints = articlePoints;
    }

    public void setArticleReadState(String[] articleReadState) {
        this.articleReadState = articleReadState;
    }

    public void setArticleTitle(String[] articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleTitle_s(String[] articleTitle_s) {
        this.articleTitle_s = articleTitle_s;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryInfo(String categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setContentModelArrayList(ArrayList<ContentModel> contentModelArrayList) {
        this.contentModelArrayList = contentModelArrayList;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }
}
