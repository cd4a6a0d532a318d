/*
 * Keeps listeners as keys of a LinkedHashMap and guards every access with the instance lock. Add
 * and remove reject null, and iteration walks a copied map, so callers can add or remove listeners
 * while looping.
 */
package app.async;

import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 监听器列表，按加入顺序保存监听器，迭代时使用当前内容的副本。
 */
public class ListenerList<T extends EventListener> implements Iterable<T> {

    public static Object PRESENT = new Object();

    public LinkedHashMap<T, Object> listeners;

    public ListenerList() {
        listeners = new LinkedHashMap<T, Object>();
    }

    public synchronized void addListener(T listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        // Adding a listener that is already present keeps its original position, because
        // re-inserting a key does not change LinkedHashMap order.
        listeners.put(listener, PRESENT);
    }

    public synchronized void removeListener(T listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        listeners.remove(listener);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        LinkedHashMap<T, Object> map = new LinkedHashMap<T, Object>(listeners);
        return map.keySet().iterator();
    }
}
