/*
 * Backs a status screen for data providers looked up through DisplayManager2. It runs cache
 * clearing and cache-size queries on the ThreadPools executor, switches providers on and off with
 * flags kept in AppPrefs, starts and stops the float window services, and reports to an attached
 * StatusCallback. Results from background work reach the view only if it is still attached. Which
 * entries are listed depends on the tag that EnvironmentPresenter stored.
 */
package app.presenter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.callback.StatusCallback;
import app.core.api.DataConfig;
import app.display.DisplayManager2;
import app.display.data.ProviderRegistry;
import app.floatwindow.permission.PermissionChecker;
import app.ui.floatwindow.FloatWindowManager;
import app.util4.AppPrefs;
import app.util2.FormatUtils;
import app.util2.TaskRegistry;
import app.util2.ThreadPools;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NetworkPresenter<T extends StatusCallback> extends BasePresenter {

    /**
     * Returns at once. The provider lookup and the clearCache call run on a pool thread, and the
     * outcome reaches the view through onConnectionResult.
     */
    public void runConnectionTest(String key) {
        ThreadPools.execute(() -> startConnectionTest(key));
    }

    private void startConnectionTest(String key) {
        try {
            DataConfig dataExtra = DisplayManager2.getInstance().getProvider(key);
            // Unknown keys are ignored, so the view gets no callback for them.
            if (dataExtra == null) {
                return;
            }
            dataExtra.clearCache((isPath) -> {
                onConnectionResult(key, isPath);
            });

        } catch (Exception e) {
            // Any exception is printed and swallowed, and the view is not told.
            e.printStackTrace();
        }
    }


    /**
     * On success, the type's tasks and registry items are removed before the view is told, if
     * still attached.
     */
    private void onConnectionResult(String key, boolean isPath) {
        if (isPath) {
            TaskRegistry.getInstance().removeTasksByType(key);
            ProviderRegistry.getInstance().removeItemsByType(key);
        }
        StatusCallback statusCallback = attachedView();
        if (statusCallback == null) {
            return;
        }
        statusCallback.onNameChanged(key, isPath);
    }

    /**
     * When isFloat already equals the stored float window flag, nothing happens and toggleCallback
     * is not called. Otherwise startFloatMonkService runs and the flag is set, but only when
     * hasVpnPermission holds. The callback reports which of the two paths ran.
     */
    public void requestVpnToggle(boolean isFloat, ToggleCallback toggleCallback) {
        if (isFloat == AppPrefs.isFloatWindowOn()) {
            return;
        }
        if (hasVpnPermission()) {
            startVpnService();
            toggleCallback.onResult(true);
        } else {
            toggleCallback.onResult(false);
        }
    }

    /**
     * Same shape as runConnectionTest, but it queries the provider's cache size. The byte count
     * reaches the view through onLatencyResult.
     */
    public void runLatencyTest(String key) {
        ThreadPools.execute(() -> startLatencyTest(key));
    }

    private void startLatencyTest(String key) {
        try {
            DataConfig dataExtra = DisplayManager2.getInstance().getProvider(key);
            if (dataExtra == null) {
                return;
            }
            dataExtra.queryCacheSize((lantency) -> onLatencyResult(key, lantency));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses searchProvider rather than the getProvider lookup used elsewhere, and calls open() on
     * the result. An unknown key does nothing.
     */
    public void cancelTest(String key) {
        if (DisplayManager2.getInstance().searchProvider(key) == null) {
            return;
        }
        DisplayManager2.getInstance().searchProvider(key).open();

    }

    /**
     * Returns when no view reference is held.
     */
    public void showProxyEntry(Map.Entry<String, String> entry) {
        if (this.view == null) {
            return;
        }
        ((StatusCallback) this.view.get()).onEntryAdded(entry);
    }

    /**
     * Sends the host test switch stored in AppPrefs to the view.
     */
    public final void showCurrentProxy() {
        StatusCallback statusCallback = ((StatusCallback) this.view.get());
        if (statusCallback == null) {
            return;
        }
        statusCallback.onEnabledChanged(AppPrefs.isHostTestSwitchOn(DisplayManager2.getInstance().getApplication()));
    }


    /** The attached view, or null once it is detached or collected. */
    private StatusCallback attachedView() {
        WeakReference<?> viewRef = this.view;
        return viewRef == null ? null : (StatusCallback) viewRef.get();
    }

    /**
     * Sizes of zero or less show as 0KB. Anything larger goes through FormatUtils.formatSize, so
     * 2048 bytes shows as 2.0KB.
     */
    private void onLatencyResult(String key, long lantency) {
        StatusCallback statusCallback = attachedView();
        if (statusCallback == null) {
            return;
        }
        if (lantency <= 0) {
            statusCallback.onPairReceived(key, "0KB");
        } else {
            statusCallback.onPairReceived(key, FormatUtils.formatSize(lantency));
        }
    }


    /**
     * True on releases before N. From N on, it is true only when the overlay check passes for the
     * view's context.
     */
    public boolean hasVpnPermission() {
        return PermissionChecker.hasOverlayPermission(getContext()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * Uses getContext, so the view must still be attached. The stored float window flag is set
     * after the service start is requested.
     */
    public void startVpnService() {
        FloatWindowManager.getInstance().startFloatMonkService(getContext());
        AppPrefs.setFloatWindow(true);
    }

    public void setProxyAutoRun(boolean enabled) {
        AppPrefs.setHostTestSwitch(DisplayManager2.getInstance().getApplication(), enabled);
    }

    /**
     * Does nothing when enabled already matches the stored flag. applyProxyTest receives the
     * inverse: disabling calls destroy(), enabling calls isActive(), and on success the flag becomes
     * enabled. The view is told with position 0 whatever the result.
     */
    public void setProxyEnabled(boolean enabled, String key) {
        if (enabled == AppPrefs.getFlag(key)) {
            return;
        }
        if (!enabled) {
            // Disabling removes the registry items of that type before applyProxyTest destroys the
            // provider.
            ProviderRegistry.getInstance().removeItemsByType(key);
        }
        applyProxyTest(key, !enabled);
        if (this.view == null) {
            return;
        }
        ((StatusCallback) this.view.get()).onItemSelected(key, 0, enabled);
    }


    /**
     * Only the dev and test tags show the proxy section. Any other value, including the DNS tag or
     * null, hides it. With the test tag, for example, showCurrentProxy refreshes the switch before
     * the section becomes visible.
     */
    public void updateDnsState(String status) {
        StatusCallback statusCallback = ((StatusCallback) this.view.get());
        if (statusCallback == null) {
            return;
        }
        boolean isShowProxy = "开发环境".equals(status) || "测试环境".equals(status);
        if (!isShowProxy) {
            statusCallback.onVisibilityChanged(false);
        } else {
            showCurrentProxy();
            statusCallback.onVisibilityChanged(true);
        }
    }

    /**
     * Does nothing while DisplayManager2 has no providers. In DNS mode only the entry keyed
     * net_dns_library is shown, and the loop stops there. In any other mode every type name goes
     * to the view in map order.
     */
    public void refreshProxyList() {
        if (DisplayManager2.getInstance().getProviders() == null) {
            return;
        }
        String authority = AppPrefs.getAuthorityStatus();
        updateDnsState(authority);
        this.isDnsLibraryActive = "DNS 环境".equals(authority);
        for (Map.Entry<String, String> entry : ProviderRegistry.getInstance().getTypeNames().entrySet()) {
            if (!this.isDnsLibraryActive) {
                showProxyEntry(entry);
            } else if ("net_dns_library".equals(entry.getKey())) {
                showProxyEntry(entry);
                return;
            }
        }
    }

    /**
     * Rewritten by each refreshProxyList call from the stored tag, and true only in DNS mode.
     */
    public boolean isDnsLibraryActive = false;

    /**
     * isEnv true switches the provider off via destroy(), and false switches it on via
     * isActive(application). On success the stored flag becomes !isEnv, so a successful destroy
     * stores false. On failure the view gets onStateChanged(isEnv) if a reference is held.
     */
    public void applyProxyTest(String key, boolean isEnv) {
        if (DisplayManager2.getInstance().getProviders() == null) {
            return;
        }
        DataConfig extra2 = DisplayManager2.getInstance().getProvider(key);
        if (extra2 == null) {
            return;
        }
        Application application = DisplayManager2.getInstance().getApplication();
        boolean isProxyCheckOk = isEnv ? extra2.destroy() : extra2.isActive(application);
        if (isProxyCheckOk) {
            AppPrefs.setFlag(key, !isEnv);
            return;
        }
        if (this.view == null) {
            return;
        }
        ((StatusCallback) this.view.get()).onStateChanged(isEnv);
    }

    public interface VpnStartCallback {
        void onVpnResult(boolean isGranted);
    }


    public interface ToggleCallback {
        void onResult(boolean isGranted);
    }

    /**
     * Mirrors requestVpnToggle, but compares against the float entrance switch and starts the
     * float window service for the given context. Unlike startVpnService, it writes no AppPrefs
     * flag.
     */
    public void startVpnWithCallback(Context context, boolean isFloatWindow, VpnStartCallback vpnStartCallback) {
        if (isFloatWindow == AppPrefs.isFloatEntranceSwitchOn()) {
            return;
        }
        if (hasVpnPermission()) {
            FloatWindowManager.getInstance().startFloatWindowService(context);
            vpnStartCallback.onVpnResult(true);
        } else {
            vpnStartCallback.onVpnResult(false);
        }
    }

    /**
     * Stops the float window service for the given context and writes no flag.
     */
    public void prepareVpnService(Context context) {
        FloatWindowManager.getInstance().stopFloatWindowService(context);
    }

    /**
     * Counterpart of startVpnService: it clears the stored float window flag, so a later
     * requestVpnToggle(true) passes its equality check and starts the service again.
     */
    public void stopVpnService() {
        FloatWindowManager.getInstance().stopFloatMonkService(getContext());
        AppPrefs.setFloatWindow(false);
    }
}
