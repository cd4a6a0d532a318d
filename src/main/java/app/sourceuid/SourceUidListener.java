package app.sourceuid;

/**
 * 用于sdk内部维护一个可信id的变化
 */
public interface SourceUidListener {
    /**
     * 用于通知外层可信id发生了更新
     * @param sourceUID 可信id
     */
    void onSourceUidChanged(String sourceUID);
}
