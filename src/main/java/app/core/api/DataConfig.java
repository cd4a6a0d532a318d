package app.core.api;

import android.app.Application;
import android.util.Pair;

import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;

/**
 * A library shown in the debug panel (registered under META-INF/services, loaded by
 * DisplayManager2 through ClassListLoader).
 */
public interface DataConfig {

    /** The library's key and its shown name. */
    Pair<String, String> getKeyAndType();

    /** Starts the library; true when it runs. */
    boolean isActive(Application application);

    /** Stops the library; true when it stopped. */
    boolean destroy();

    boolean isLoadable();

    /** Opens the library's page. */
    void open();

    void setOption(String key, EventParams params);

    void clearCache(BooleanCallback callback);

    void queryCacheSize(BooleanCallback2 callback);

    void setListListener(ListCallback callback);
}
