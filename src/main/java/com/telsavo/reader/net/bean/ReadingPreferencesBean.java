/*
 * Groups reading-preference choices: a list of Gender options and two lists of book categories,
 * one for female and one for male. Each Gender option carries a description, ints for selected and
 * value, and three URL variants each for a background and an image. The outer class only stores
 * and returns the three lists. It never copies them or fills in a default, so any list left unset
 * reads back as null.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ReadingPreferencesBean implements Serializable {

    /**
     * Declared without static, so in plain Java a Gender can only be created through an existing
     * ReadingPreferencesBean instance.
     */
    public class Gender {
        /**
         * The 1x, 2x and 3x fields are separate strings; nothing in this class chooses one of them
         * or falls back from one to another.
         */
        private String backGroundUrl1x;
        private String backGroundUrl2x;
        private String backGroundUrl3x;
        private String desc;
        private String imgUrl1x;
        private String imgUrl2x;
        private String imgUrl3x;
        /**
         * Kept as an int rather than a boolean, so any number can be stored here.
         */
        private int selected;
        private int value;

        public String getBackGroundUrl1x() {
            return backGroundUrl1x;
        }

        public String getBackGroundUrl2x() {
            return backGroundUrl2x;
        }

        public String getBackGroundUrl3x() {
            return backGroundUrl3x;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl1x() {
            return imgUrl1x;
        }

        public String getImgUrl2x() {
            return imgUrl2x;
        }

        public String getImgUrl3x() {
            return imgUrl3x;
        }

        public int getSelected() {
            return selected;
        }

        public int getValue() {
            return value;
        }

        public void setBackGroundUrl1x(String backGroundUrl1x) {
            this.backGroundUrl1x = backGroundUrl1x;
        }

        public void setBackGroundUrl2x(String backGroundUrl2x) {
            this.backGroundUrl2x = backGroundUrl2x;
        }

        public void setBackGroundUrl3x(String backGroundUrl3x) {
            this.backGroundUrl3x = backGroundUrl3x;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrl1x(String imgUrl1x) {
            this.imgUrl1x = imgUrl1x;
        }

        public void setImgUrl2x(String imgUrl2x) {
            this.imgUrl2x = imgUrl2x;
        }

        public void setImgUrl3x(String imgUrl3x) {
            this.imgUrl3x = imgUrl3x;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Both category lists use the ReadingPreferencesBookCategory type, so the only thing that
     * tells female entries from male ones is the list they sit in.
     */
    private List<ReadingPreferencesBookCategory> femaleCategory;
    private List<Gender> gender;
    private List<ReadingPreferencesBookCategory> maleCategory;

    public List<ReadingPreferencesBookCategory> getFemaleCategory() {
        return femaleCategory;
    }

    public List<Gender> getGender() {
        return gender;
    }

    public List<ReadingPreferencesBookCategory> getMaleCategory() {
        return maleCategory;
    }

    public void setFemaleCategory(List<ReadingPreferencesBookCategory> femaleCategory) {
        this.femaleCategory = femaleCategory;
    }

    public void setGender(List<Gender> gender) {
        this.gender = gender;
    }

    public void setMaleCategory(List<ReadingPreferencesBookCategory> maleCategory) {
        this.maleCategory = maleCategory;
    }
}
