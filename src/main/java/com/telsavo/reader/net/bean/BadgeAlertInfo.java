/*
 * One badge pop-up entry, with public fields for the badge type code, image URL, title and
 * subtitle.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class BadgeAlertInfo implements Serializable {

    /** 弹窗类型：1-大神，2-老司机，3-大佬，4-铁粉，5-校园领主，6-勤学标兵，7-状元 */
    public int badgeType;

    /** 图片地址 */
    public String imgUrl;

    /** 主标题 */
    public String title;

    /** 副标题 */
    public String cont;

}
