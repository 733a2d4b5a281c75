/*
 * Holds one directory category as Gson maps it from JSON: a name, an integer id read from "_id",
 * and an item count kept as text.
 */
package com.meldalia.directory;

import com.google.gson.annotations.SerializedName;

public class DirectoryCategory {





    @SerializedName("name")
    private String name;

    @SerializedName("_id")
    private Integer categoryId;

    @SerializedName("items")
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
