/*
 * Shows the current account's recommend-ticket count in an empty-state panel that sits above a
 * child fragment listing vote records. onCreateView adds the child fragment, inflates the panel,
 * and only then registers a listener on the child, because the listener uses both the child and
 * the panel. The child's data-state callbacks hide the panel when records exist and show it
 * otherwise. onActivityCreated fills in the count.
 */
package com.telsavo.reader.ui.user.vote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseFragment;

import account.Account;
import account.AccountManager;
/**
 * 推荐票详情
 */
public class FragmentRecommendVote extends BaseFragment {
    /**
     * Despite its name, this holds the current Account, fetched again each time updateVotesText
     * runs.
     */
    public Account presenter;
    public FragmentRecommendVoteChild childFragment;
    public ViewStub emptyViewStub;
    public TextView votesText;
    public View contentView;

    public FragmentRecommendVote() {
    }


    public static FragmentRecommendVote newInstance() {
        return new FragmentRecommendVote();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View parent = createView(R.layout.fragment_recommend_vote, 0, container);

        setupChildFragment(parent);

        bindChildListener();
        return parent;
    }

    public final void setupChildFragment(View parent) {
        childFragment = FragmentRecommendVoteChild.newInstance();
        // This commit runs asynchronously, but the listener is set on the instance right away, so
        // it is in place before the child loads its first page.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_vote_list, childFragment)
                .commit();
        contentView = inflateEmptyView(parent);
        // The panel starts out visible and stays so until the child reports that it has records.
        contentView.setVisibility(View.VISIBLE);
    }

    public final View inflateEmptyView(View view) {
        emptyViewStub = view.findViewById(R.id.layout_no_content_viewstub);
        emptyViewStub.setLayoutResource(R.layout.layout_votes_empty);
        // Inflating replaces the stub in the view tree, so a stub can be inflated only once per
        // parent view.
        emptyViewStub.inflate();
        // The inflated panel is found by its own layout id, since the stub's id no longer resolves
        // after inflation.
        LinearLayout emptyLayout = view.findViewById(R.id.layout_votes_empty);
        votesText = view.findViewById(R.id.tv_vote_count);
        return emptyLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateVotesText();
    }

    public final void updateVotesText() {
        presenter = AccountManager.getInstance().getCurrentAccount();
        // The empty-string prefix turns the numeric ticket count into text.
        votesText.setText("" + presenter.getRecommendTicket());
    }

    public final void bindChildListener() {
        childFragment.setDataStateListener(new FragmentRecommendVoteChild.DataStateListener() {
            @Override
            public void onDataStateChanged(boolean hasData) {
                contentView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are only passed on to analytics tracking; the id that is read drives nothing.
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
