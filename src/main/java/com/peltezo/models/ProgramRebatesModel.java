/*
 * Holds one rebate entry entirely as Strings: body, excerpt and title, each with an _s
 * counterpart, plus id, image, rebate type, tip id and url, all read and written through plain
 * accessors. It implements Serializable, and since each field is a String, which is itself
 * serializable, an instance can be written with Java serialization as a whole.
 */
package com.peltezo.models;

import java.io.Serializable;

public class ProgramRebatesModel implements Serializable {


    private String body;
    private String body_s;
    private String excerpt;
    private String excerpt_s;
    private String id;
    private String img;
    /**
     * rebate_type is free text; no value is checked or mapped here.
     */
    private String rebate_type;
    private String tip_id;
    private String title;
    private String title_s;


    public String getBody() {
        return body;
    }


    public String getBody_s() {
        return body_s;
    }


    public String getExcerpt() {
        return excerpt;
    }


    public String getExcerpt_s() {
        return excerpt_s;
    }


    public String getId() {
        return id;
    }


    public String getImg() {
        return img;
    }


    public String getRebate_type() {
        return rebate_type;
    }


    /**
     * tip_id is a String here, so comparing it with numeric ids elsewhere needs a conversion.
     */
    public String getTip_id() {
        return tip_id;
    }


    public String getTitle() {
        return title;
    }


    public String getTitle_s() {
        return title_s;
    }


    public String getUrl() {
        return url;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public void setBody_s(String body_s) {
        this.body_s = body_s;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExcerpt_s(String excerpt_s) {
        this.excerpt_s = excerpt_s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRebate_type(String rebate_type) {
        this.rebate_type = rebate_type;
    }

    public void setTip_id(String tip_id) {
        this.tip_id = tip_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * url is declared after its accessors and, like the other fields, stays null until setUrl
     * runs.
     */
    private String url;
}
