/*
 * Binds the activity_secondary_category layout. inflate creates its tree detached, optionally adds
 * it to a parent, and passes it to bind. bind requires three children, a FrameLayout, an ImageView
 * and a plain View, and throws NullPointerException naming the first one missing. Only the root
 * ConstraintLayout is kept as a field, and getRoot returns it.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;

public final class ActivitySecondaryCategoryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The three child arguments only prove that the views exist when bind succeeds; none of them
     * is stored.
     */
    public ActivitySecondaryCategoryBinding(@NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView, @NonNull View view) {
        this.rootView = constraintLayout;
    }

    @NonNull
    public static ActivitySecondaryCategoryBinding bind(@NonNull View view) {
        // id always holds the ID of the current lookup, so the message names the view that failed.
        int id = R.id.fl_toolbar;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_toolbar);
        if (frameLayout != null) {
            id = R.id.img_back;
            ImageView imageView = (ImageView) view.findViewById(R.id.img_back);
            if (imageView != null) {
                id = R.id.sf_status_bar;
                View findViewById = view.findViewById(R.id.sf_status_bar);
                if (findViewById != null) {
                    // sf_status_bar is fetched as a plain View, so any view type under that ID
                    // passes the check; the root must still be a ConstraintLayout or the cast
                    // throws.
                    return new ActivitySecondaryCategoryBinding((ConstraintLayout) view, frameLayout, imageView, findViewById);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivitySecondaryCategoryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySecondaryCategoryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the returned view is the layout root that bind casts;
        // viewGroup, when given, only supplies layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_secondary_category, viewGroup, false);
        // A true z requires a non-null viewGroup, since addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
