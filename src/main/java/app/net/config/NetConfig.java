/*
 * Mutable holder of network-monitoring settings with fixed defaults that setters overwrite as
 * given.
 */
package app.net.config;

/**
 * 配置
 */
public class NetConfig {
    /**
     * 网络监控相关配置
     */
    private int bufferSize = 400; //指定的大小
    private int connectTimeout = 5000; //连接超时时间
    private int readTimeout = 5000; //读数据超时时间
    /**
     * Default of 100; unlike the two timeouts above, no unit is stated for it.
     */
    private int interval = 100;
    private int retryCount = 2; //失败重试次数


    public int getRetryCount() {
        return retryCount;
    }

    public int getInterval() {
        return interval;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Setters here accept any int, including zero or negatives, so callers must range-check values
     * themselves.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
