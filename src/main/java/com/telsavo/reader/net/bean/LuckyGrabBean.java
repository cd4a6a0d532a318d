package com.telsavo.reader.net.bean;

/**
 * 抢红包章末红包
 */
public class LuckyGrabBean {
    /**
     * The numbers default to 0 and redPacket to null when absent.
     */
    public int money;//抢金额
    public int oweMoney;//剩余金额
    public int needMoney;//需累打金额
    public int followUp;//跟进红包数量
    public LuckyBean redPacket;//红包
    public String followUpMessage;//跟进红包文案
}
