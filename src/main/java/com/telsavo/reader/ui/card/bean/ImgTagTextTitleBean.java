/*
 * Holds one card's main title, corner data and list of image-tag-text items, built from a JSON
 * string by getIns through Gson. Gson matches JSON keys to the field names as written, so
 * main_title, r_corner and data must equal the payload's keys.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.Gson;

import java.util.List;

public class ImgTagTextTitleBean {

    private int align;

    private int line_num;

    /**
     * Gives null instead of throwing when the JSON fails to parse or the input is null, so callers
     * must check before reading any field.
     */
    public static ImgTagTextTitleBean getIns(String result){
        Gson gson = new Gson();
        ImgTagTextTitleBean temp = null;
        try{
            temp = gson.fromJson(result, ImgTagTextTitleBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    private String main_title;

    public List<ImageTagTextBean> getData() {
        return data;
    }

    public String getMain_title() {
        return main_title;
    }

    public RCornerBean getR_corner() {
        return r_corner;
    }

    private List<ImageTagTextBean> data;

    private RCornerBean r_corner;

    public void setData(List<ImageTagTextBean> data) {
        this.data = data;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public void setR_corner(RCornerBean r_corner) {
        this.r_corner = r_corner;
    }
}
