/*
 * Holds one entry's category, id, content type, article text, image and points as strings. It can
 * also carry a list of further EHBSection objects, so entries can nest. Values are only stored and
 * returned, with no parsing or checks.
 */
package com.peltezo.models;

import java.util.List;

public class EHBSection {

    /**
     * Every field is a String, including points, so numeric use needs parsing; all of them stay
     * null until set.
     */
    private  String category, id, contentType, articleTitle;
    private  String articleTitle_s, articleImage, articleExcerpt;
    private  String articleExcerpt_s, points;

    private List<EHBSection> ehbSectionList;

    /**
     * Leaves every field and the list null.
     */
    public EHBSection() {
    }

    /**
     * Sets only the nested list, so all string fields stay null. The list is kept by reference, so
     * later changes by the caller show through getEhbSectionList.
     */
    public EHBSection(List<EHBSection> ehbSectionList) {
        this.ehbSectionList = ehbSectionList;
    }

    public  String getArticleExcerpt() {
        return articleExcerpt;
    }

    public  String getArticleExcerpt_s() {
        return articleExcerpt_s;
    }

    public  String getArticleImage() {
        return articleImage;
    }

    public  String getArticleTitle() {
        return articleTitle;
    }

    public  String getArticleTitle_s() {
        return articleTitle_s;
    }

    public  String getCategory() {
        return category;
    }

    public  String getContentType() {
        return contentType;
    }

    public List<EHBSection> getEhbSectionList() {
        return ehbSectionList;
    }

    public  String getId() {
        return id;
    }

    public  String getPoints() {
        return points;
    }

    public void setArticleExcerpt(String articleExcerpt) {
        this.articleExcerpt = articleExcerpt;
    }

    public void setArticleExcerpt_s(String articleExcerpt_s) {
        this.articleExcerpt_s = articleExcerpt_s;
    }

    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleTitle_s(String articleTitle_s) {
        this.articleTitle_s = articleTitle_s;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEhbSectionList(List<EHBSection> ehbSectionList) {
        this.ehbSectionList = ehbSectionList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
