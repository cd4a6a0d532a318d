/*
 * Models a text card: a list of text entries, each with a link, index, text and tip, plus integer
 * settings for display type, display count and auto sliding. getIns turns a JSON string into this
 * object with Gson, which fills the nested TextBean list from the data array by field name.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.Gson;

import java.util.List;

public class TextCardBean {


    /**
     * These integer settings default to 0 when their keys are absent from the JSON.
     */
    private int data_display_type;

    private int data_display_num;

    private int auto_slider;

    private List<TextBean> data;

    /**
     * Returns null when parsing fails or the input is null; the exception is only printed, never
     * rethrown.
     */
    public static TextCardBean getIns(String result){
        Gson gson = new Gson();
        TextCardBean temp = null;
        try{
            temp = gson.fromJson(result, TextCardBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    public int getAuto_slider() {
        return auto_slider;
    }

    public List<TextBean> getData() {
        return data;
    }

    public int getData_display_num() {
        return data_display_num;
    }

    public int getData_display_type() {
        return data_display_type;
    }

    public void setAuto_slider(int auto_slider) {
        this.auto_slider = auto_slider;
    }

    public void setData(List<TextBean> data) {
        this.data = data;
    }

    public void setData_display_num(int data_display_num) {
        this.data_display_num = data_display_num;
    }

    public void setData_display_type(int data_display_type) {
        this.data_display_type = data_display_type;
    }

    /**
     * Declared static so Gson can build each entry without an enclosing TextCardBean instance,
     * which it cannot do for a plain inner class.
     */
    public static class TextBean{
        private String href;

        /**
         * Copied straight from the JSON; nothing here ties it to the entry's position in the data
         * list.
         */
        private int index;

        private String text;

        private String tip;

        public String getHref() {
            return href;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public String getTip() {
            return tip;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

}
