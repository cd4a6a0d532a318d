/*
 * Plain data holder for the settings passed to the native library. NativeStatics turns it into
 * JSON with Gson, and each field's SerializedName sets its JSON key, so the Java field names never
 * reach native code. Only the field initializers set defaults: os is "Android" and writeOnly is
 * true, while other strings start null and primitives start at zero or false. Setters and getters
 * store and return values with no checks.
 */
package com.torlebex.nativestatics;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops shrinking and renaming from removing or renaming the fields, which Gson finds by
 * reflection.
 */
@Keep
public class NativeStaticsConfig {
    /**
     * Keys use the native side's spelling, which often differs from the field name (appVersion
     * becomes "appversion").
     */
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("appversion")
    private String appVersion;
    @SerializedName("brand")
    private String brand;
    @SerializedName("channel")
    private String channel;
    /**
     * Directory path given under the key "db_path", not "db_dir".
     */
    @SerializedName("db_path")
    private String dbDir;
    @SerializedName("devicemodel")
    private String deviceModel;

    /**
     * This is the only field updateDomain sets before it sends a config through updateConfig.
     */
    @SerializedName("upload_domain")
    private String uploadDomain;


    /**
     * Directory path given under the key "kv_path".
     */
    @SerializedName("kv_path")
    private String kvDir;
    /**
     * Defaults to "Android", so it is present in every serialized config unless set to null.
     */
    @SerializedName("os")
    private String os = "Android";
    @SerializedName("osversion")
    private String osVersion;
    /**
     * Serialized as a JSON number and sent as 0 when never set.
     */
    @SerializedName("packageinstalltime")
    private long packageInstallTime;
    @SerializedName("packagename")
    private String packageName;
    @SerializedName("projectname")
    private String projectName;
    @SerializedName("resolution")
    private String resolution;
    /**
     * Boolean written under "source_uid_request_switch"; false unless the setter is called.
     */
    @SerializedName("source_uid_request_switch")
    private boolean shouldRequestSourceUid;
    /**
     * A String, so it is written as a JSON string even when it holds digits.
     */
    @SerializedName("versioncode")
    private String versionCode;
    /**
     * Defaults to true, unlike the other booleans, and is sent as true unless setWriteOnly(false)
     * is called.
     */
    @SerializedName("write_only")
    private boolean writeOnly = true;

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getDbDir() {
        return dbDir;
    }

    public String getDeviceModel() {
        return deviceModel;
    }


    public String getKvDir() {
        return kvDir;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public long getPackageInstallTime() {
        return packageInstallTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isShouldRequestSourceUid() {
        return shouldRequestSourceUid;
    }

    public boolean isWriteOnly() {
        return writeOnly;
    }

    /**
     * Setters keep whatever is passed, including null; a null string field is left out of the JSON
     * rather than sent as null.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDbDir(String dbDir) {
        this.dbDir = dbDir;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }


    public void setKvDir(String kvDir) {
        this.kvDir = kvDir;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageInstallTime(long packageInstallTime) {
        this.packageInstallTime = packageInstallTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setShouldRequestSourceUid(boolean shouldRequestSourceUid) {
        this.shouldRequestSourceUid = shouldRequestSourceUid;
    }

    public void setUploadDomain(String uploadDomain) {
        this.uploadDomain = uploadDomain;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setWriteOnly(boolean writeOnly) {
        this.writeOnly = writeOnly;
    }
}
