/*
 * Holds one checklist tip as a parent row with child TipDescriptionModel items through
 * IGradeListener. getChildList hands out the stored tip-description list, and isInitiallyExpanded
 * always returns false. The other fields are all Strings: ids, category, type, title, description,
 * help tip and season (most with an _s variant), plus task, points, saving, tipSaving, image and
 * deleted. Each is read and written through plain accessors with no checks.
 */
package com.peltezo.models;

import com.peltezo.interfaces.IGradeListener;

import java.util.List;

/*
    Model class for checklist section pagger heading
 */
public class CheckListModel implements IGradeListener<TipDescriptionModel> {
    /**
     * The ids are kept as text, so comparing them needs equals, not ==.
     */
    private String tipId;
    private String pgmId;
    private String category;
    private String category_s;
    private String type;
    private String type_s;
    private String title;
    private String title_s;
    private String task;
    /**
     * points, saving and tipSaving are Strings too; numeric use needs parsing, which throws on
     * null or non-numeric text.
     */
    private String points;
    private String description;
    private String description_s;
    private String helpTip;
    private String helpTip_s;
    private String saving;
    private String tipSaving;
    private String season;
    private String season_s;
    private String image;
    /**
     * deleted is a String, not a boolean, and nothing here limits its values.
     */
    private String deleted;
    /**
     * Serves as the IGradeListener child list; getChildList and getTipDescriptionModelList both
     * return this same reference.
     */
    private List<TipDescriptionModel> tipDescriptionModelList;

    /**
     * Fills the ids, the category, the type in both variants, the title and the children;
     * category_s, title_s and the descriptive fields stay null until set.
     */
    public CheckListModel(String tipId, String pgmId, String category, String type, String type_s, String title, List<TipDescriptionModel> tipDescriptionModelList) {
        this.tipId = tipId;
        this.pgmId = pgmId;
        this.category = category;
        this.type = type;
        this.type_s = type_s;
        this.title = title;
        this.tipDescriptionModelList = tipDescriptionModelList;
    }

    /**
     * The minimal form, with only a title and children; every id and category stays null, so code
     * that reads getTipId or getCategory must handle null.
     */
    public CheckListModel(String title, List<TipDescriptionModel> tipDescriptionModelList) {
        this.title = title;
        this.tipDescriptionModelList = tipDescriptionModelList;
    }

    /**
     * The empty constructor leaves the child list null too, so getChildList returns null until
     * setTipDescriptionModelList runs.
     */
    public CheckListModel() {
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_s() {
        return category_s;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this model's
     * children.
     */
    @Override
    public List<TipDescriptionModel> getChildList() {
        return tipDescriptionModelList;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_s() {
        return description_s;
    }

    public String getHelpTip() {
        return helpTip;
    }

    public String getHelpTip_s() {
        return helpTip_s;
    }

    public String getImage() {
        return image;
    }

    public String getPgmId() {
        return pgmId;
    }

    public String getPoints() {
        return points;
    }

    public String getSaving() {
        return saving;
    }

    public String getSeason() {
        return season;
    }

    public String getSeason_s() {
        return season_s;
    }

    public String getTask() {
        return task;
    }

    public List<TipDescriptionModel> getTipDescriptionModelList() {
        return tipDescriptionModelList;
    }

    public String getTipId() {
        return tipId;
    }

    public String getTipSaving() {
        return tipSaving;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_s() {
        return title_s;
    }

    public String getType() {
        return type;
    }

    public String getType_s() {
        return type_s;
    }

    /**
     * A constant false: no checklist row reports itself as initially expanded, whatever its data.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategory_s(String category_s) {
        this.category_s = category_s;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_s(String description_s) {
        this.description_s = description_s;
    }

    public void setHelpTip(String helpTip) {
        this.helpTip = helpTip;
    }

    public void setHelpTip_s(String helpTip_s) {
        this.helpTip_s = helpTip_s;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPgmId(String pgmId) {
        this.pgmId = pgmId;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setSaving(String saving) {
        this.saving = saving;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSeason_s(String season_s) {
        this.season_s = season_s;
    }

    public void setTask(String task) {
        this.task = task;
    }

    /**
     * Replaces the children wholesale; the list passed in is stored as is and is what getChildList
     * returns from then on.
     */
    public void setTipDescriptionModelList(List<TipDescriptionModel> tipDescriptionModelList) {
        this.tipDescriptionModelList = tipDescriptionModelList;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public void setTipSaving(String tipSaving) {
        this.tipSaving = tipSaving;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_s(String type_s) {
        this.type_s = type_s;
    }
}
