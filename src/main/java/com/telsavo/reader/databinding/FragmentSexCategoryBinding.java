/*
 * Binds the fragment_sex_category layout to typed fields for its root ConstraintLayout and two
 * RecyclerViews. inflate() creates the view tree and passes it to bind(), which finds the children
 * in a fixed order and fails on the first one that is absent.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;

public final class FragmentSexCategoryBinding implements ViewBinding {
    @NonNull
    public final RecyclerView firstRecyclerView;
    @NonNull
    public final RecyclerView secondRecyclerView;
    @NonNull
    public final ConstraintLayout rootView;

    // The gradient view is only checked for presence in bind(); it is not kept.
    public FragmentSexCategoryBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView2) {
        this.rootView = constraintLayout;
        this.firstRecyclerView = recyclerView;
        this.secondRecyclerView = recyclerView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentSexCategoryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the parent only supplies layout params; the view is added to it
        // below only when z is true.
        View inflate = layoutInflater.inflate(R.layout.fragment_sex_category, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentSexCategoryBinding bind(@NonNull View view) {
        // i holds the id currently being checked, so the exception names the first missing view:
        // with v_gradient present but first_recycler_view absent, i is first_recycler_view at the
        // throw.
        int i = R.id.v_gradient;
        View findViewById = view.findViewById(R.id.v_gradient);
        if (findViewById != null) {
            i = R.id.first_recycler_view;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.first_recycler_view);
            if (recyclerView != null) {
                i = R.id.second_recycler_view;
                RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.second_recycler_view);
                if (recyclerView2 != null) {
                    // The root is cast to ConstraintLayout, so the view passed in must be this
                    // layout's root.
                    return new FragmentSexCategoryBinding((ConstraintLayout) view, findViewById, recyclerView, recyclerView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
