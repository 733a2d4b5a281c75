/*
 * Holds one test category, either read by Gson from the keys _id, subject and detail or built
 * through the constructor. All values stay base64-encoded until TestCatAdapter decodes them.
 */
package com.meldalia.tests;

import com.google.gson.annotations.SerializedName;

public class TestCatModel {
    @SerializedName("_id")
    private String catId;
    @SerializedName("subject")
    private String subject;
    @SerializedName("detail")
    private String detail;

    public TestCatModel(String catId, String subject,String detail) {
        this.catId = catId;
        this.subject = subject;
        this.detail=detail;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubject() {
        return subject;
    }

    public String getCatId() {
        return catId;
    }


}
