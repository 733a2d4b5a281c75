/*
 * Gson maps one theme-content response onto this holder: a list of content pages from
 * "minilessonscontentdata" and a list of themes from "minilessonsthemedata", each returned as is
 * by a getter.
 */
package com.meldalia.minilessons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MiniLessonContentResponse {

    @SerializedName("minilessonscontentdata")
    private ArrayList<ContentPage> content;

    @SerializedName("minilessonsthemedata")
    private ArrayList<MiniLessonTheme> themes;

    public ArrayList<ContentPage> getContent() {
        return content;
    }

    public ArrayList<MiniLessonTheme> getThemes() {
        return themes;
    }
}
