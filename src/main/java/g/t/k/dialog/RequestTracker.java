/*
 * Keeps one process-wide log of recent request records, with running counts and an optional timing
 * window. record trims the oldest entry, updates the counters and appends. The sums and the lookup
 * scan only the retained records, while the counts cover every record ever passed in. start and
 * stop set and clear the start time that getElapsedTime measures from.
 */
package g.t.k.dialog;

import android.os.Handler;
import android.os.Looper;

import app.net.tools.monitor.model.RequestRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求日志，维护请求记录
 */
public class RequestTracker {

    private Handler handler = new Handler(Looper.getMainLooper());

    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Copy-on-write, so the scanning getters iterate over a snapshot while record adds or removes
     * entries.
     */
    private List<RequestRecord> records = new CopyOnWriteArrayList<>();

    private long startTime;
    private int successCount;
    private int failCount;
    private int totalCount;

    public static RequestTracker shared() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the single instance is built when shared is first called, and class loading
     * makes that creation happen once.
     */
    private static class InstanceHolder {

        private static RequestTracker instance = new RequestTracker();

        private static RequestTracker getInstance() {
            return instance;
        }
    }

    /**
     * 记录一个请求
     */
    public void record(String requestId, RequestRecord record) {
        // Trims before adding, so the list peaks at 101: at 101 entries one is dropped, leaving
        // 100, and the new one makes 101 again.
        if (records.size() > 100) {
            records.remove(0);
        }
        // A record that is neither a success nor a failure raises only the total.
        if (record.isSuccess()) {
            successCount ++;
        } else if (record.isFailed()) {
            failCount ++;
        }
        totalCount ++;
        records.add(record);
        
        notifyRecord(record, true);
    }
    
    public int getFailCount() {
        return failCount;
    }
    
    public int getSuccessCount() {
        return successCount;
    }

    public RequestRecord findRecord(String requestId) {
        for (RequestRecord record : records) {
            if (record.getRequestId() == null) {
                continue;
            }
            if (record.getRequestId().equals(requestId)) {
                return record;
            }
        }
        return null;
    }

    public long getElapsedTime() {
        // A zero start time means the tracker was never started or has been stopped, and elapsed
        // time is then reported as zero.
        if (startTime == 0) {
            return startTime;
        } else {
            return System.currentTimeMillis() - startTime;
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getTotalLatency() {
        long result = 0;
        for (RequestRecord record : records) {
            result += record.getLatency();
        }
        return result;
    }

    public long getTotalPayload() {
        long result = 0;
        for (RequestRecord record : records) {
            result += record.getPayloadSize();
        }
        return result;
    }

    public void start() {
        if (running.get()) {
            return;
        }
        running.set(true);
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        running.set(false);
        startTime = 0;
    }

    /**
     * 回调请求记录
     */
    private void notifyRecord(RequestRecord record, boolean isStart) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // do nothing
            }
        });
    }

}
