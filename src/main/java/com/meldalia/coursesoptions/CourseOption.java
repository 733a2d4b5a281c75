/*
 * Describes one course option read by Gson from JSON; parent links the option to the option it
 * sits under, and ctotal counts its topics.
 */
package com.meldalia.coursesoptions;

import com.google.gson.annotations.SerializedName;

public class CourseOption {

    /**
     * These boxed Integers stay null when their key is missing from the JSON.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("detail")
    private String detail;

    @SerializedName("parent")
    private Integer parent;

    @SerializedName("ctotal")
    private Integer ctotal;


    public Integer getCourseTotal() {
        return ctotal;
    }


    public Integer getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }


    public String getName() {
        return name;
    }

    public Integer getParent() {
        return parent;
    }



}
