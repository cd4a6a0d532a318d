package common.base.monitor.model;

/**
 * One page load of a BaseWebView: how it started (1 load, 2 reload), when, and when the first progress
 * and the finish came.
 */
public class PageRecord {
    public final int loadType;
    public final long createTime = System.currentTimeMillis();
    public long firstProgressTime;
    public long finishTime;

    public PageRecord(int loadType) {
        this.loadType = loadType;
    }
}
