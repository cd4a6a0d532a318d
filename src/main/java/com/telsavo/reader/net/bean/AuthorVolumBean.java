package com.telsavo.reader.net.bean;

/**
 * 作家专区 卷实体
 */

public class AuthorVolumBean {
    /**
     * Public int fields default to 0 until assigned.
     */
    public int tomeId;  //卷id
    public int bookId;  //书id
    public String tomeName; //卷名
    public int tomeNo;//卷序号
}
