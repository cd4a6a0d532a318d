/*
 * Relays framework fragment lifecycle events, which the platform offers from Android O, to a
 * shared set of listeners. FragmentCallbackManager adds listeners through addListener. For each
 * activity it calls registerCallbacks on create and unregisterCallbacks on destroy. Between those
 * calls the activity's fragment manager invokes the overridden callbacks, and each one forwards
 * the fragment, or its view, to every listener. One instance is shared through the holder class.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.util.concurrent.CopyOnWriteArraySet;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class AndroidOFragmentLifecycleAdapter
        extends FragmentManager.FragmentLifecycleCallbacks
        implements FragmentLifecycleRegistrar {
    /**
     * Copy-on-write set, so a duplicate add is ignored. Each dispatch loop walks a snapshot, so a
     * listener added or removed during a callback takes effect from the next event.
     */
    private final CopyOnWriteArraySet<FragmentLifecycleListener> listeners =
            new CopyOnWriteArraySet<>();

    private AndroidOFragmentLifecycleAdapter() {
    }

    public static AndroidOFragmentLifecycleAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final void addListener(FragmentLifecycleListener listener) {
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
        // The activity argument is ignored; support depends only on the OS version check.
        return AndroidVersion.isOverO();
    }

    @Override
    public final void registerCallbacks(Activity activity) {
        if (activity != null) {
            // The true flag also reports fragments nested inside other fragments, not only
            // top-level ones.
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public final void unregisterCallbacks(Activity activity) {
        if (activity != null) {
            // Passes the same singleton that was registered, so the fragment manager can find and
            // drop it; a null activity is skipped.
            activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(this);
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
        // A fragment with no view produces no event, and listeners get the View itself rather than
        // the fragment.
        View v = fragment.getView();
        if (v != null) {
            for (FragmentLifecycleListener listener : listeners) {
                listener.onFragmentViewDestroyed(v);
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once and
     * thread-safely, so construction is lazy without locking.
     */
    public static final class InstanceHolder {
        public static final AndroidOFragmentLifecycleAdapter INSTANCE =
                new AndroidOFragmentLifecycleAdapter();
    }
}
