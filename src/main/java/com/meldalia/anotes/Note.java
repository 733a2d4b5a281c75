/*
 * Holds one note block that Gson fills from the "type" and "content" JSON fields. NotesAdapter
 * decodes both before use.
 */
package com.meldalia.anotes;

import com.google.gson.annotations.SerializedName;

public class Note {
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;
    public String getContent() {
        return content;
    }
    public String getType() {
        return type;
    }
}
