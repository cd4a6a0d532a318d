/*
 * Holds a single bmcode string, read and written through one getter and one setter.
 */
package com.telsavo.reader.net.bean;

public class BindMobileSmsCodeBean {

    private String bmcode;

    public String getBmcode() {
        return bmcode;
    }

    public void setBmcode(String bmcode) {
        this.bmcode = bmcode;
    }
}
