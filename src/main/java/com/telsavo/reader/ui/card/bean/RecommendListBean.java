/*
 * Models a same-category recommendation card: titles, a corner bean, a list of books and several
 * integer display flags, parsed from a JSON string by getIns with Gson. The field names double as
 * JSON keys, so they keep the payload's underscore spelling.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * @Description 同类推荐
 * 
 */
public class RecommendListBean {
	/**
	 * This and the other integer flags read as 0 when the key is missing, because Gson leaves
	 * absent primitives at their default.
	 */
	private int audio_square;
	/**
	 * Null, not an empty list, if the JSON has no data key, so callers that iterate it must check
	 * first.
	 */
	private List<BookBean> data;
	private int data_display_num;
	private int data_display_type;
	//主标题
    private String main_title;
    //子标题
    private String sub_title;

    private RCornerBean r_corner;

    private int show_discount;

    private int show_free_tag;

    /**
     * Parse failures are printed and swallowed, so the result is null both for malformed JSON and
     * for null input.
     */
    public static RecommendListBean getIns(String result){
        Gson gson = new Gson();
        RecommendListBean temp = null;
        try{
            temp = gson.fromJson(result, RecommendListBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }
    
	public int getAudio_square() {
		return audio_square;
	}

	public List<BookBean> getData() {
		return data;
	}

	public int getData_display_num() {
		return data_display_num;
	}

	public int getData_display_type() {
		return data_display_type;
	}

	public String getMain_title() {
		return main_title;
	}

	public RCornerBean getR_corner() {
		return r_corner;
	}

	public int getShow_discount() {
		return show_discount;
	}

	public int getShow_free_tag() {
		return show_free_tag;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setAudio_square(int audio_square) {
		this.audio_square = audio_square;
	}

	public void setData(List<BookBean> data) {
		this.data = data;
	}

	public void setData_display_num(int data_display_num) {
		this.data_display_num = data_display_num;
	}

	public void setData_display_type(int data_display_type) {
		this.data_display_type = data_display_type;
	}

	public void setMain_title(String main_title) {
		this.main_title = main_title;
	}

	public void setR_corner(RCornerBean r_corner) {
		this.r_corner = r_corner;
	}

	public void setShow_discount(int show_discount) {
		this.show_discount = show_discount;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
}
