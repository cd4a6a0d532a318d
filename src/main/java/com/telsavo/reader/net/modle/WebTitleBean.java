/*
 * Describes one button by id, image URL and link URL. The id reads 0 until set and both URLs stay
 * null; the strings are stored without any check of their form.
 */
package com.telsavo.reader.net.modle;

import java.io.Serializable;

@SuppressWarnings("serial")
public class WebTitleBean implements Serializable {

    private int btnId;
    private String btnImageUrl;
    private String btnLinkUrl;


    public int getBtnId() {
        return btnId;
    }

    public void setBtnId(int btnId) {
        this.btnId = btnId;
    }

    public String getBtnImageUrl() {
        return btnImageUrl;
    }

    public void setBtnImageUrl(String btnImageUrl) {
        this.btnImageUrl = btnImageUrl;
    }

    public String getBtnLinkUrl() {
        return btnLinkUrl;
    }

    public void setBtnLinkUrl(String btnLinkUrl) {
        this.btnLinkUrl = btnLinkUrl;
    }
}
