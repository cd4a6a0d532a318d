/*
 * Drives a settings screen of provider types kept in ProviderRegistry, with a per-type switch
 * stored in AppPrefs. Toggling moves a type between the hidden and visible sets, and the view is
 * told through SettingsCallback. The constructor registers with the RefreshThread singleton, whose
 * onSuccess makes the view reset, and unregisterListener is the matching removal.
 */
package app.presenter;

import com.telsavo.display.R;

import app.callback.SettingsCallback;
import app.display.data.ProviderRegistry;
import app.display.data.RefreshThread;
import app.util4.AppPrefs;

import java.util.Map;

public class ProxyPresenter<T extends SettingsCallback> extends BasePresenter implements RefreshThread.RefreshListener {


    public ProxyPresenter() {
        RefreshThread.getInstance().addListener(this);
    }

    public void selectProxy(String key) {
        ProviderRegistry.getInstance().addHiddenType(key);
    }


    /**
     * The view gets onToggle(true) after every change, whichever value checked has.
     */
    public void applyProxyState(boolean checked, String key) {
        ProviderRegistry.getInstance().setTypeActive(checked, key);
        ((SettingsCallback) view.get()).onToggle(true);
    }

    /**
     * The icon and the color both follow the same stored switch for key.
     */
    public int getIconRes(String key) {
        return AppPrefs.isSwitchOn(key) ? R.drawable.ic_proxy_on : R.drawable.ic_proxy_off;
    }

    public int getColorRes(String key) {
        return AppPrefs.isSwitchOn(key) ? R.color.proxy_on : R.color.proxy_off;
    }

    public void updateProxyAddress(String key, String value) {
        ProviderRegistry.getInstance().updateProviderOption(key, value);
    }

    /**
     * Turns the stored switch off, adds the type to the hidden set and drops its registry items.
     * toggleProxy calls this when the switch was on.
     */
    public void activateProxy(String key) {
        AppPrefs.setSwitch(key, false);
        selectProxy(key);
        ProviderRegistry.getInstance().removeItemsByType(key);
    }


    /**
     * Only types whose AppPrefs flag is false are added as active. Flagged types are left
     * unchanged.
     */
    public void removeProxy(String key) {
        if (!AppPrefs.getFlag(key)) {
            ProviderRegistry.getInstance().addActiveType(key);
        }
    }

    public void notifyProxyChanged(String key) {
        ProviderRegistry.getInstance().removeHiddenType(key);
    }

    /**
     * Flips the stored switch, so a switch stored as true ends up false. On leads to activateProxy
     * (switch off, type hidden, items removed). Off leads to deactivateProxy (switch on, type
     * unhidden, filter refreshed).
     */
    public void toggleProxy(String key) {
        if (AppPrefs.isSwitchOn(key)) {
            activateProxy(key);
        } else {
            deactivateProxy(key);
        }
        if (this.view == null) {
            return;
        }
        ((SettingsCallback) this.view.get()).onToggle(true);
    }


    @Override
    public void onSuccess() {
        if (this.view == null) {
            return;
        }
        ((SettingsCallback) this.view.get()).onReset();
    }


    /**
     * For each type name, it may mark the type active and then sends the entry to the view. It
     * needs an attached view.
     */
    public void refreshProxyList() {
        for (Map.Entry<String, String> entry : ProviderRegistry.getInstance().getTypeNames().entrySet()) {
            removeProxy(entry.getKey());
            ((SettingsCallback) this.view.get()).onEntryChanged(entry);
        }
    }

    /**
     * The filter is refreshed after the type is unhidden, so it sees the type as visible.
     */
    public void deactivateProxy(String key) {
        AppPrefs.setSwitch(key, true);
        notifyProxyChanged(key);
        ProviderRegistry.getInstance().refreshFilter();
    }

    public void unregisterListener() {
        RefreshThread.getInstance().removeListener(this);
    }
}
