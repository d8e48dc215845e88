/*
 * Wraps a single tip text, set at construction and replaceable later through the setter.
 */
package com.peltezo.models;

public class TipDescriptionModel {
    /**
     * Package-private access lets other classes in com.peltezo.models read this field without the
     * getter.
     */
    String tipDescription;

    public TipDescriptionModel(String tipDescription) {
        this.tipDescription = tipDescription;
    }

    public String getTipDescription() {
        return tipDescription;
    }

    public void setTipDescription(String tipDescription) {
        this.tipDescription = tipDescription;
    }
}
