/*
 * A value holder for one location. It implements Serializable, so an instance or a list of them
 * can be written with Java serialization, which Intent extras and Bundles accept. Every field is
 * text except meter.
 */
package com.peltezo.models;

import java.io.Serializable;

/**
 * One participating location of a programme; meter is its distance from the user, set once sorted.
 */
public class MapModel implements Serializable {

    /**
     * All fields are null until set; nothing here checks them.
     */
    private String id;
    private String markerTitle;
    private String address;
    private String city;
    private String state;
    private String zipcode;
    /**
     * lat and lang are kept as strings, so parsing them, and handling any format error, falls to
     * the code that reads them.
     */
    private String lat;
    private String lang;
    /**
     * Kept as text, so any formatting is left to whatever shows it.
     */
    private String discount;
    /**
     * Boxed Double, null until set: unboxing an unset value, for example in a sorting comparator,
     * throws NullPointerException.
     */
    private Double meter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMarkerTitle() {
        return markerTitle;
    }

    public void setMarkerTitle(String markerTitle) {
        this.markerTitle = markerTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Double getMeter() {
        return meter;
    }

    /**
     * Accepts null, which clears the distance.
     */
    public void setMeter(Double meter) {
        this.meter = meter;
    }
}
