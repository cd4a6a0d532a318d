/*
 * Holds the single validity flag of a token check in a package-private field; unlike the other
 * reply beans here, it is not Serializable.
 */
package com.telsavo.reader.net;

/**
 * 校验token封装类
 */
public class CheckTokenBean {
    boolean isvalid;

    public boolean isIsvalid() {
        return isvalid;
    }

    public void setIsvalid(boolean isvalid) {
        this.isvalid = isvalid;
    }
}
