/*
 * Hands out one of two lazily created recyclable pools, both built from the same element class and
 * capacity, choosing by the calling thread. The main-thread pool serves the main thread itself and
 * the thread recorded in the main thread's monitor info, and the other pool serves every remaining
 * caller.
 */
package com.tencent.rmonitor.looper.meta;

import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.RecyclablePool;
import com.tencent.bugly.proguard.ThreadMonitorRegistry;

@Keep
public class PoolProvider {

    /**
     * Each pool is created on its first request and reused on later calls.
     */
    private volatile RecyclablePool mainThreadPool = null;
    private volatile RecyclablePool otherThreadPool = null;

    private final Class<? extends RecyclablePool.Recyclable> recyclableClass;
    private final int capacity;

    public PoolProvider (Class<? extends RecyclablePool.Recyclable> recyclableClass, int capacity) {
        this.recyclableClass = recyclableClass;
        this.capacity = capacity;
    }

    private RecyclablePool getMainThreadPool() {
        if (null == mainThreadPool) {
            mainThreadPool = new RecyclablePool(recyclableClass, capacity);
        }

        return mainThreadPool;
    }

    private RecyclablePool getOtherThreadPool() {
        if (null == otherThreadPool) {
            otherThreadPool = new RecyclablePool(recyclableClass, capacity);
        }

        return otherThreadPool;
    }

    private boolean isMonitoredThreadMainThread() {
        Thread mainThread = android.os.Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();

        if (currentThread == mainThread) {
            return true;
        }

        // Also true on the thread held in the main thread's monitor info, so that thread shares
        // the main-thread pool.
        return ThreadMonitorRegistry.getMonitorInfo(mainThread).getThread() == currentThread;
    }

    @NonNull
    public RecyclablePool getPool() {
        if (isMonitoredThreadMainThread()) {
            return getMainThreadPool();
        }

        return getOtherThreadPool();
    }

}
