/*
 * Holds one tour page's content as strings: an identifier, image references, title, body,
 * disclaimer and button label, each with a getter and setter and no other logic. No constructor is
 * declared, so every field starts null, and code that renders a page must allow for unset values.
 */
package com.peltezo.models;

public class TourModel {

    /**
     * The two mobile_ image fields are stored separately from img, so setting one leaves the
     * others unchanged.
     */
    private String id,img,title, body, mobile_background_img, mobile_inside_img, disclaimer, buttonText;

    public String getBody() {
        return body;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMobile_background_img() {
        return mobile_background_img;
    }

    public String getMobile_inside_img() {
        return mobile_inside_img;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile_background_img(String mobile_background_img) {
        this.mobile_background_img = mobile_background_img;
    }

    public void setMobile_inside_img(String mobile_inside_img) {
        this.mobile_inside_img = mobile_inside_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
