/*
 * Forwards androidx fragment lifecycle events to a set of listeners. It attaches itself to a
 * FragmentActivity's support fragment manager when registerCallbacks is called and detaches itself
 * in unregisterCallbacks. In between, the fragment manager calls the overridden callbacks, and
 * each one passes the fragment, or its view, to every listener. The listener set is filled and
 * emptied by FragmentCallbackManager through addListener and removeListener on the shared
 * singleton.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.concurrent.CopyOnWriteArraySet;

public final class AndroidXFragmentLifecycleAdapter
        extends FragmentManager.FragmentLifecycleCallbacks
        implements FragmentLifecycleRegistrar {
    /**
     * Copy-on-write so dispatch can iterate without locking; a listener already present is not
     * added twice.
     */
    private final CopyOnWriteArraySet<FragmentLifecycleListener> listeners =
            new CopyOnWriteArraySet<>();

    private AndroidXFragmentLifecycleAdapter() {
    }

    public static AndroidXFragmentLifecycleAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final void addListener(FragmentLifecycleListener listener) {
        // Null is rejected here so the loops below can call every element directly.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(FragmentLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final boolean isSupported(Activity activity) {
        // Checks the activity against the androidx FragmentActivity class by name through
        // ClassUtil; registerCallbacks still guards with its own instanceof before casting.
        return ClassUtil
                .objectIsInstanceClass(activity, "androidx.fragment.app.FragmentActivity");
    }

    @Override
    public final void registerCallbacks(Activity activity) {
        // Activities of other types, and null, are skipped. Passing true also delivers events for
        // fragments nested inside fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public final void unregisterCallbacks(Activity activity) {
        // Unregisters the same object that was registered, which the fragment manager needs to
        // match and remove it.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public final void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentDestroyed(fragmentManager, fragment);
        for (FragmentLifecycleListener listener : listeners) {
            listener.onFragmentDestroyed(fragment);
        }
    }

    @Override
    public final void onFragmentPreAttached(FragmentManager fragmentManager, Fragment fragment,
                                            Context context) {
        super.onFragmentPreAttached(fragmentManager, fragment, context);
        for (FragmentLifecycleListener listener : listeners) {
            listener.onFragmentPreAttached(fragment);
        }
    }

    @Override
    public final void onFragmentResumed(FragmentManager fragmentManager,
                                        Fragment fragment) {
        super.onFragmentResumed(fragmentManager, fragment);
        for (FragmentLifecycleListener listener : listeners) {
            listener.onFragmentResumed(fragment);
        }
    }

    @Override
    public final void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentViewDestroyed(fragmentManager, fragment);
        // When the fragment has no view, nothing is dispatched; otherwise each listener receives
        // the View object.
        View v = fragment.getView();
        if (v != null) {
            for (FragmentLifecycleListener listener : listeners) {
                listener.onFragmentViewDestroyed(v);
            }
        }
    }

    /**
     * The JVM initializes this holder once on the first getInstance call, giving one lazily
     * created shared adapter.
     */
    public static final class InstanceHolder {
        public static final AndroidXFragmentLifecycleAdapter INSTANCE =
                new AndroidXFragmentLifecycleAdapter();
    }
}
