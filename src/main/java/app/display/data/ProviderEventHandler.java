/*
 * Reacts to monitor events. A clear shows the float windows again when the data screen is on top.
 * A selected item is queued in TaskRegistry under its type's display name, and then a debounced
 * refresh is requested.
 */
package app.display.data;

import app.core.api.MonitorListener;
import app.tools.common.model.NetInfoItem;
import app.ui.floatwindow.FloatWindowManager;
import app.util2.CommonUtils;
import app.util2.TaskRegistry;

public class ProviderEventHandler implements MonitorListener {

    public ProviderEventHandler() {

    }

    /**
     * 如果是数据展示页面，需要展示出窗口
     */
    @Override
    public void onClear() {
        if (CommonUtils.isTopActivity("DataShowActivity")) {
            FloatWindowManager.getInstance().showAll();
        }
    }

    @Override
    public void onProviderSelected(NetInfoItem item) {
        if (item == null) {
            return;
        }
        // The type-name lookup yields null for a type that loadProviders never registered.
        TaskRegistry.getInstance().addTask(item, ProviderRegistry.getInstance().getTypeNames().get(item.getType()));
        RefreshThread.getInstance().scheduleRefresh();
    }
}
