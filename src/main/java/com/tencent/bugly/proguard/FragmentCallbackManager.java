/*
 * Coordinates fragment lifecycle tracking across the framework and androidx fragment libraries.
 * The first listener added switches the component on: the available adapters go into the adapters
 * set, and the nested forwarder is registered with ThreadMonitor. From then on, each activity's
 * onCreate hooks every adapter that supports that activity, and onDestroy unhooks it. Every
 * listener is copied into each adapter, which relays fragment events to it directly. Removing the
 * last listener reverses this: the flag is cleared, the forwarder is unregistered and the adapters
 * leave the set.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;

import sdk.monitor.common.base.lifecycle.ThreadMonitor;
import sdk.monitor.common.base.util.log.Logger;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FragmentCallbackManager {
    private ActivityLifecycleForwarder activityCallback = new ActivityLifecycleForwarder();
    /**
     * Read by the static forwarder through the singleton on every activity create and destroy. It
     * is a set of singletons, so adding an adapter again has no effect.
     */
    public CopyOnWriteArraySet<FragmentLifecycleRegistrar> adapters = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<FragmentLifecycleListener> listeners =
            new CopyOnWriteArraySet<>();
    /**
     * True from the first addListener until the last listener is removed; while it is false,
     * removeListener does nothing.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private FragmentCallbackManager() {
    }

    public static FragmentCallbackManager getInstance() {
        return FragmentCallbackManager.InstanceHolder.INSTANCE;
    }

    public final synchronized void addListener(FragmentLifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
            //第一次添加时初始化状态，启用各个适配器并注册 Activity 生命周期回调
            if (!started.get()) {
                if (!started.get()) {
                    // The method's lock is held, so once both checks pass, this swap from false to
                    // true succeeds.
                    started.compareAndSet(false, true);
                    // The framework adapter is added only when the version check passes. A
                    // Throwable from any one adapter is logged and does not stop the others from
                    // being added.
                    try {
                        if (AndroidVersion.isOverO()) {
                            adapters.add(AndroidOFragmentLifecycleAdapter.getInstance());
                        }
                    } catch (Throwable t) {
                        Logger.w("FragmentCallbackManager", "AndroidOFragmentLifecycleAdapter start failed");
                    }
                    try {
                        adapters.add(AndroidXFragmentLifecycleAdapter.getInstance());
                    } catch (Throwable t) {
                        Logger.w("FragmentCallbackManager", "AndroidXFragmentLifecycleAdapter start failed");
                    }
                    try {
                        adapters.add(AndroidV4FragmentLifecycleAdapter.getInstance());
                    } catch (Throwable t) {
                        Logger.w("FragmentCallbackManager", "AndroidV4FragmentLifecycleAdapter start failed");
                    }
                    // Registered after the adapters are in place, so the next activity created
                    // already finds them in the set.
                    ThreadMonitor.register(activityCallback);
                    Logger.i("FragmentCallbackManager", "start success");
                }
            }

            //将新加入的监听器添加到各个适配器
            for (FragmentLifecycleRegistrar adapter : adapters) {
                // Runs on every add, not only the first, so later listeners reach each adapter
                // too; adding the same listener twice leaves every set unchanged.
                adapter.addListener(listener);
            }
        }
    }

    public final void removeListener(FragmentLifecycleListener listener) {
        // A null listener, or a call made while stopped, returns at once without touching any set.
        if (listener != null && started.get()) {
            listeners.remove(listener);

            for (FragmentLifecycleRegistrar adapter : adapters) {
                adapter.removeListener(listener);
            }
            //当 Fragment 监听器数为 0 时，停用整个组件。
            if (listeners.size() == 0
                    && started.get()) {
                // Example: with listeners A and B, removing A leaves a size of 1 and nothing
                // stops; removing B empties the set, clears the flag and unregisters the
                // forwarder, and a later addListener starts everything again.
                started.compareAndSet(true, false);
                ThreadMonitor.unregister(activityCallback);
                try {
                    adapters.remove(AndroidOFragmentLifecycleAdapter.getInstance());
                } catch (Throwable t) {
                    Logger.w("FragmentCallbackManager", "AndroidOFragmentLifecycleAdapter stop failed");
                }
                try {
                    adapters.remove(AndroidXFragmentLifecycleAdapter.getInstance());
                } catch (Throwable t) {
                    Logger.w("FragmentCallbackManager", "AndroidXFragmentLifecycleAdapter stop failed");
                }
                try {
                    adapters.remove(AndroidV4FragmentLifecycleAdapter.getInstance());
                } catch (Throwable t) {
                    Logger.w("FragmentCallbackManager", "AndroidV4FragmentLifecycleAdapter stop failed");
                }
                Logger.i("FragmentCallbackManager", "stop success");
            }
        }
    }

    public static final class InstanceHolder {
        public static final FragmentCallbackManager INSTANCE =
                new FragmentCallbackManager();
    }

    /**
     * Static nested class with no outer reference; it reaches shared state only through
     * InstanceHolder.INSTANCE.
     */
    public static final class ActivityLifecycleForwarder extends EmptyActivityLifecycleCallbacks {

        @Override
        public final void onCreate(Activity activity) {
            // Every adapter whose isSupported accepts the activity registers its callbacks, so
            // more than one adapter can hook the same activity.
            for (final FragmentLifecycleRegistrar adapter : InstanceHolder.INSTANCE.adapters) {
                if (adapter.isSupported(activity)) {
                    adapter.registerCallbacks(activity);
                }
            }
        }

        @Override
        public final void onDestroy(Activity activity) {
            // Mirrors onCreate, so each adapter that hooked this activity's fragment manager
            // detaches before the activity is gone.
            for (final FragmentLifecycleRegistrar adapter : InstanceHolder.INSTANCE.adapters) {
                if (adapter.isSupported(activity)) {
                    adapter.unregisterCallbacks(activity);
                }
            }
        }
    }
}
