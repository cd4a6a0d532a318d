/*
 * Record of one WebView page load: creation and total time, redirect, DNS, connect, request,
 * response, DOM and load times, plus URL, user agent, size, status, load type and a warning value.
 * Unlike NetInfoBean and CommonNetInfoBean, it does not implement Serializable. Its three message
 * methods split the output the way NetInfoBean's do: a URL part, a basic part with creation and
 * total time, and a detail part with the user agent and stage timings. None of them adds tags or
 * warning highlighting.
 */
package com.telsavo.nettools.source.model;

public class WebViewPerformanceBean {
    public static final int STATUS_TYPE_INCOMPLETE = -1;
    private long DNSTime;
    private long connectTime;
    /**
     * 请求开始时间
     */
    private long createTime;
    private long domTime;
    private String id;
    private long loadTime;
    private int loadType;
    private long rebootId;
    private long redirectTime;
    private long requestTime;
    private long responseTime;
    private int size;
    private int status;
    private long totalTime;
    private String url;
    private String userAgent;
    /**
     * 网络请求可能存在的警告类型
     */
    private int warnType;

    public String getBasicMessage() {
        // Starts with a comma so it can follow the text from getMainMessage.
        return ", createTime=" + this.createTime + ", totalTime=" + this.totalTime;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getDNSTime() {
        return this.DNSTime;
    }

    public String getDetailMessage() {
        // Orders the timings as redirect, DNS, connect, request, response, DOM and load. None is
        // coloured, unlike NetInfoBean's detail output.
        return ", userAgent='" + this.userAgent + ", redirectTime=" + this.redirectTime + ", DNSTime=" + this.DNSTime + ", connectTime=" + this.connectTime + ", requestTime=" + this.requestTime + ", responseTime=" + this.responseTime + ", domTime=" + this.domTime + ", loadTime=" + this.loadTime;
    }

    public long getDomTime() {
        return this.domTime;
    }

    public String getId() {
        return this.id;
    }

    public long getLoadTime() {
        return this.loadTime;
    }

    public int getLoadType() {
        return this.loadType;
    }

    public String getMainMessage() {
        // Holds only the URL, with no tags or colouring even when warnType is set.
        return "url='" + this.url;
    }

    public long getRebootId() {
        return this.rebootId;
    }

    public long getRedirectTime() {
        return this.redirectTime;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public int getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * The getter is named getTotalTime here, whereas NetInfoBean and CommonNetInfoBean expose
     * their totalTime field as getTimeTotal.
     */
    public long getTotalTime() {
        return this.totalTime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public int getWarnType() {
        return this.warnType;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDNSTime(long DNSTime) {
        this.DNSTime = DNSTime;
    }

    public void setDomTime(long domTime) {
        this.domTime = domTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setRebootId(long rebootId) {
        this.rebootId = rebootId;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    @Override
    public String toString() {
        // Prints every field, including id, rebootId, size, status, warnType and loadType, which
        // none of the three message methods show.
        return "WebViewPerformanceBean{id='" + this.id + '\'' + ", url='" + this.url + '\'' + ", userAgent='" + this.userAgent + '\'' + ", rebootId=" + this.rebootId + ", totalTime=" + this.totalTime + ", redirectTime=" + this.redirectTime + ", DNSTime=" + this.DNSTime + ", connectTime=" + this.connectTime + ", requestTime=" + this.requestTime + ", responseTime=" + this.responseTime + ", domTime=" + this.domTime + ", loadTime=" + this.loadTime + ", createTime=" + this.createTime + ", size=" + this.size + ", warnType=" + this.warnType + ", status=" + this.status + ", loadType=" + this.loadType + '}';
    }
}
