/*
 * Holds one process-wide registry of data providers and starts them up. init stores the
 * Application and then calls loadProviders. loadProviders takes the DataConfig instances returned
 * by ClassListLoader and records each one under its key, both in the providers map and in
 * ProviderRegistry's type-name map. It also hooks each provider's task list into TaskRegistry.
 * init then forces both float preferences off and stops the two float services if they are
 * running.
 */
package app.display;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.telsavo.display.module.show.DataShowActivity;

import app.core.api.DataConfig;
import app.tools.common.helper.ClassListLoader;
import app.display.data.ProviderRegistry;
import app.ui.floatwindow.FloatWindowManager;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.util2.PreferenceUtil;
import app.util2.TaskRegistry;
import app.util2.ThreadPools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayManager2 {

    public Application application;

    public final Map<String, DataConfig> providers = new HashMap<>();

    /**
     * Holder class: the JVM builds the instance only when get is first called, and class
     * initialisation ensures it is created once even across threads.
     */
    public static class DisplayManagerHolder {

        public static final DisplayManager2 instance = new DisplayManager2();

        public static DisplayManager2 get() {
            return instance;
        }
    }

    public static DisplayManager2 getInstance() {
        return DisplayManagerHolder.get();
    }

    /**
     * Only stops services, never starts them: each one is checked by class name and stopped if it
     * is running, so after init neither float service is active.
     */
    public void startFloatServices() {
        if (CommonUtils.isServiceRunning(application, "com.telsavo.display.service.FloatMonkService")) {
            FloatWindowManager.getInstance().stopFloatMonkService(application);
        }
        if (CommonUtils.isServiceRunning(application, "com.telsavo.display.service.FloatWindowService")) {
            FloatWindowManager.getInstance().stopFloatWindowService(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Scans the entries and compares keys with equals, returning null when no key matches.
     */
    public DataConfig searchProvider(String key) {
        Map<String, DataConfig> providers = DisplayManager2.getInstance().getProviders();
        for (Map.Entry<String, DataConfig> entry : providers.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public Map<String, DataConfig> getProviders() {
        return providers;
    }

    public DataConfig getProvider(String key) {
        return providers.get(key);
    }

    public void openDataShow(Context context) {
        DataShowActivity.start(context);
    }

    /**
     * Order matters: loadProviders uses application for its preference calls, so application must
     * be assigned first.
     */
    public void init(Application application) {
        this.application = application;
        loadProviders();
        applyDefaultSettings();
        startFloatServices();
    }

    public final void applyDefaultSettings() {
        AppPrefs.setFloatEntranceSwitch(false);
        AppPrefs.setFloatWindow(false);
    }

    /**
     * A null list from the loader returns early, leaving both providers and the active types
     * untouched.
     */
    public void loadProviders() {
        List<DataConfig> list = ClassListLoader.load(DataConfig.class);
        if (list == null) {
            return;
        }
        ProviderRegistry.getInstance().clearActiveTypes();
        for (final DataConfig config : list) {
            final Pair<String, String> pair = config.getKeyAndType();
            ProviderRegistry.getInstance().putTypeName(pair.first, pair.second);
            // A later config with the same key replaces the earlier one in both maps.
            providers.put(pair.first, config);
            // Listener registration runs on the pool; each task list the config reports is added
            // to TaskRegistry under this config's type name.
            ThreadPools.execute(() -> {
                try {
                    config.setListListener(tasks -> TaskRegistry.getInstance().addTasks(tasks, pair.second));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The preference stored under the key defaults to true. isActive is re-checked and its
            // result saved only while that preference is true, so once it is false this code never
            // sets it back to true.
            boolean dataStatus = (boolean) PreferenceUtil.getPref(
                    application,
                    pair.first,
                    Boolean.TRUE
            );
            if (dataStatus) {
                boolean isActive = config.isActive(application);
                PreferenceUtil.putPref(application, pair.first, isActive);
            }
        }
    }
}
