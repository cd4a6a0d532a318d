/*
 * Serializable summary of one captured request: an id, URL, status, size, start and total times, a
 * warning value, and a type code that the three constants name as network request (1), H5/WebView
 * (2) or mock (3). Every field is set and read through plain accessors. The default NetTime object
 * holds no numbers of its own; it reads this bean's createTime and totalTime on each call, so it
 * reflects the latest setter calls.
 */
package com.telsavo.nettools.source.model;

import java.io.Serializable;

public class CommonNetInfoBean implements Serializable {
    public static final int NET_INFO_TYPE = 1;
    public static final int NET_MOCK_TYPE = 3;
    public static final int WEBVIEW_INFO_TYPE = 2;
    /**
     * 请求开始时间
     */
    private long createTime;
    private String id;
    private boolean isInValidUrl;
    /**
     * 网络请求种类（1是网络请求，2是H5请求，3是Mock）
     */
    private int netInfoType;
    /**
     * Created per bean as an inner instance bound to it; if setNetTime installs a NetTime created
     * by another bean, its getters return that other bean's times instead.
     */
    private NetTime netTime = new NetTime();
    private int size;
    private int status;
    private long totalTime;
    private String url;
    /**
     * 网络请求可能存在的警告类型
     */
    private int warnType;

    public long getCreateTime() {
        return this.createTime;
    }

    public String getId() {
        return this.id;
    }

    public int getNetInfoType() {
        return this.netInfoType;
    }

    public NetTime getNetTime() {
        return this.netTime;
    }

    public int getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * The accessor pair is named TimeTotal while the field is totalTime, and toString also labels
     * it timeTotal.
     */
    public long getTimeTotal() {
        return this.totalTime;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWarnType() {
        return this.warnType;
    }

    public boolean isInValidUrl() {
        return this.isInValidUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInValidUrl(boolean isInValidUrl) {
        this.isInValidUrl = isInValidUrl;
    }

    public void setNetInfoType(int netInfoType) {
        this.netInfoType = netInfoType;
    }

    public void setNetTime(NetTime netTime) {
        this.netTime = netTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeTotal(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    @Override
    public String toString() {
        // netTime is printed with Object's default toString because NetTime does not override it,
        // so this part shows a class name and hash code rather than times.
        return "CommonNetInfoBean{id='" + this.id + '\'' + ", url='" + this.url + '\'' + ", size=" + this.size + ", status=" + this.status + ", netInfoType=" + this.netInfoType + ", timeTotal=" + this.totalTime + ", createTime=" + this.createTime + ", warnType=" + this.warnType + ", netTime=" + this.netTime + '}';
    }

    /**
     * Non-static inner class: it keeps a reference to its enclosing bean, and serializing it also
     * serializes that bean.
     */
    public class NetTime implements Serializable {
        public long getCreateTime() {
            return createTime;
        }

        public long getTotalTime() {
            return totalTime;
        }
    }
}
