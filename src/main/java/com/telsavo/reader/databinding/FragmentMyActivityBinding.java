/*
 * Wraps a FrameLayout-rooted layout that holds one pull-to-refresh list view. The one-argument
 * inflate delegates with no parent and no attaching. The three-argument form inflates the layout
 * and passes the tree to bind, which requires the list view and otherwise throws a
 * NullPointerException naming its ID.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;

public final class FragmentMyActivityBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final PullToRefreshListView listView;

    public FragmentMyActivityBinding(
        @NonNull FrameLayout rootView,
        @NonNull PullToRefreshListView listView
    ) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @Override
	@NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout params from a parent until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View root2 = inflater.inflate(R.layout.fragment_my_activity, root, false);
        // When attachToRoot is true, root must be non-null or addView throws.
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static FragmentMyActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The list is looked up by a literal resource ID. If it is missing, the error names
            // whatever resource that number resolves to.
            id = 2131300448;
            PullToRefreshListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout, or it throws
            // ClassCastException.
            return new FragmentMyActivityBinding((FrameLayout) rootView, listView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
