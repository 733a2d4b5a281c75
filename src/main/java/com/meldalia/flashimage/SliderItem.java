package com.meldalia.flashimage;

import d.a.d.x.c_2;

public class SliderItem {

    @c_2("imgname")
    private String imgName;
    @c_2("activity")
    private String activity;
    @c_2("catid")
    private String catId;
    @c_2("itemnum")
    private String itemNum;
    @c_2("clickable")
    private String clickable;

    public String getImgName() {
        return imgName;
    }

    public String getActivity() {
        return activity;
    }

    public String getCatId() {
        return catId;
    }

    public String getClickable() {
        return clickable;
    }

    public String getItemNum() {
        return itemNum;
    }
}
