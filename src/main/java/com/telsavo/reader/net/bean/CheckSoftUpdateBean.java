/*
 * Describes an app update offer. It holds whether this build may upgrade, whether the upgrade is
 * forced and whether to show a prompt, plus the target and current versions, a download link, a
 * description, a channel restriction and a grayscale marker. Nothing here decides the upgrade; the
 * fields come from deserialization or the setters. VALUE_GRAY_SCALE_UPGRADE gives the grayscale
 * value to test for.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class CheckSoftUpdateBean implements Serializable {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 8512480639545863107L;

    //指定渠道:空表示都可以升级，非空表示指定渠道可以升级
    private String channelId;
    //此版本是否可升级
    private boolean upgrade;
    //是否强制升级
    private boolean forceUpgrade;
    private String checkUpUrl;
    private String checkUpVersion;
    // 升级描述
    private String desc;
    //升级下载链接
    private String url;
    //版本编号
    private String version;
    //当前版本编号
    private String oldVersion;
    /**
     * 是否弹出升级框
     */
    private boolean popup;

    /**
     * A String, so testing it against VALUE_GRAY_SCALE_UPGRADE ("1") needs equals, not ==. It may
     * be null, so write VALUE_GRAY_SCALE_UPGRADE.equals(grayscale) to avoid a
     * NullPointerException.
     */
    private String grayscale;

    public static final String VALUE_GRAY_SCALE_UPGRADE = "1";

    public String getChannelId() {
        return channelId;
    }

    public String getCheckUpUrl() {
        return checkUpUrl;
    }

    public String getCheckUpVersion() {
        return checkUpVersion;
    }

    public String getDesc() {
        return desc;
    }

    public String getGrayscale() {
        return grayscale;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Version and oldVersion are Strings, and as text "10" sorts before "9", so parse them into
     * numbers before ordering them.
     */
    public String getVersion() {
        return version;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public boolean isPopup() {
        return popup;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckUpUrl(String checkUpUrl) {
        this.checkUpUrl = checkUpUrl;
    }

    public void setCheckUpVersion(String checkUpVersion) {
        this.checkUpVersion = checkUpVersion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setGrayscale(String grayscale) {
        this.grayscale = grayscale;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
