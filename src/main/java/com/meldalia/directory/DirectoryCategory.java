package com.meldalia.directory;

import d.a.d.x.c_2;

public class DirectoryCategory {





    @c_2("name")
    private String name;

    /**
     * This is an Integer, so it may be null. The adapter sends it on as a string.
     */
    @c_2("_id")
    private Integer categoryId;

    @c_2("items")
    private String items;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
