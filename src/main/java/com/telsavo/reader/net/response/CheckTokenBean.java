/*
 * Holds one token-validity flag, read through isIsvalid and false until set.
 */
package com.telsavo.reader.net.response;

public class CheckTokenBean {

    boolean isvalid;

    public boolean isIsvalid() {
        return isvalid;
    }

    public void setIsvalid(boolean isvalid) {
        this.isvalid = isvalid;
    }
}
