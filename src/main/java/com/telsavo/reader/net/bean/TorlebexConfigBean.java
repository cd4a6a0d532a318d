/*
 * Holds SDK switches and an upload domain, read by Gson from a config payload.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

public class TorlebexConfigBean {

    /**
     * 是否启用七猫SDK
     */
    @SerializedName("atQMSdkOpen")
    private int enableTorlebexSdk;
    /**
     * 是否启用数盟SDK
     */
    @SerializedName("adShuMengSdkOpen")
    private int enableShumeng;
    /**
     * 是否启用OAID SDK
     */
    @SerializedName("adXtySdkOpen")
    private int openOaidSdk;
    /**
     * 七猫上传域名
     */
    @SerializedName("atQMDomainURL")
    private String uploadDomain;

    /**
     * The switches are ints rather than booleans, so they read back as whatever number the payload
     * holds, or 0 when the key is missing.
     */
    public int getEnableTorlebexSdk() {
        return enableTorlebexSdk;
    }

    public int getEnableShumeng() {
        return enableShumeng;
    }

    public int getOpenOaidSdk() {
        return openOaidSdk;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    public void setEnableTorlebexSdk(int enableTorlebexSdk) {
        this.enableTorlebexSdk = enableTorlebexSdk;
    }

    public void setEnableShumeng(int enableShumeng) {
        this.enableShumeng = enableShumeng;
    }

    public void setOpenOaidSdk(int openOaidSdk) {
        this.openOaidSdk = openOaidSdk;
    }

    public void setUploadDomain(String uploadDomain) {
        this.uploadDomain = uploadDomain;
    }
}
