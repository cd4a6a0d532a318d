/*
 * Central state for the provider data screen. It keeps the registered adapters, the
 * key-to-type-name map filled by DisplayManager2, two lists of type keys used to exclude items,
 * and the current list of items to show. applyFilter and rebuildItems rebuild that list from
 * TaskRegistry's tasks: they drop excluded types and then apply the saved search text, after which
 * notifyAdapters makes each adapter redraw. The registry also forwards cache clearing and option
 * changes to the DataConfig instances held by DisplayManager2.
 */
package app.display.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.telsavo.display.adapter.DataDeveloperAdapter;

import app.core.api.DataConfig;
import app.display.DisplayManager2;
import app.ui.floatwindow.FloatWindowManager;
import app.util4.AppPrefs;
import app.util2.CommonUtils;
import app.util.unicode.Logger;
import app.util2.TaskRegistry;
import app.util2.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProviderRegistry {

    /**
     * Adapters redrawn by notifyAdapters; this is a plain list, so an adapter added twice is
     * notified twice.
     */
    public final List<DataDeveloperAdapter> adapters = new ArrayList<>();
    /**
     * Maps a provider key to its type name, as returned by each DataConfig's getKeyAndType.
     */
    public final Map<String, String> typeNames = new HashMap<>();
    /**
     * Type keys whose items rebuildItems removes; applyFilter ignores this list.
     */
    public final List<String> activeTypes = new ArrayList<>();
    /**
     * Type keys whose items both applyFilter and rebuildItems remove.
     */
    public final List<String> hiddenTypes = new ArrayList<>();
    /**
     * applyFilter and rebuildItems replace this reference outright, so code holding the old
     * reference keeps seeing the old list.
     */
    public List<ProviderItem> items = new ArrayList<>();

    public static class ProviderRegistryHolder {

        public static final ProviderRegistry instance = new ProviderRegistry();

        public static ProviderRegistry get2() {
            return instance;
        }
    }

    public static ProviderRegistry getInstance() {
        return ProviderRegistryHolder.get2();
    }

    public void removeAdapter(DataDeveloperAdapter adapter) {
        this.adapters.remove(adapter);
    }

    /**
     * Returns whether the type was added; an existing entry leaves the list unchanged.
     */
    public boolean addActiveType(String type) {
        if(activeTypes.contains(type)) {
            return false;
        } else {
            this.activeTypes.add(type);
            return true;
        }
    }

    public boolean addHiddenType(String type) {
        if (hiddenTypes.contains(type)) {
            return false;
        } else {
            this.hiddenTypes.add(type);
            return true;
        }
    }

    /**
     * True takes the type off activeTypes and appends that type's tasks to the current items.
     * False appends the type to activeTypes without the contains check that addActiveType makes.
     */
    public void setTypeActive(boolean sharePref, String type) {
        if (sharePref) {
            activeTypes.remove(type);
            addItems(type, TaskRegistry.getInstance().getTasks());
        } else {
            activeTypes.add(type);
        }
    }

    /**
     * With a non-null type, the given list is first filtered in place to that type; with a null
     * type, every element is appended.
     */
    public void addItems(String type, List<ProviderItem> list) {
        if (type != null) {
            keepItemsOfType(list, type);
        }
        this.items.addAll(list);
    }

    public void putTypeName(String key, String value) {
        typeNames.put(key, value);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Each provider clears its cache on the pool and logs its key with the result. resetState runs
     * right away on the calling thread and does not wait for those clears.
     */
    public void clearCaches() {
        if (DisplayManager2.getInstance().getProviders() == null) {
            return;
        }
        ThreadPools.execute(() -> {
            try {
                for (Map.Entry<String, DataConfig> entry : DisplayManager2.getInstance().getProviders().entrySet()) {
                    entry.getValue().clearCache(
                            result -> Logger.log(entry.getKey() + "，清理结果：" + result)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        CommonUtils.resetState();
    }

    public void clearActiveTypes() {
        activeTypes.clear();
    }

    public void refreshFilter() {
        applyFilter(AppPrefs.getSearchHistoryText());
    }

    /**
     * Only hidden types are removed here. Example: with hidden types [a], text "x" and screen data
     * 0, items of other types are kept when their content contains x or is null.
     */
    public void applyFilter(String text) {
        List<ProviderItem> list = TaskRegistry.getInstance().getTasks();
        for (String type : this.hiddenTypes) {
            removeItemsOfType(list, type);
        }
        if (!TextUtils.isEmpty(text)) {
            filterByName(list, text, AppPrefs.getScreenData() == 0);
        }
        this.items = list;
    }

    /**
     * Same steps as applyFilter, except that every type in activeTypes is removed as well.
     */
    public void rebuildItems() {
        List<ProviderItem> list = TaskRegistry.getInstance().getTasks();
        for (String s : this.activeTypes) {
            removeItemsOfType(list, s);
        }
        for (String s : this.hiddenTypes) {
            removeItemsOfType(list, s);
        }
        String text = AppPrefs.getSearchHistoryText();
        if (!TextUtils.isEmpty(text)) {
            filterByName(list, text, AppPrefs.getScreenData() == 0);
        }
        this.items = list;
    }

    public List<ProviderItem> getItems() {
        return items;
    }

    public int getAdapterCount() {
        return adapters.size();
    }

    public Map<String, String> getTypeNames() {
        return typeNames;
    }

    /**
     * An unknown provider key does nothing; a true result from setOption hides all float windows.
     */
    public void updateProviderOption(final String providerKey, String optionKey) {
        if (DisplayManager2.getInstance().getProviders() == null) {
            return;
        }
        DataConfig config = DisplayManager2.getInstance().getProviders().get(providerKey);
        if (config != null) {
            config.setOption(optionKey, result -> {
                if (result) {
                    FloatWindowManager.getInstance().hideAll();
                }
            });
        }
    }

    /**
     * Each adapter redraws in full, because no item-level change is tracked.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapters() {
        for (DataDeveloperAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addAdapter(DataDeveloperAdapter adapter) {
        this.adapters.add(adapter);
    }

    public void removeHiddenType(String type) {
        this.hiddenTypes.remove(type);
    }

    public void removeItemsByType(String type) {
        removeItemsOfType(items, type);
    }

    /**
     * Removes through the iterator so the list can shrink during the walk without a
     * ConcurrentModificationException.
     */
    public void removeItemsOfType(List<ProviderItem> list, String type) {
        Iterator<ProviderItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getProvider().getType().equals(type)) {
                iterator.remove();
            }
        }
    }

    /**
     * The opposite of removeItemsOfType: keeps only the items whose provider type equals the given
     * type.
     */
    public void keepItemsOfType(List<ProviderItem> list, String type) {
        Iterator<ProviderItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getProvider().getType().equals(type)) {
                iterator.remove();
            }
        }
    }

    /**
     * With status true, an item is kept if its content is null or contains the text.
     * Otherwise it is kept only if content and detail are non-null and one of them contains the text.
     */
    public final void filterByName(List<ProviderItem> list, String text, boolean status) {
        // Example with text "ab" and status false: content "xab" with detail null is removed
        // because detail is null, while content "q" with detail "abc" is kept through detail. With
        // status true, an item whose content is null is kept.
        Iterator<ProviderItem> iterator = list.iterator();
        while (true) {
            while(iterator.hasNext()) {
                ProviderItem item = iterator.next();
                if (status) {
                    if (item.getProvider().getContent() != null && !item.getProvider().getContent().contains(text)) {
                        iterator.remove();
                    }
                } else if (item.getProvider().getContent() != null && item.getProvider().getDetail() != null) {
                    if (!item.getProvider().getContent().contains(text) && !item.getProvider().getDetail().contains(text)) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
            return;
        }
    }
}
