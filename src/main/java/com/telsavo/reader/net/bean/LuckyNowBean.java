/*
 * Public fields only; nickNames is an array and stays null unless assigned.
 */
package com.telsavo.reader.net.bean;

public class LuckyNowBean {
    //红包id
    public int id;
    //红包类型：1普通红包，2月票红包
    public int type;
    //红包文案
    public String message;
    //红包数量
    public int num;
    //红包方式类型
    public int flyType;
    public String[] nickNames;
}
