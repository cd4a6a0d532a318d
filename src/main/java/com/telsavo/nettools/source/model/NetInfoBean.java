/*
 * Serializable record of one intercepted HTTP exchange: request and response headers, request body
 * map, response body, timeouts, per-stage timings, status, size and a warning value. Besides plain
 * accessors it builds three display fragments (main, basic and detail) that wrap warning-related
 * values in an HTML font element and put bracketed tags in front of the main line. The tags come
 * from a mock-type check, the warnings NetRecorder reports for warnType, and a UrlFilter taken
 * from the NetMonitor singleton, which is tested against this bean's full toString output.
 * NetMonitor and NetRecorder are consulted again on every message call.
 */
package com.telsavo.nettools.source.model;

import app.filter.UrlFilter;
import net.dramevan.util.NetMonitor;
import net.dramevan.util.NetRecorder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NetInfoBean implements Serializable {
    private String charset;
    private int connectTimeoutMillis;
    private String contentType;
    private long costTime;
    /**
     * 请求开始时间
     */
    private long createTime;
    private String curl;
    private String host;
    private String hostAddress;
    private String method;
    private int netInfoType;
    /**
     * Inner instance bound to this bean, so its getters read this bean's current createTime and
     * totalTime rather than copies.
     */
    private NetTime netTime = new NetTime();
    private int readTimeoutMillis;
    /**
     * Printed only by toString and not by any of the three message fragments.
     */
    private long rebootId;
    /**
     * The three maps start empty, so the messages and toString print {} rather than null until a
     * setter replaces them. Getters return the stored map itself, so callers that add entries
     * change this bean.
     */
    private Map<String, String> requestBodyMap = new HashMap();
    private Map<String, String> requestHeadersMap = new HashMap();
    private String requestId;
    private String responseBody;
    private Map<String, String> responseHeadersMap = new HashMap();
    private int size;
    private int status;
    private long timeConnect;
    private long timeDNS;
    private long timeRequestBody;
    private long timeRequestHeaders;
    private long timeResponseBody;
    private long timeResponseHeaders;
    private long timeSecureConnect;
    private long totalTime;
    private String url;
    /**
     * 网络请求可能存在的警告类型
     */
    private int warnType;
    private int writeTimeoutMillis;

    /**
     * Joins the notice, mock and warning tags in that fixed order with no separators. Each part is
     * an empty string when it does not apply, so a request with none of them yields an empty
     * header.
     */
    private String getHeaderText() {
        return new StringBuilder().append(getNoticeName()).append(getTypeName()).append(getWarningName()).toString();
    }

    private String getNoticeName() {
        // The filter may be absent, and with no filter no notice tag is added.
        UrlFilter netFilter = NetMonitor.getInstance().getLogger();
        // The filter receives the whole toString dump, including headers and response body, not
        // just the URL. Adding fields to toString can therefore change whether the tag appears.
        return (netFilter == null || !netFilter.accept(toString())) ? "" : "【含有不对应域名】";
    }

    /**
     * When hasWarning is true, wraps the text in an HTML font element with a fixed colour and two
     * leading spaces; otherwise returns the text untouched. The colour shows only where the string
     * is rendered as HTML.
     */
    private String getTextWithWarningColor(String text, boolean hasWarning) {
        return hasWarning ? "<font color='#C33329'>  " + text + "</font>" : text;
    }

    private String getTypeName() {
        // Only a netInfoType equal to CommonNetInfoBean.NET_MOCK_TYPE (3) gets the mock tag; types
        // 1 and 2 get none.
        return netInfoType == CommonNetInfoBean.NET_MOCK_TYPE ? "【模拟数据】" : "";
    }

    private String getWarnText() {
        // Labels are appended in a fixed order (frequent, fail, large, time), each followed by a
        // space. For example, when NetRecorder reports only fail and time warnings, the result is
        // the fail label, a space, the time label and a trailing space.
        String warnName = "";
        if (NetRecorder.isFrequentWarn(warnType)) {
            warnName += "频繁告警 ";
        }
        if (NetRecorder.isFailWarn(warnType)) {
            warnName += "失败告警 ";
        }
        if (NetRecorder.isLargeWarn(warnType)) {
            warnName += "过大告警 ";
        }
        return NetRecorder.isTimeWarn(warnType) ? warnName + "耗时告警 " : warnName;
    }

    private String getWarningName() {
        // The labels are wrapped in brackets and coloured only when NetRecorder.hasWarn is true
        // for warnType; otherwise no warning tag is produced.
        return NetRecorder.hasWarn(warnType) ? getTextWithWarningColor("【" + getWarnText() + "】", true) : "";
    }

    public String getBasicMessage() {
        // Begins with a comma so it can be appended after getMainMessage. The method, request body
        // map and response body are never coloured.
        return ", method='" + this.method + "', requestBodyMap=" + this.requestBodyMap + ", responseBody='" + this.responseBody + "'";
    }

    public String getCharset() {
        return this.charset;
    }

    public int getConnectTimeoutMillis() {
        return this.connectTimeoutMillis;
    }

    public String getContentType() {
        return this.contentType;
    }

    public long getCostTime() {
        return this.costTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCurl() {
        return this.curl;
    }

    public String getDetailMessage() {
        // size is coloured only for a large warning and timeTotal only for a time warning. Every
        // other timing and both header maps are printed as they are.
        return ", host='" + this.host + "', size=" + getTextWithWarningColor(this.size + "", NetRecorder.isLargeWarn(warnType)) + ", costTime='" + this.costTime + "', contentType='" + this.contentType + "', charset='" + this.charset + "', timeTotal=" + getTextWithWarningColor(this.totalTime + "", NetRecorder.isTimeWarn(warnType)) + ", timeDNS=" + this.timeDNS + ", timeSecureConnect=" + this.timeSecureConnect + ", timeConnect=" + this.timeConnect + ", timeRequestHeaders=" + this.timeRequestHeaders + ", timeRequestBody=" + this.timeRequestBody + ", timeResponseHeaders=" + this.timeResponseHeaders + ", timeResponseBody=" + this.timeResponseBody + ", requestHeadersMap=" + this.requestHeadersMap + ", responseHeadersMap=" + this.responseHeadersMap;
    }

    public String getHost() {
        return this.host;
    }

    public String getHostAddress() {
        return this.hostAddress;
    }

    public String getMainMessage() {
        // The header tags come first with no separator, then the URL, coloured for any warning,
        // and the status, coloured only for a fail warning. hostAddress is never coloured.
        return getHeaderText() + "url='" + getTextWithWarningColor(this.url, NetRecorder.hasWarn(warnType)) + "', status=" + getTextWithWarningColor(this.status + "", NetRecorder.isFailWarn(warnType)) + ", hostAddress=" + this.hostAddress;
    }

    public String getMethod() {
        return this.method;
    }

    public int getNetInfoType() {
        return this.netInfoType;
    }

    public NetTime getNetTime() {
        return this.netTime;
    }

    public int getReadTimeoutMillis() {
        return this.readTimeoutMillis;
    }

    public long getRebootId() {
        return this.rebootId;
    }

    public Map<String, String> getRequestBodyMap() {
        return this.requestBodyMap;
    }

    public Map<String, String> getRequestHeadersMap() {
        return this.requestHeadersMap;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public Map<String, String> getResponseHeadersMap() {
        return this.responseHeadersMap;
    }

    public int getSize() {
        return this.size;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTimeConnect() {
        return this.timeConnect;
    }

    public long getTimeDNS() {
        return this.timeDNS;
    }

    public long getTimeRequestBody() {
        return this.timeRequestBody;
    }

    public long getTimeRequestHeaders() {
        return this.timeRequestHeaders;
    }

    public long getTimeResponseBody() {
        return this.timeResponseBody;
    }

    public long getTimeResponseHeaders() {
        return this.timeResponseHeaders;
    }

    public long getTimeSecureConnect() {
        return this.timeSecureConnect;
    }

    /**
     * Reads the totalTime field; the accessor pair uses the name TimeTotal, as CommonNetInfoBean
     * does.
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

    public int getWriteTimeoutMillis() {
        return this.writeTimeoutMillis;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNetInfoType(int netInfoType) {
        this.netInfoType = netInfoType;
    }

    public void setNetTime(NetTime netTime) {
        this.netTime = netTime;
    }

    public void setReadTimeoutMillis(int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public void setRebootId(long rebootId) {
        this.rebootId = rebootId;
    }

    public void setRequestBodyMap(Map<String, String> requestBodyMap) {
        this.requestBodyMap = requestBodyMap;
    }

    public void setRequestHeadersMap(Map<String, String> requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeadersMap(Map<String, String> responseHeadersMap) {
        this.responseHeadersMap = responseHeadersMap;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeConnect(long timeConnect) {
        this.timeConnect = timeConnect;
    }

    public void setTimeDNS(long timeDNS) {
        this.timeDNS = timeDNS;
    }

    public void setTimeRequestBody(long timeRequestBody) {
        this.timeRequestBody = timeRequestBody;
    }

    public void setTimeRequestHeaders(long timeRequestHeaders) {
        this.timeRequestHeaders = timeRequestHeaders;
    }

    public void setTimeResponseBody(long timeResponseBody) {
        this.timeResponseBody = timeResponseBody;
    }

    public void setTimeResponseHeaders(long timeResponseHeaders) {
        this.timeResponseHeaders = timeResponseHeaders;
    }

    public void setTimeSecureConnect(long timeSecureConnect) {
        this.timeSecureConnect = timeSecureConnect;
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

    public void setWriteTimeoutMillis(int writeTimeoutMillis) {
        this.writeTimeoutMillis = writeTimeoutMillis;
    }

    @Override
    public String toString() {
        // Lists every field except the three timeouts, curl, hostAddress, netInfoType and netTime.
        // This same text is what getNoticeName passes to the UrlFilter.
        return "NetInfoBean{requestId='" + this.requestId + '\'' + ", url='" + this.url + '\'' + ", warnType=" + this.warnType + ", host='" + this.host + '\'' + ", method='" + this.method + '\'' + ", rebootId=" + this.rebootId + ", status=" + this.status + ", size=" + this.size + ", costTime=" + this.costTime + ", createTime=" + this.createTime + ", contentType='" + this.contentType + '\'' + ", charset='" + this.charset + '\'' + ", responseBody='" + this.responseBody + '\'' + ", timeTotal=" + this.totalTime + ", timeDNS=" + this.timeDNS + ", timeSecureConnect=" + this.timeSecureConnect + ", timeConnect=" + this.timeConnect + ", timeRequestHeaders=" + this.timeRequestHeaders + ", timeRequestBody=" + this.timeRequestBody + ", timeResponseHeaders=" + this.timeResponseHeaders + ", timeResponseBody=" + this.timeResponseBody + ", requestHeadersMap=" + this.requestHeadersMap + ", requestBodyMap=" + this.requestBodyMap + ", responseHeadersMap=" + this.responseHeadersMap + '}';
    }

    /**
     * Inner class that reads the enclosing bean's createTime and totalTime when called. It keeps
     * no values of its own and is serialized together with that bean.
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
