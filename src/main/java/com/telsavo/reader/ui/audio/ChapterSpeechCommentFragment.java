/*
 * A chapter comment list for the listen-to-book screen, built on BaseChapterCommentFragment, whose
 * list can never be pulled to refresh. The chapter name arrives through the arguments bundle and
 * is read in onViewCreated. That happens before the entry view is bound and the header and title
 * are restyled. Refresh-mode requests from the base class are always forced to DISABLED. The mode
 * that was asked for only decides whether the entry view is shown. Tapping that entry opens
 * ChapterCommentListActivity with the book id, chapter id and chapter name.
 */
package com.telsavo.reader.ui.audio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.ChapterCommentListActivity;
import com.telsavo.reader.ui.friendscircle.fragment.BaseChapterCommentFragment;

import app.util4.ActivityNavigator;
import app.util4.ClickUtils;
import analytics.events.EventTracker;

/**
 * 听书 章节评论列表
 */

public class ChapterSpeechCommentFragment extends BaseChapterCommentFragment {

    /**
     * Stays null until bindCommentEntry runs, which is why setRefreshMode checks it before use; it
     * starts hidden.
     */
    public View vEntry;
    /**
     * Starts as an empty string and is replaced in readArguments; Bundle.getString gives null when
     * the key is absent, so this can become null.
     */
    public String chapterName;

    public ChapterSpeechCommentFragment() {
        this.chapterName = "";
        this.hideLoading = true;
    }

    @NonNull
    public static ChapterSpeechCommentFragment newInstance(@Nullable String str) {
        ChapterSpeechCommentFragment chapterSpeechCommentFragment = new ChapterSpeechCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chapterName", str);
        chapterSpeechCommentFragment.setArguments(bundle);
        return chapterSpeechCommentFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_speech_comment;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_chapter_speech_comment;
    }

    @Override
    public void bindViews() {
        // Starts the base-class comment load with the values 1 and "ting".
        loadComments(1, "ting");
    }

    @Override
    public void setRefreshMode(@Nullable PullToRefreshBase.Mode mode) {
        // The list itself never refreshes by pulling. Only a request for BOTH makes the entry
        // visible; any other mode, null included, hides it, so a request for PULL_FROM_END still
        // leaves the entry GONE.
        PullToRefreshBase.Mode targetMode = PullToRefreshBase.Mode.DISABLED;

        super.setRefreshMode(targetMode);

        if (this.vEntry != null) {
            int visibility = mode == PullToRefreshBase.Mode.BOTH ? View.VISIBLE : View.GONE;
            this.vEntry.setVisibility(visibility);
        }
    }

    public final void styleTitleText() {
        // With no top bar this does nothing.
        LinearLayout topBar = getTopBarLayout();

        if (topBar == null) {
            return;
        }

        TextView title = topBar.findViewById(R.id.tv_title_name);
        if (title != null) {
            int colorId = R.color.white;
            title.setTextColor(ContextCompat.getColor(this.context, colorId));
        }
    }

    public final void configureHeaderLayout() {
        // The notice dialog is shown before the header lookup, so it still appears when the header
        // layout is missing.
        showDialog(-1, getString(R.string.hint_speech_comment_meanwhile_limit),
                getString(R.string.read_alert_ok), null);

        LinearLayout headerLayout = getHeaderLayout();

        if (headerLayout == null) {
            return;
        }

        ImageView closeButton = headerLayout.findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        View dividerView = headerLayout.findViewById(R.id.divider_line);
        if (dividerView != null) {
            dividerView.setBackgroundResource(R.color.night_line_color);
        }

        TextView primaryText = headerLayout.findViewById(R.id.header_title);
        TextView secondaryText = headerLayout.findViewById(R.id.header_subtitle);

        if (primaryText != null) {
            // The cast requires the header's parent to be a LinearLayout; other layout params
            // would throw ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryText.getLayoutParams();
            params.topMargin = ClickUtils.dp2px(50.0f);
            primaryText.setLayoutParams(params);
            primaryText.setTextColor(ContextCompat.getColor(this.context, R.color.gray_cd));
            primaryText.setTextSize(15.0f);
        }
        if (secondaryText != null) {
            LinearLayout.LayoutParams secondaryParams = (LinearLayout.LayoutParams) secondaryText.getLayoutParams();
            secondaryParams.bottomMargin = ClickUtils.dp2px(200.0f);
            secondaryText.setLayoutParams(secondaryParams);
            secondaryText.setTextColor(ContextCompat.getColor(this.context, R.color.gray_6e));
        }
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String name = args.getString("chapterName");
        this.chapterName = name;
    }

    public final void bindCommentEntry(View view) {
        // No null check: the inflated layout must contain R.id.app_v, or setVisibility throws.
        View entry = view.findViewById(R.id.app_v);
        this.vEntry = entry;
        entry.setVisibility(View.GONE);

        this.vEntry.setOnClickListener(v -> openCommentList(v));
    }

    @SensorsDataInstrumented
    private void openCommentList(View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("bookId", this.forumId);
        bundle.putLong("chapterId", this.chapterId);
        bundle.putString("chapterName", this.chapterName);

        ActivityNavigator.startActivity(getActivity(), ChapterCommentListActivity.class, bundle);
        EventTracker.trackListenBookClick(getActivity(), "allComments");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public boolean isDifferentChapter(long bookId, long chapterId) {
        // Returns true when either id differs; for example book 7 with chapter 12 against stored
        // book 7 with chapter 13 gives true.
        if (bookId == this.forumId && chapterId == this.chapterId) {
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Arguments are read first so chapterName is set before any click on the entry; the list
        // mode is disabled directly here in case setRefreshMode is never called.
        readArguments();
        bindCommentEntry(view);
        configureHeaderLayout();
        styleTitleText();

        adapter.setNameColorRes(R.color.white_alpha30);
        this.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
}
