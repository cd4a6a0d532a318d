/*
 * Gathers the views of the category detail screen into one binding: app bar, filter view, group,
 * images, recycler view, title text, tab layout, view pager and a status view. inflate creates the
 * layout tree and passes it to bind. bind looks up every required child in a fixed order and
 * throws a NullPointerException naming the first ID it cannot find. bind also requires the
 * constraint and coordinator layouts, the right image and the title view to be present, though the
 * binding keeps no field for them.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.store.view.FilterView;
import com.telsavo.reader.view.SpecialFontTextView;
import com.telsavo.reader.view.tablayout.TabLayout;

public final class FragmentCategoryDetailBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final FilterView filterView;

    /**
     * This is a ConstraintLayout Group, so changing its visibility applies to every view it
     * references.
     */
    @NonNull
    public final Group group;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView rightImageRtl;

    @NonNull
    public final SpecialFontTextView titleText;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final View viewStatus;

    /**
     * Only arguments with matching fields are stored. contentLayout, constraintLayout,
     * coordinatorLayout, rightImage and titleView are accepted but not kept, so callers cannot
     * reach them through this binding.
     */
    public FragmentCategoryDetailBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBarLayout,
        @NonNull ConstraintLayout contentLayout,
        @NonNull ConstraintLayout constraintLayout,
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull FilterView filterView,
        @NonNull Group group,
        @NonNull ImageView leftImage,
        @NonNull RecyclerView recyclerView,
        @NonNull ImageView rightImage,
        @NonNull ImageView rightImageRtl,
        @NonNull SpecialFontTextView titleText,
        @NonNull View titleView,
        @NonNull TabLayout tabLayout,
        @NonNull ViewPager viewPager,
        @NonNull View viewStatus
    ) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.filterView = filterView;
        this.group = group;
        this.leftImage = leftImage;
        this.recyclerView = recyclerView;
        this.rightImageRtl = rightImageRtl;
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.viewStatus = viewStatus;
    }

    @Override
	@NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCategoryDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent supplies only layout params during inflation. The view is attached just when
        // attachToRoot is true, which then needs a non-null root.
        View root2 = inflater.inflate(R.layout.fragment_category_detail, root, false);
        if (attachToRoot) {
            root.addView(root2);
        }
        return bind(root2);
    }

    @NonNull
    public static FragmentCategoryDetailBinding bind(@NonNull View rootView) {
        int id;
        // Every step assigns id before its lookup, so breaking out leaves the failing ID in id for
        // the error message after the block.
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            // The root itself serves as the content layout. The cast throws ClassCastException if
            // the root is not a ConstraintLayout, but only after the app bar lookup has passed,
            // since a missing app bar breaks out first.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // Unlike its neighbours, this lookup uses a literal ID. A failure here reports
            // whatever resource name that number resolves to, and getResourceName throws
            // Resources.NotFoundException if it resolves to none.
            id = 2131296789;
            ConstraintLayout constraintLayout = rootView.findViewById(id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = R.id.filter_view;
            FilterView filterView = rootView.findViewById(id);
            if (filterView == null) {
                break missingId;
            }

            id = R.id.group;
            Group group = rootView.findViewById(id);
            if (group == null) {
                break missingId;
            }

            id = R.id.left_image;
            ImageView leftImage = rootView.findViewById(id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // This view must exist for bind to succeed even though no field keeps it.
            id = R.id.right_image;
            ImageView rightImage = rootView.findViewById(id);
            if (rightImage == null) {
                break missingId;
            }

            // This also uses a literal ID, so a failure here is reported under whatever name that
            // number resolves to.
            id = 2131298977;
            ImageView rightImageRtl = rootView.findViewById(id);
            if (rightImageRtl == null) {
                break missingId;
            }

            id = R.id.title_text;
            SpecialFontTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            View titleView;
            id = R.id.title_view;
            titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            View viewStatus;
            id = R.id.view_status;
            viewStatus = rootView.findViewById(id);
            if (viewStatus == null) {
                break missingId;
            }

            // contentLayout goes in twice, as the binding root and as the content layout argument,
            // so both refer to the same view.
            return new FragmentCategoryDetailBinding(contentLayout, appBarLayout,
                contentLayout, constraintLayout, coordinatorLayout, filterView, group, leftImage,
                recyclerView, rightImage, rightImageRtl, titleText, titleView, tabLayout, viewPager,
                viewStatus);
        }
        // Runs only after a break, with id still holding the first ID whose lookup returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
