/*
 * Binds the inflated R.layout.activity_center view tree to a view pager and two tab layouts.
 * inflate creates the tree, then bind finds each required child in turn and stores them in final
 * fields with the LinearLayout root. If any child is missing, bind throws instead of returning a
 * binding.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.view.ZHMoveTabLayout;

@SuppressWarnings("all")
public final class ActivityCenterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ZHMoveTabLayout moveTabLayout;

    public ActivityCenterBinding(@NonNull LinearLayout rootView, @NonNull ViewPager viewPager,
            @NonNull TabLayout tabLayout, @NonNull ZHMoveTabLayout moveTabLayout) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.moveTabLayout = moveTabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only provides layout parameters here; attaching is done by addView, which
        // throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.activity_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCenterBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before every lookup, so a break leaves it holding the first child that
        // was not found, and later lookups never run.
        missingId:
        {
            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // This lookup uses a numeric literal instead of an R.id field; it is checked and
            // reported the same way as the others.
            id = 2131300653;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.moveTabLayout;
            ZHMoveTabLayout moveTabLayout = rootView.findViewById(id);
            if (moveTabLayout == null) {
                break missingId;
            }

            // The unchecked cast requires the root to be a LinearLayout, or it throws
            // ClassCastException.
            return new ActivityCenterBinding((LinearLayout) rootView, viewPager, tabLayout,
                    moveTabLayout);
        }
        // The message is built from the resource name of whichever ID broke out of the block
        // above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
