/*
 * Binds the inflated R.layout.activity_category_new view tree to typed references. inflate builds
 * the tree and hands it to bind, which looks up four required child views by ID. If all four are
 * present, bind stores them with the root in final fields that callers read directly. If one is
 * missing, bind throws instead of returning a partial binding. getRoot returns the
 * ConstraintLayout root.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.card.view.NestCategoryViewPager;
import com.telsavo.reader.view.tablayout.TabLayout;

@SuppressWarnings("all")
public final class ActivityCategoryNewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final NestCategoryViewPager viewPager;

    @NonNull
    public final View extraView;

    public ActivityCategoryNewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView,
            @NonNull TabLayout tabLayout,
            @NonNull NestCategoryViewPager viewPager,
            @NonNull View extraView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.extraView = extraView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCategoryNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCategoryNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attachToRoot false, so it only supplies layout parameters and
        // attaching happens separately below; a true attachToParent with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_category_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCategoryNewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so when any findViewById returns null, the break
        // jumps to the error path holding the first missing ID; the lookups after it are skipped.
        missingId:
        {
            id = R.id.image_view;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            NestCategoryViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.vw_split_status_bar;
            View extraView = rootView.findViewById(id);
            if (extraView == null) {
                break missingId;
            }

            // The root is cast without a check, so binding a view whose root is not a
            // ConstraintLayout throws ClassCastException.
            return new ActivityCategoryNewBinding((ConstraintLayout) rootView, imageView,
                    tabLayout, viewPager, extraView);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its resource
        // name so the unchecked exception message says which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
