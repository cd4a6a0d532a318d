package app.core.api;

import app.tools.common.model.NetInfoItem;

/**
 * Receives the records the monitors take (registered under META-INF/services, loaded by
 * ClassListLoader).
 */
public interface MonitorListener {
    void onClear();

    void onProviderSelected(NetInfoItem item);
}
