package app.net.tools.monitor.model;

/**
 * One request seen by RequestTracker: its id, outcome, latency in milliseconds and payload size
 * in bytes.
 */
public class RequestRecord {

    private String requestId;
    private boolean success;
    private boolean failed;
    private long latency;
    private long payloadSize;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getPayloadSize() {
        return payloadSize;
    }

    public void setPayloadSize(long payloadSize) {
        this.payloadSize = payloadSize;
    }
}
