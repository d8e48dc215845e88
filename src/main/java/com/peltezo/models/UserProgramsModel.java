/*
 * Carries a program's identifier and its two title strings, and implements Serializable, so
 * standard Java serialization writes all three fields. The no-argument constructor leaves them
 * null.
 */
package com.peltezo.models;

import java.io.Serializable;

public class UserProgramsModel implements Serializable {
    private String title, title_s, programId;

    public UserProgramsModel() {
    }

    /**
     * The titles come first and the identifier last, and all three are strings, so the compiler
     * cannot catch misordered arguments.
     */
    public UserProgramsModel(String title, String title_s, String programId) {
        this.title = title;
        this.title_s = title_s;
        this.programId = programId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_s() {
        return title_s;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_s(String title_s) {
        this.title_s = title_s;
    }
}
