/*
 * Holds a URL and an md5 string through plain accessors. With no declared serialVersionUID,
 * serialization uses a computed default.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class HotfixBean implements Serializable {

    private String hotfixUrl;
    private String md5;

    public String getHotfixUrl() {
        return hotfixUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setHotfixUrl(String hotfixUrl) {
        this.hotfixUrl = hotfixUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
