/*
 * Wraps an already inflated view tree that must contain a close text, a divider, a publish button,
 * a tab layout and a moving tab layout. bind checks each id in turn and builds the object only
 * after every lookup succeeds. The resulting binding keeps the root, the tab layout and the moving
 * tab layout as fields.
 */
package com.telsavo.reader.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.view.ZHMoveTabLayout;

public final class SlidingTabLayoutTopBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ZHMoveTabLayout moveTabLayout;

    public SlidingTabLayoutTopBinding(@NonNull LinearLayout rootView, @NonNull TextView close,
            @NonNull View divider, @NonNull ImageView publishBtn, @NonNull TabLayout tabLayout,
            @NonNull ZHMoveTabLayout moveTabLayout) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.moveTabLayout = moveTabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlidingTabLayoutTopBinding bind(@NonNull View rootView) {
        // Each missing view leaves the block with its id for the error message.
        int id;
        missingId: {
            TextView close;
            // The order of these checks decides which id the error names: if both close and
            // tabLayout are absent, the message reports close.
            if ((close = rootView.findViewById(R.id.close)) == null) {
                id = R.id.close;
                break missingId;
            }

            View divider;
            if ((divider = rootView.findViewById(R.id.divider)) == null) {
                id = R.id.divider;
                break missingId;
            }

            ImageView publishBtn;
            if ((publishBtn = rootView.findViewById(R.id.publish_btn)) == null) {
                id = R.id.publish_btn;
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

            // The root is cast only after every lookup succeeds, so a non-LinearLayout root that
            // has all five views throws ClassCastException here.
            return new SlidingTabLayoutTopBinding((LinearLayout) rootView, close, divider,
                    publishBtn, tabLayout, moveTabLayout);
        }
        // Reached only through a break, so id always holds the id of the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
