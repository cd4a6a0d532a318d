/*
 * Holds the views of the category screen's layout: a filter view, a sub-category container and
 * list, and a view pager under a LinearLayout root. inflate creates the layout and hands it to
 * bind, which looks each view up in turn and throws, naming the id, at the first one missing.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.search.SearchFiltrateView;

@SuppressWarnings("all")
public final class ActivityCategoryBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SearchFiltrateView searchFiltrateView;

    @NonNull
    public final FrameLayout subCategoryContainer;

    @NonNull
    public final RecyclerView subCategoryList;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Stores the views without checking them; bind is where each is confirmed non-null.
     */
    public ActivityCategoryBinding(@NonNull LinearLayout rootView,
            @NonNull SearchFiltrateView searchFiltrateView,
            @NonNull FrameLayout subCategoryContainer,
            @NonNull RecyclerView subCategoryList,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.searchFiltrateView = searchFiltrateView;
        this.subCategoryContainer = subCategoryContainer;
        this.subCategoryList = subCategoryList;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view the layout's own root, which bind casts and stores.
        View root = inflater.inflate(R.layout.activity_category, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCategoryBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so the throw below can name the view not found.
        int id;
        // Any break leaves this block and reaches the throw; only finding all four views reaches
        // the return.
        missingId:
        {
            id = R.id.search_filtrate_view;
            SearchFiltrateView searchFiltrateView = rootView.findViewById(id);
            if (searchFiltrateView == null) {
                break missingId;
            }

            id = R.id.sub_category_container;
            FrameLayout subCategoryContainer = rootView.findViewById(id);
            if (subCategoryContainer == null) {
                break missingId;
            }

            id = R.id.sub_category_list;
            RecyclerView subCategoryList = rootView.findViewById(id);
            if (subCategoryList == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new ActivityCategoryBinding((LinearLayout) rootView, searchFiltrateView,
                    subCategoryContainer, subCategoryList, viewPager);
        }
        // Resolves the id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
