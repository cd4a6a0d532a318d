/*
 * Binds the activity_mark layout to typed fields. inflate builds the tree and passes its root to
 * bind, which checks a fixed list of ids one by one and throws a NullPointerException naming the
 * first one that is absent. The view found under R.id.noDataLayout is wrapped in its own
 * LayoutCommonNodataBinding, so callers reach that part through the nested object rather than
 * through plain views. The finished binding keeps its views in public final fields and returns the
 * ConstraintLayout root from getRoot.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telsavo.reader.R;
import com.telsavo.reader.view.FlowTagLayout;

public final class ActivityMarkBinding implements ViewBinding {
    /**
     * Set from rootView; bind passes the same ConstraintLayout for both rootView and the separate
     * root parameter, and only rootView is stored.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final PullToRefreshRecyclerView recyclerList;
    @NonNull
    public final FlowTagLayout tagLayout;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    /**
     * Holds a nested binding rather than a View, built by LayoutCommonNodataBinding.bind from the
     * view found under R.id.noDataLayout.
     */
    @NonNull
    public final LayoutCommonNodataBinding noDataLayout;
    /**
     * The six text fields come from the ids first_text through sixth_text, which use snake_case
     * unlike the camelCase field names.
     */
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final TextView fifthText;
    @NonNull
    public final TextView sixthText;
    /**
     * Arguments arrive in the order bind passes them; rootView and root are separate parameters
     * that bind fills with the same view, and many neighbouring parameters share a type, so a
     * reordering still compiles but swaps views.
     */
    public ActivityMarkBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
                                @NonNull PullToRefreshRecyclerView recyclerList, @NonNull ConstraintLayout root,
                                @NonNull ConstraintLayout constraintLayout, @NonNull FlowTagLayout tagLayout,
                                @NonNull ImageView firstImage, @NonNull ImageView secondImage,
                                @NonNull LayoutCommonNodataBinding noDataLayout, @NonNull View placeHolderView,
                                @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
                                @NonNull TextView fourthText, @NonNull TextView fifthText, @NonNull TextView sixthText) {
        this.root = rootView;
        this.appBar = appBar;
        this.recyclerList = recyclerList;
        this.tagLayout = tagLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.noDataLayout = noDataLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false and attaches by hand, so bind always receives the
     * layout's own ConstraintLayout root; passing true with a null parent fails at addView, after
     * which bind is never reached.
     */
    @NonNull
    public static ActivityMarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_mark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is assigned before its lookup, so the exception below names the missing view; when
     * several are missing, the first in the chain is the one reported.
     */
    @NonNull
    public static ActivityMarkBinding bind(@NonNull View rootView) {
        // Looks up every required child view; a missing one ends in the exception below.
        int id;
        missingId:
        {
            id = R.id.appBar;
            AppBarLayout appBar = rootView.findViewById(R.id.appBar);
            if (appBar != null) {
                id = R.id.recyclerList;
                PullToRefreshRecyclerView recyclerList = rootView.findViewById(R.id.recyclerList);
                if (recyclerList != null) {
                    // The cast happens before the tag_layout lookup and leaves id unchanged, so a
                    // root that is not a ConstraintLayout throws ClassCastException here instead
                    // of the missing-view exception.
                    ConstraintLayout root = (ConstraintLayout) rootView;
                    id = R.id.tag_layout;
                    // R.id.tag_layout and R.id.tagLayout are two different ids: the first must be
                    // a ConstraintLayout and the second a FlowTagLayout, and both must be present.
                    ConstraintLayout constraintLayout = rootView.findViewById(R.id.tag_layout);
                    if (constraintLayout != null) {
                        id = R.id.tagLayout;
                        FlowTagLayout tagLayout = rootView.findViewById(R.id.tagLayout);
                        if (tagLayout != null) {
                            id = R.id.firstImage;
                            ImageView firstImage = rootView.findViewById(R.id.firstImage);
                            if (firstImage != null) {
                                id = R.id.secondImage;
                                ImageView secondImage = rootView.findViewById(R.id.secondImage);
                                if (secondImage != null) {
                                    id = R.id.noDataLayout;
                                    // Found as a plain View because it only feeds the nested
                                    // binding; that nested bind runs before place_holder_view and
                                    // the text views are checked.
                                    View noDataLayout = rootView.findViewById(R.id.noDataLayout);
                                    if (noDataLayout != null) {
                                        LayoutCommonNodataBinding binding = LayoutCommonNodataBinding.bind(noDataLayout);


                                        // placeHolderView must be present for bind to succeed.
                                        id = R.id.place_holder_view;
                                        View placeHolderView = rootView.findViewById(R.id.place_holder_view);
                                        if (placeHolderView != null) {

                                            id = R.id.first_text;
                                            TextView firstText = rootView.findViewById(R.id.first_text);
                                            if (firstText != null) {
                                                id = R.id.second_text;
                                                TextView secondText = rootView.findViewById(R.id.second_text);
                                                if (secondText != null) {
                                                    id = R.id.third_text;
                                                    TextView thirdText = rootView.findViewById(R.id.third_text);
                                                    if (thirdText != null) {
                                                        id = R.id.fourth_text;
                                                        TextView fourthText = rootView.findViewById(R.id.fourth_text);
                                                        if (fourthText != null) {
                                                            id = R.id.fifth_text;
                                                            TextView fifthText = rootView.findViewById(R.id.fifth_text);
                                                            if (fifthText != null) {
                                                                id = R.id.sixth_text;
                                                                TextView sixthText = rootView.findViewById(R.id.sixth_text);
                                                                if (sixthText != null) {
                                                                    return new ActivityMarkBinding((ConstraintLayout) rootView, appBar, recyclerList,
                                                                            root, constraintLayout, tagLayout,
                                                                            firstImage, secondImage, binding,
                                                                            placeHolderView, firstText, secondText, thirdText,
                                                                            fourthText, fifthText, sixthText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the last assigned id into a readable name for the message, for
        // example fifth_text if that view is the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
