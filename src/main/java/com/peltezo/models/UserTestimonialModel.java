/*
 * Holds one testimonial. Setters exist for all five fields, but getters only for text, timestamp
 * and user name.
 */
package com.peltezo.models;

/**
 * One community testimonial; unixtimestamp is in seconds, as a numeric string.
 */
public class UserTestimonialModel {

    private String id;
    private String user_id;
    private String text;
    /**
     * Seconds as a string: millisecond APIs need it parsed to long and multiplied by 1000, so
     * "1500000000" becomes 1500000000000.
     */
    private String unixtimestamp;
    private String user_name;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUnixtimestamp() {
        return unixtimestamp;
    }

    public void setUnixtimestamp(String unixtimestamp) {
        this.unixtimestamp = unixtimestamp;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
