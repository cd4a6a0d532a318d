/*
 * Binds activity_update_alert in two stages. bind first demands a fixed set of children and passes
 * them to the constructor. The constructor stores them and then runs four more lookups of its own
 * inside the LinearLayout root. inflate creates the tree without attaching it, optionally adds it
 * to a parent, and always goes through bind. As a result, every binding from inflate has passed
 * bind's checks, but not necessarily the constructor's extra lookups.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.view.SwitchCompatState;

public final class ActivityUpdateAlertBinding implements ViewBinding {
    @NonNull
    public final ImageView imgLevel;
    @NonNull
    public final ListView listView;
    @NonNull
    public final RelativeLayout nightHeader;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final View splitLine;
    @NonNull
    public final SwitchCompatState switchOpen;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final SwitchCompatState updateSwitch;
    @NonNull
    public final LinearLayout closedTipLayout;
    @NonNull
    public final LinearLayout bookListLayout;
    @NonNull
    public final ListView bookListView;

    /**
     * The seven parameters match bind's six findings plus the root; the extra fields are derived
     * from linearLayout inside this constructor.
     */
    public ActivityUpdateAlertBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull ListView listView, @NonNull RelativeLayout relativeLayout, @NonNull SwitchCompatState switchCompatState, @NonNull TextView textView, @NonNull View view) {
        this.rootView = linearLayout;
        this.imgLevel = imageView;
        this.listView = listView;
        this.nightHeader = relativeLayout;
        this.switchOpen = switchCompatState;
        this.tvTitle = textView;
        this.splitLine = view;
        // Each of these findViewById calls searches the root's subtree and stores whatever it
        // returns. bind does not require these IDs, so a layout lacking one leaves that field
        // null.
        this.updateSwitch = (SwitchCompatState) linearLayout.findViewById(R.id.update_switch);
        this.closedTipLayout = (LinearLayout) linearLayout.findViewById(R.id.closed_tip_layout);
        this.bookListLayout = (LinearLayout) linearLayout.findViewById(R.id.book_list_layout);
        this.bookListView = (ListView) linearLayout.findViewById(R.id.book_list_view);
    }

    @NonNull
    public static ActivityUpdateAlertBinding bind(@NonNull View view) {
        // Six lookups run in sequence. id keeps the current ID, so the exception names the first
        // absent view.
        int id = R.id.img_level;
        ImageView imageView = (ImageView) view.findViewById(R.id.img_level);
        if (imageView != null) {
            id = R.id.listView;
            ListView listView = (ListView) view.findViewById(R.id.listView);
            if (listView != null) {
                id = R.id.night_header;
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.night_header);
                if (relativeLayout != null) {
                    id = R.id.switch_open;
                    SwitchCompatState switchCompatState = (SwitchCompatState) view.findViewById(R.id.switch_open);
                    if (switchCompatState != null) {
                        id = R.id.tv_title;
                        TextView textView = (TextView) view.findViewById(R.id.tv_title);
                        if (textView != null) {
                            id = R.id.v_split_line;
                            // v_split_line is fetched as a plain View, so its concrete type is not
                            // checked.
                            View findViewById = view.findViewById(R.id.v_split_line);
                            if (findViewById != null) {
                                // The cast requires a LinearLayout root; the constructor's four
                                // extra lookups then search this same inflated tree.
                                return new ActivityUpdateAlertBinding((LinearLayout) view, imageView, listView, relativeLayout, switchCompatState, textView, findViewById);
                            }
                        }
                    }
                }
            }
        }
        // The message reads "Missing required view with ID: " followed by the full resource name
        // of id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityUpdateAlertBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Returns a detached tree with no layout parameters from a parent; the caller attaches
        // getRoot() itself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityUpdateAlertBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the returned view is the layout root that bind casts, while a
        // non-null viewGroup only supplies layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_update_alert, viewGroup, false);
        // A true z needs a non-null viewGroup, since addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
