/*
 * Holds an image link with its height in hg and its width in wt. A size that was never set reads
 * as 0, so an aspect ratio such as wt / hg needs a zero check first.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 图片网络接收对象
 */
public class ApiImgView implements Serializable {
    /** 图片高度 */
    private int hg;
    /** 图片连接 */
    private String url;
    /** 图片宽度 */
    private int wt;

    public int getHg(){
        return this.hg;
    }

    public String getUrl(){
        return this.url;
    }

    public int getWt(){
        return this.wt;
    }

    public void setHg(final int hg) {
        this.hg = hg;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setWt(final int wt) {
        this.wt = wt;
    }

}
