/*
 * Carries article data grouped by category, with per-article values as String arrays and category
 * values as single strings, and builds the request parameters for the energyhandbook.json
 * endpoint. energyHandbook resolves that name through ApiUrlGenerator, logs the URL and returns it
 * in a new ApiCallParams with a null first argument. Fields are filled by one of the constructors
 * or by the setters, and anything not given stays null.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class EnergyHandbookModel {
    private String category;
    private String[]  articleExcerpt_s, articlePoints,articleTitle_s;
    private String articleId, categoryTitle,categotyIcon;
    /**
     * Category article details
     */
    private String[] articleExcerpt, articleTitle,articleImageURL,articleContent;

    public EnergyHandbookModel() {
    }

    /**
     * Sets the image URLs, the titles and articleContent, not articleExcerpt, which stays null
     * along with the other fields.
     */
    public EnergyHandbookModel(String[] articleImageURL, String[] articleTitle, String[] articleContent) {
        this.articleImageURL = articleImageURL;
        this.articleTitle = articleTitle;
        this.articleContent = articleContent;
    }

    /**
     * Sets only categoryTitle; every array and the other strings stay null.
     */
    public EnergyHandbookModel(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }


    /**
     * Builds the API call parameters for the energy handbook endpoint.
     *
     * @return parameters for the energy handbook request
     */
    public ApiCallParams energyHandbook() {
        String energyHandbookUrl = ApiUrlGenerator.getApiUrl("energyhandbook.json");
        // The empty-string prefix keeps the log message a String even when the URL is null.
        Log.e("ApiCall Url>>", "" + energyHandbookUrl);

        return new ApiCallParams(null, energyHandbookUrl, "energyhandbook.json");
    }

    public String[] getArticleContent() {
        return articleContent;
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

    public String[] getArticleTitle() {
        return articleTitle;
    }

    public String[] getArticleTitle_s() {
        return articleTitle_s;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategotyIcon() {
        return categotyIcon;
    }

    public void setArticleContent(String[] articleContent) {
        this.articleContent = articleContent;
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

    public void setArticleTitle(String[] articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleTitle_s(String[] articleTitle_s) {
        this.articleTitle_s = articleTitle_s;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setCategotyIcon(String categotyIcon) {
        this.categotyIcon = categotyIcon;
    }
}
