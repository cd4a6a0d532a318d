/*
 * A process-wide set of ProviderItem tasks built from NetInfoItem values and a type id, ordered
 * and deduplicated by ProviderItem.compareTo. The nested holder class creates the single instance
 * when it is first accessed.
 */
package app.util2;

import app.tools.common.model.NetInfoItem;
import app.display.data.ProviderItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

public class TaskRegistry {
    /**
     * Items that compare equal count as duplicates, so adding one again keeps the first. The
     * concurrent set lets readers iterate without a lock.
     */
    public final Collection<ProviderItem> tasks = new ConcurrentSkipListSet<>(ProviderItem::compareTo);

    public static class InstanceHolder {
        public static final TaskRegistry INSTANCE = new TaskRegistry();

        public static TaskRegistry get() {
            return INSTANCE;
        }
    }

    public static TaskRegistry getInstance() {
        return InstanceHolder.get();
    }

    public void addTask(NetInfoItem item, String id) {
        synchronized (tasks) {
            tasks.add(ProviderItem.create(item, id));
        }
    }

    /**
     * The lock excludes only other code that locks tasks, such as addTask. clearTasks and
     * removeTasksByType take no lock.
     */
    public void addTasks(List<NetInfoItem> items, String id) {
        synchronized (tasks) {
            for (NetInfoItem item : items) {
                tasks.add(ProviderItem.create(item, id));
            }
        }
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Returns a sorted snapshot copy, so later changes do not show in it.
     */
    public List<ProviderItem> getTasks() {
        return new ArrayList<>(tasks);
    }

    /**
     * Removes every task whose provider type equals key. The skip-list iterator is weakly
     * consistent, so concurrent changes do not make it throw.
     */
    public void removeTasksByType(String key) {
        Iterator<ProviderItem> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ProviderItem provider = iterator.next();
            if (provider.getProvider().getType().equals(key)) {
                iterator.remove();
            }
        }
    }
}
