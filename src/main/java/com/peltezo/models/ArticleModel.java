/*
 * Holds one article's display data (category, title and excerpt, each in a plain and an _s
 * variant, an image URL, points as text, level and level icon) and also builds request descriptors
 * for two endpoints. articleData and quizAnswer each ask ApiUrlGenerator for a URL, log it, and
 * wrap it in an ApiCallParams whose tag equals the endpoint name and whose params map is null, so
 * no instance state goes into the request.
 */
package com.peltezo.models;

import android.util.Log;

import com.peltezo.utils.ApiUrlGenerator;

public class ArticleModel {
    private String categoryTitle;
    private String categoryTitle_s;
    private String articleImageURL;
    private String articleTitle;
    private String articleTitle_s;
    private String articleExcerpt;
    private String articleExcerpt_s;
    /**
     * Points are kept as text, so any arithmetic needs parsing first.
     */
    private String articlePoints;
    private String level;
    private String levelIcon;

    /**
     * The no-argument constructor leaves every field null; setters fill them afterwards.
     */
    public ArticleModel() {

    }

    /**
     * Sets five fields; the _s variants, level and levelIcon stay null until their setters run.
     */
    public ArticleModel(String categoryTitle, String articleImageURL, String articleTitle, String articleExcerpt, String articlePoints) {
        this.categoryTitle = categoryTitle;
        this.articleImageURL = articleImageURL;
        this.articleTitle = articleTitle;
        this.articleExcerpt = articleExcerpt;
        this.articlePoints = articlePoints;
    }


    /**
     * Builds the descriptor for article.json; it reads no instance fields, so any ArticleModel,
     * even an empty one, gives the same result.
     */
    public ApiCallParams articleData() {
        final String url = ApiUrlGenerator.getApiUrl("article.json");
        // String concatenation turns a null URL into the text null before it reaches the log.
        Log.e("ApiCall Url>>", "" + url);
        // ApiCallParams has only one three-argument constructor, so this null fills the String-map
        // slot: getParams returns null, and getParamsObj is never set, so it is null too.
        return new ApiCallParams(null, url, "article.json");
    }

    public String getArticleExcerpt() {
        return articleExcerpt;
    }

    public String getArticleExcerpt_s() {
        return articleExcerpt_s;
    }

    public String getArticleImageURL() {
        return articleImageURL;
    }

    public String getArticlePoints() {
        return articlePoints;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleTitle_s() {
        return articleTitle_s;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategoryTitle_s() {
        return categoryTitle_s;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }


    /**
     * Same pattern as articleData, for answerQuiz.json: the descriptor carries only the URL and
     * the tag, with no answer data attached.
     */
    public ApiCallParams quizAnswer() {
        final String url = ApiUrlGenerator.getApiUrl("answerQuiz.json");
        Log.e("ApiCall Url>>", "" + url);
        return new ApiCallParams(null, url, "answerQuiz.json");
    }


    public void setArticleExcerpt(String articleExcerpt) {
        this.articleExcerpt = articleExcerpt;
    }

    public void setArticleExcerpt_s(String articleExcerpt_s) {
        this.articleExcerpt_s = articleExcerpt_s;
    }

    public void setArticleImageURL(String articleImageURL) {
        this.articleImageURL = articleImageURL;
    }

    public void setArticlePoints(String articlePoints) {
        this.articlePoints = articlePoints;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleTitle_s(String articleTitle_s) {
        this.articleTitle_s = articleTitle_s;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setCategoryTitle_s(String categoryTitle_s) {
        this.categoryTitle_s = categoryTitle_s;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }
}
