/*
 * Holds one course's detail texts, which Gson fills from the JSON keys named in the annotations
 * and which are read only through the getters; a key missing from the JSON leaves its field null.
 */
package com.meldalia.courses_details;

import com.google.gson.annotations.SerializedName;

public class CourseDetail {

    /**
     * These serialized names must match the server's JSON keys, while the Java field names can
     * change freely.
     */
    @SerializedName("course_name")
    String courseName;

    @SerializedName("intro")
    String intro;

    @SerializedName("eligibility")
    String eligibility;

    @SerializedName("degrees")
    String degrees;

    @SerializedName("institutes")
    String institutes;

    @SerializedName("other")
    String other;


    public String getCourseName() {
        return courseName;
    }

    public String getDegrees() {
        return degrees;
    }

    public String getEligibility() {
        return eligibility;
    }

    public String getInstitutes() {
        return institutes;
    }

    public String getIntro() {
        return intro;
    }

    public String getOther() {
        return other;
    }
}
