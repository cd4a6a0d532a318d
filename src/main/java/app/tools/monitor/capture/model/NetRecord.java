package app.tools.monitor.capture.model;

import java.util.Map;

/**
 * One captured request with its timings, as the network tool records it before turning it into a
 * NetInfoBean.
 */
public class NetRecord {

    private int connectTimeoutMillis;
    private String contentType;
    private long costTime;
    private long createTime;
    private String host;
    private String hostAddress;
    private String method;
    private int readTimeoutMillis;
    private long rebootId;
    private Map<String, String> requestBodyMap;
    private Map<String, String> requestHeadersMap;
    private String requestId;
    private String responseBody;
    private Map<String, String> responseHeadersMap;
    private int size;
    private int status;
    private long timeConnect;
    private long timeDNS;
    private long timeRequestBody;
    private long timeRequestHeaders;
    private long timeResponseBody;
    private long timeResponseHeaders;
    private long timeSecureConnect;
    private long timeTotal;
    private String url;
    private int writeTimeoutMillis;

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public void setReadTimeoutMillis(int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public long getRebootId() {
        return rebootId;
    }

    public void setRebootId(long rebootId) {
        this.rebootId = rebootId;
    }

    public Map<String, String> getRequestBodyMap() {
        return requestBodyMap;
    }

    public void setRequestBodyMap(Map<String, String> requestBodyMap) {
        this.requestBodyMap = requestBodyMap;
    }

    public Map<String, String> getRequestHeadersMap() {
        return requestHeadersMap;
    }

    public void setRequestHeadersMap(Map<String, String> requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public Map<String, String> getResponseHeadersMap() {
        return responseHeadersMap;
    }

    public void setResponseHeadersMap(Map<String, String> responseHeadersMap) {
        this.responseHeadersMap = responseHeadersMap;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeConnect() {
        return timeConnect;
    }

    public void setTimeConnect(long timeConnect) {
        this.timeConnect = timeConnect;
    }

    public long getTimeDNS() {
        return timeDNS;
    }

    public void setTimeDNS(long timeDNS) {
        this.timeDNS = timeDNS;
    }

    public long getTimeRequestBody() {
        return timeRequestBody;
    }

    public void setTimeRequestBody(long timeRequestBody) {
        this.timeRequestBody = timeRequestBody;
    }

    public long getTimeRequestHeaders() {
        return timeRequestHeaders;
    }

    public void setTimeRequestHeaders(long timeRequestHeaders) {
        this.timeRequestHeaders = timeRequestHeaders;
    }

    public long getTimeResponseBody() {
        return timeResponseBody;
    }

    public void setTimeResponseBody(long timeResponseBody) {
        this.timeResponseBody = timeResponseBody;
    }

    public long getTimeResponseHeaders() {
        return timeResponseHeaders;
    }

    public void setTimeResponseHeaders(long timeResponseHeaders) {
        this.timeResponseHeaders = timeResponseHeaders;
    }

    public long getTimeSecureConnect() {
        return timeSecureConnect;
    }

    public void setTimeSecureConnect(long timeSecureConnect) {
        this.timeSecureConnect = timeSecureConnect;
    }

    public long getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(long timeTotal) {
        this.timeTotal = timeTotal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWriteTimeoutMillis() {
        return writeTimeoutMillis;
    }

    public void setWriteTimeoutMillis(int writeTimeoutMillis) {
        this.writeTimeoutMillis = writeTimeoutMillis;
    }
}
