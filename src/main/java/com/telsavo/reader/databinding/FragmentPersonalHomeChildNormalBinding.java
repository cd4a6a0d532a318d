/*
 * Binds the personal home child layout: a RelativeLayout root with a comment list, a no-comment
 * area and its tip text, a bottom bar, and an included sliding tab layout wrapped in its own
 * binding. The short inflate uses no parent. The long one inflates, attaches to the parent if
 * asked, and hands the tree to bind. bind resolves the tip text, no-comment layout, list, included
 * tabs and bottom layout in that order, and throws a NullPointerException naming the first missing
 * ID.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.view.CommentPullToRefreshListView;

public final class FragmentPersonalHomeChildNormalBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final CommentPullToRefreshListView listView;

    @NonNull
    public final LinearLayout llNoComment;

    @NonNull
    public final SlidingTabLayoutTopBinding tabLayout;

    @NonNull
    public final TextView tvNoCommentTip;

    /**
     * The parameter order (tip, no-comment layout, list, tabs, bottom) follows bind's lookup
     * order, not the field order. Both LinearLayout arguments share a type, so swapping
     * llNoComment and bottomLayout would still compile but bind the wrong views.
     */
    public FragmentPersonalHomeChildNormalBinding(@NonNull RelativeLayout rootView,
                                                  @NonNull TextView tvNoCommentTip,
                                                  @NonNull LinearLayout llNoComment,
                                                  @NonNull CommentPullToRefreshListView listView,
                                                  @NonNull SlidingTabLayoutTopBinding tabLayout,
                                                  @NonNull LinearLayout bottomLayout) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.listView = listView;
        this.llNoComment = llNoComment;
        this.tabLayout = tabLayout;
        this.tvNoCommentTip = tvNoCommentTip;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPersonalHomeChildNormalBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPersonalHomeChildNormalBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_personal_home_child_normal, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPersonalHomeChildNormalBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves the failing ID for the message after the
        // block.
        missingId: {
            id = R.id.tv_no_comment_tip;
            TextView tvNoCommentTip = rootView.findViewById(id);
            if (tvNoCommentTip == null) {
                break missingId;
            }

            // The no-comment area is found under layout_third, so renaming that ID in the layout
            // makes bind throw here.
            id = R.id.layout_third;
            LinearLayout llNoComment = rootView.findViewById(id);
            if (llNoComment == null) {
                break missingId;
            }

            id = R.id.home_page_list;
            CommentPullToRefreshListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            // The include is found by its own ID, and SlidingTabLayoutTopBinding.bind then
            // resolves its children. A failure there throws from that binding before bottom_layout
            // is checked.
            id = R.id.include_tab_layout;
            View viewtabLayout = rootView.findViewById(id);
            if (viewtabLayout == null) {
                break missingId;
            }
            SlidingTabLayoutTopBinding tabLayout = SlidingTabLayoutTopBinding.bind(viewtabLayout);

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root, otherwise ClassCastException.
            return new FragmentPersonalHomeChildNormalBinding((RelativeLayout) rootView,
                    tvNoCommentTip, llNoComment, listView, tabLayout, bottomLayout);
        }
        // The local string reuses the block label's name; labels and variables live in separate
        // namespaces, so this compiles.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
