/*
 * Holds the view only through a weak reference, so the presenter does not keep it alive.
 * attachView has to run before getContext, and detachView clears the reference and drops it.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.callback.BaseCallback;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseCallback> {
    public WeakReference<V> view;

    public void attachView(V v) {
        this.view = new WeakReference<>(v);
    }

    public void detachView() {
        WeakReference<V> weakReference = this.view;
        if (weakReference != null) {
            weakReference.clear();
            this.view = null;
        }
    }

    public final Context getContext() {
        V v = view.get();
        // Yields the Fragment's context, the Activity itself, or null for any other view type and
        // for a collected view, because instanceof on null is false.
        if (v instanceof Activity || v instanceof Fragment) {
            return v instanceof Fragment ? ((Fragment) v).getContext() : (Context) v;
        }
        return null;
    }
}
