/*
 * Mutable set of log-query filters handed to LogManager.queryByFilter; a rebootId of -1, zeros and
 * an empty url are the starting values that reset restores.
 */
package app.net.log;

public class FilterConfig {
    //web请求的重启id
    private long rebootId = -1;
    //状态过滤是否状态码
    private int status;
    //过滤请求大小
    private int size;
    //过滤超时时间大小
    private int timeout;
    //过滤url中包含的字符串
    private String url = "";




    public long getRebootId() {
        return rebootId;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Puts every field back to its declared starting value, so a reused instance matches a freshly
     * built one.
     */
    public void reset() {
        this.rebootId = -1;
        this.status = 0;
        this.size = 0;
        this.timeout = 0;
        this.url = "";
    }

    public void setRebootId(long rebootId) {
        this.rebootId = rebootId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Intended for logging; url is quoted, so an empty filter prints as url=''.
     */
    @Override
    public String toString() {
        return "FilterConfig{" +
                "rebootId=" + rebootId +
                ", status=" + status +
                ", size=" + size +
                ", timeout=" + timeout +
                ", url='" + url + '\'' +
                '}';
    }

    public FilterConfig() {

    }

    /**
     * A null source leaves the declared defaults in place instead of throwing; url is shared as
     * the same immutable String.
     */
    public FilterConfig(FilterConfig filterConfig) {
        if (filterConfig == null) {
            return;
        }
        this.rebootId = filterConfig.rebootId;
        this.status = filterConfig.status;
        this.size = filterConfig.size;
        this.timeout = filterConfig.timeout;
        this.url = filterConfig.url;
    }
}
