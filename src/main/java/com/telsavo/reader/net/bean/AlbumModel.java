/*
 * Describes one photo album for a picker, with a mutable selection flag and a separate count of
 * chosen photos. The three-argument constructor leaves check false and choosePhotoNum 0. The
 * four-argument one delegates to it and then sets check.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 相册：名称、照片数、封面（最近一张）路径、是否选中、已选照片数
 */
public class AlbumModel implements Serializable {

    private String name;
    private int count;
    private String recent;
    private boolean check;
    /**
     * Photos picked from this album, kept apart from count, which is the album's total.
     */
    private int choosePhotoNum;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean check) {
        this(name, count, recent);
        this.check = check;
    }

    /**
     * Adds one with no upper bound. Example: an album created with count 1 reaches 3 after two
     * calls.
     */
    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getChoosePhotoNum() {
        return choosePhotoNum;
    }

    public void setChoosePhotoNum(int choosePhotoNum) {
        this.choosePhotoNum = choosePhotoNum;
    }
}
