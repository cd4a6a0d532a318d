/*
 * Binds the R.layout.activity_fragment_rendering layout, whose only bound view is its FrameLayout
 * root. inflate builds the tree and hands it to bind, which wraps the root itself without looking
 * up any children. getRoot then returns that FrameLayout.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;

@SuppressWarnings("all")
public final class ActivityFragmentRenderingBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Only rootView is stored; the fragmentView argument is accepted but not kept in any field.
     */
    public ActivityFragmentRenderingBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fragmentView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFragmentRenderingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFragmentRenderingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_fragment_rendering, parent, false);
        // With attachToParent true and a null parent, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFragmentRenderingBinding bind(@NonNull View rootView) {
        // Explicit check despite the @NonNull annotation, so a null argument fails with the
        // message rootView before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must itself be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout fragmentView = (FrameLayout) rootView;

        return new ActivityFragmentRenderingBinding(fragmentView, fragmentView);
    }
}
