/*
 * Holds typed references to a category content list layout: a pull-to-refresh recycler list and an
 * included no-data layout wrapped in its own binding. inflate builds the view tree from the layout
 * resource and passes it to bind. bind looks up each required child by ID and throws a
 * NullPointerException naming the first one it cannot find. The constructor only stores what bind
 * hands it.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telsavo.reader.R;

public final class FragmentCategoryContentListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final PullToRefreshRecyclerView contentList;

    @NonNull
    public final LayoutCommonNodataBinding noDataLayout;

    public FragmentCategoryContentListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull PullToRefreshRecyclerView contentList,
        @NonNull LayoutCommonNodataBinding noDataLayout
    ) {
        this.rootView = rootView;
        this.contentList = contentList;
        this.noDataLayout = noDataLayout;
    }

    @Override
	@NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCategoryContentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated with attachToRoot false, so the parent only supplies layout params
        // here; it is added separately below, and only when asked. If attachToRoot is true, root
        // must be non-null or addView throws.
        View root2 = inflater.inflate(R.layout.fragment_category_content_list, root, false);
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static FragmentCategoryContentListBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id holding the ID
        // that failed; the code after the block reports it.
        missingId: {
            id = R.id.content_list;
            PullToRefreshRecyclerView contentList = rootView.findViewById(id);
            if (contentList == null) {
                break missingId;
            }

            View noDataLayout;
            id = R.id.no_data_layout;
            noDataLayout = rootView.findViewById(id);
            if (noDataLayout == null) {
                break missingId;
            }
            // The no-data view is an included layout, so its own binding resolves its children and
            // may throw for views missing inside it.
            LayoutCommonNodataBinding binding_noDataLayout = LayoutCommonNodataBinding.bind(noDataLayout);

            // This cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new FragmentCategoryContentListBinding((ConstraintLayout) rootView, contentList,
                binding_noDataLayout);
        }
        // Reached only through a break; getResourceName turns the failing ID into its
        // package:type/name form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
