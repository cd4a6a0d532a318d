/*
 * Binds the red packet center layout. bind requires a pull-to-refresh list, a card layout, a text
 * view and a corner card view, checking them in order and throwing a NullPointerException naming
 * the first one missing. Only after all four are found does the constructor search the root for
 * three more views: the title bar action text, a float layout and an empty layout. refreshListView
 * is the same object as listView.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;

public final class FragmentRedPacketCenterBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout cardLayout;

    @NonNull
    public final PullToRefreshListView listView;

    @NonNull
    public final TextView packetsTextView;

    @NonNull
    public final CardView rightUpCardView;

    @NonNull
    public final PullToRefreshListView refreshListView;

    @NonNull
    public final TextView giveRedPacketView;

    @NonNull
    public final View floatLayout;

    @NonNull
    public final View emptyLayout;

    public FragmentRedPacketCenterBinding(
        @NonNull RelativeLayout rootView,
        @NonNull PullToRefreshListView listView,
        @NonNull RelativeLayout cardLayout,
        @NonNull TextView packetsTextView,
        @NonNull CardView rightUpCardView
    ) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.listView = listView;
        this.packetsTextView = packetsTextView;
        this.rightUpCardView = rightUpCardView;
        // This is assigned from listView rather than looked up separately, so both fields name the
        // same view.
        this.refreshListView = listView;
        // These three lookups search the root directly. findViewById returns null when no
        // descendant has the ID, and nothing here checks the result.
        this.giveRedPacketView = rootView.findViewById(R.id.common_title_bar_more_tv);
        this.floatLayout = rootView.findViewById(R.id.float_layout);
        this.emptyLayout = rootView.findViewById(R.id.empty_layout);
    }

    @Override
	@NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRedPacketCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, leaving the root without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRedPacketCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View root2 = inflater.inflate(R.layout.fragment_red_packet_center, root, false);
        // When attachToRoot is true, root must be non-null or addView throws.
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static FragmentRedPacketCenterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The list is checked first, and lookup order decides which ID the error names. If
            // both list_view and card_layout are absent, the message names list_view, because the
            // first failure breaks out.
            id = R.id.list_view;
            PullToRefreshListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.card_layout;
            RelativeLayout cardLayout = rootView.findViewById(id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.packets_text_view;
            TextView packetsTextView = rootView.findViewById(id);
            if (packetsTextView == null) {
                break missingId;
            }

            id = R.id.right_up_card_view;
            CardView rightUpCardView = rootView.findViewById(id);
            if (rightUpCardView == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root; any other type throws ClassCastException
            // before the constructor runs its extra lookups.
            return new FragmentRedPacketCenterBinding((RelativeLayout) rootView, listView, cardLayout,
                packetsTextView, rightUpCardView);
        }
        // Reached only through a break, with id holding the first required ID that was not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
