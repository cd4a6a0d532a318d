/*
 * Holds the rcode from a tracking report; it reads 0 until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 归因上报结果
 */
public class ReportTrackBean implements Serializable {

    private int rcode;

    public int getRcode() {
        return rcode;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }
}
