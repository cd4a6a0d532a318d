package app.core.callback;

import java.util.List;

import app.tools.common.model.NetInfoItem;

/**
 * Answer of a debug-panel provider that reports its records.
 */
public interface ListCallback {
    void onResult(List<NetInfoItem> list);
}
