/*
 * Gson maps one visual theme of a mini-lesson onto this class: texts, image references and styling
 * values, all held as Strings except the Integer id. MiniLessonsResultActivity caches these themes
 * as JSON in SharedPreferences and styles its header from the first one. It passes bgColor,
 * desColor and a non-empty headingColor to Color.parseColor, which throws on text it cannot parse.
 */
package com.meldalia.minilessons;

import com.google.gson.annotations.SerializedName;

public class MiniLessonTheme {

    @SerializedName("_id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("img")
    private String img;

    /**
     * An empty string leaves the heading views and the cocImage icon with their layout colours.
     * Any other value must be a colour that Color.parseColor accepts.
     */
    @SerializedName("headingcolor")
    private String headingColor;

    @SerializedName("headingsize")
    private String headingSize;

    /**
     * The result screen applies this to the description texts and both header icons with no
     * empty-string check, so it must always be a parsable colour.
     */
    @SerializedName("descolor")
    private String desColor;

    @SerializedName("dessize")
    private String desSize;

    /**
     * The result screen parses this without any check and uses it as the background of the header
     * layout.
     */
    @SerializedName("bgcolor")
    private String bgColor;

    @SerializedName("dividerimg")
    private String dividerImg;

    @SerializedName("gravity")
    private String gravity;

    @SerializedName("align")
    private String align;

    @SerializedName("imagetype")
    private String imageType;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getHeadingColor() {
        return headingColor;
    }

    public String getHeadingSize() {
        return headingSize;
    }

    public String getDesColor() {
        return desColor;
    }

    public String getDesSize() {
        return desSize;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getDividerImg() {
        return dividerImg;
    }

    public String getGravity() {
        return gravity;
    }

    public String getAlign() {
        return align;
    }

    public String getImageType() {
        return imageType;
    }
}
