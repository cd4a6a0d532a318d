/*
 * Builds a typed handle over the sliding_tab_layout view tree. The inflate methods create the tree
 * and pass it to bind, which looks up each required child by id. If a child is missing, bind
 * throws an error naming the first id it could not find; otherwise it constructs the binding. The
 * binding keeps the root LinearLayout, the pager, the tab layout and the moving tab layout as
 * final fields, and tabContainer is the same object as the root.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.view.ZHMoveTabLayout;

public final class SlidingTabLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Same instance as rootView, because bind casts the root itself instead of looking up a child
     * view.
     */
    @NonNull
    public final LinearLayout tabContainer;

    @NonNull
    public final MyViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ZHMoveTabLayout moveTabLayout;

    public SlidingTabLayoutBinding(@NonNull LinearLayout rootView, @NonNull View divider,
            @NonNull LinearLayout layoutTab, @NonNull ImageView publishBtn,
            @NonNull ImageView searchBtn, @NonNull LinearLayout tabContainer,
            @NonNull MyViewPager viewPager, @NonNull TabLayout tabLayout,
            @NonNull ZHMoveTabLayout moveTabLayout) {
        this.rootView = rootView;
        this.tabContainer = tabContainer;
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
    public static SlidingTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params derived from a parent and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlidingTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attaching happens separately below, so attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.sliding_tab_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlidingTabLayoutBinding bind(@NonNull View rootView) {
        // Each missing view leaves the block with its id for the error message.
        int id;
        missingId: {
            View divider;
            // Lookups run in a fixed order, so when several views are absent the message names the
            // earliest one; for example, missing publish_btn and tabLayout reports publish_btn.
            if ((divider = rootView.findViewById(R.id.divider)) == null) {
                id = R.id.divider;
                break missingId;
            }

            LinearLayout layoutTab;
            if ((layoutTab = rootView.findViewById(R.id.layout_tab)) == null) {
                id = R.id.layout_tab;
                break missingId;
            }

            ImageView publishBtn;
            if ((publishBtn = rootView.findViewById(R.id.publish_btn)) == null) {
                id = R.id.publish_btn;
                break missingId;
            }

            ImageView searchBtn;
            if ((searchBtn = rootView.findViewById(R.id.search_btn)) == null) {
                id = R.id.search_btn;
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a LinearLayout, before the
            // pager, tabLayout and moveTabLayout checks run.
            LinearLayout tabContainer = (LinearLayout) rootView;

            MyViewPager viewPager;
            if ((viewPager = rootView.findViewById(R.id.viewPager)) == null) {
                id = R.id.viewPager;
                break missingId;
            }

            TabLayout tabLayout;
            if ((tabLayout = rootView.findViewById(R.id.tabLayout)) == null) {
                id = R.id.tabLayout;
                break missingId;
            }

            ZHMoveTabLayout moveTabLayout;
            if ((moveTabLayout = rootView.findViewById(R.id.moveTabLayout)) == null) {
                id = R.id.moveTabLayout;
                break missingId;
            }

            return new SlidingTabLayoutBinding((LinearLayout) rootView, divider, layoutTab,
                    publishBtn, searchBtn, tabContainer, viewPager, tabLayout, moveTabLayout);
        }
        // getResourceName turns the numeric id back into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
