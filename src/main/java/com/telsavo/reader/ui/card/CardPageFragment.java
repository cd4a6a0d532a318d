package com.telsavo.reader.ui.card;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.card.common.cardcontroller.CardPage;
import com.telsavo.reader.ui.redpacket.RedPacketCenterFragment;

import app.util.unicode.Logger;
import app.event.CountEvent;
import app.event.NightModeEvent;
import app.card.feed.AttachListener;
import app.card.feed.VisibilityListener;
import app.util4.DisplayUtils;
import analytics.events.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts one CardPage inside a sliding tab and ties it to the fragment lifecycle. onCreateView
 * reads the page id and need_request flag from the arguments, releases any earlier CardPage and
 * builds a new one. onViewCreated then attaches the scroll listener, shifts the empty and loading
 * views down, reports a page view when visible and starts loading when need_request is set.
 * Callbacks from the CardPage switch the base layout between empty, error and loading states.
 * Main-thread EventBus events trigger scroll-to-top refreshes, and onDestroyView releases the page
 * and clears loaded.
 */
public class CardPageFragment extends BaseSlidingFragment {
    /**
     * Kept in the field so it can be removed from the current CardPage and re-added to the next
     * one after the view is recreated.
     */
    public RecyclerView.OnScrollListener scrollListener;
    public CardPage cardPage;
    public String pageId;
    /**
     * When true, onViewCreated calls loadData at once; it is set from the need_request argument.
     */
    public boolean needRequest = false;
    /**
     * Gates onFastClickStore: only while enabled does a CountEvent with count 1 scroll up and
     * refresh.
     */
    public boolean fastClickEnabled;

    /**
     * Load results from the CardPage: visible false shows the empty layout, and active false shows
     * the network error.
     */
    public final VisibilityListener pageListener = new VisibilityListener() {
        @Override
        public void onVisibleChanged(boolean visible) {
            if (!visible) {
                baseLayout.setEmptyView(R.drawable.icon_pop_bookshelf_null, "\u8fd8\u6ca1\u6709\u4e66\u7c4d\u54e6", null, null);
                showEmpty2();
            }
        }

        @Override
        public void onActiveChanged(boolean active) {
            if (active) {
                // Hides only an empty view that exists and is shown, so other states are left as
                // they are.
                if (baseLayout.emptyView != null && baseLayout.emptyView.getVisibility() == View.VISIBLE) {
                    hideEmpty();
                }
            } else {
                showNetworkError();
            }
        }
    };

    /**
     * Passed to the CardPage constructor; attach shows the loading layout and detach hides it.
     */
    public final AttachListener cardCallback = new AttachListener() {
        @Override
        public void onAttached() {
            showLoading2();
        }

        @Override
        public void onDetached() {
            hideLoading2();
        }
    };

    /**
     * 将空布局和加载布局下移44dp
     */
    private void adjustLayoutMargins() {
        // Fresh params replace the existing ones, so both views fill the parent and only the top
        // margin changes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DisplayUtils.scaleIntToPx(context, 44), 0, 0);
        baseLayout.emptyView.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(0, DisplayUtils.scaleIntToPx(context, 44), 0, 0);
        baseLayout.animationContainer.setLayoutParams(params2);
    }

    /**
     * Always requests loading once the view exists and stores no page position, so onCreateView
     * tags the view with getInt's default of 0.
     */
    public static CardPageFragment newInstance(String pageId) {
        CardPageFragment pageFragment = new CardPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        bundle.putBoolean("need_request", true);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Only the tab whose index equals defaultIndex loads as soon as its view exists. For example,
     * index 2 with defaultIndex 0 waits for a later loadData call.
     */
    public static CardPageFragment newInstanceWithIndex(String pageId, int index, int defaultIndex) {
        CardPageFragment pageFragment = new CardPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        bundle.putInt(RedPacketCenterFragment.pagePositionKey, index);
        bundle.putBoolean("need_request", defaultIndex == index);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * created is set in onCreateView, so a call before the view exists reports nothing.
     */
    public void reportIfVisible() {
        if (created) {
            trackPageView();
        }
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getString("page_id");
            // Defaults to false when the key is absent.
            needRequest = bundle.getBoolean("need_request", false);
        }
    }

    public void stopCardPage() {
        // Does nothing before onCreateView or after onDestroyView, when there is no page.
        if (cardPage != null) {
            cardPage.registerExposure();
        }
    }

    public final void postLayoutAdjust() {
        // Posting runs the margin change on a later main-thread pass instead of inside
        // onViewCreated.
        baseLayout.emptyView.post(new Runnable() {
            @Override
            public void run() {
                adjustLayoutMargins();
            }
        });
    }

    public final void updateUserVisibleHint() {
        if (cardPage != null) {
            // Reporting follows the fragment's user-visible hint at the moment of the call.
            cardPage.setReportEnabled(getUserVisibleHint());
        }
    }

    public void setFastClickEnabled(boolean enabled) {
        fastClickEnabled = enabled;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        // A null listener is ignored and the previous one stays set. Otherwise the old listener is
        // removed before the new one is added, so re-applying the same listener in onViewCreated
        // does not register it twice.
        if (listener == null) {
            return;
        }
        if (cardPage != null) {
            cardPage.removeScrollListener(this.scrollListener);
        }
        this.scrollListener = listener;
        if (cardPage != null) {
            cardPage.addScrollListener(listener);
        }
    }

    public void reloadCardPage() {
        if (cardPage != null) {
            cardPage.unregisterExposure();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the retry button reacts here; every click is tracked afterwards.
        switch (v.getId()) {
            case R.id.tip_btn:
                cardPage.startLoad();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cardPage != null) {
            cardPage.refreshAdapterIfIdle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) createView(R.layout.fragment_card_page, 2, container);
        // A transparent background lets the host's background show through; created enables
        // reportIfVisible from now on.
        view.setBackgroundColor(0x00000000);
        created = true;

        if (getArguments() != null) {
            // The tab index becomes the view tag; without a pagePositionKey entry getInt returns
            // 0.
            view.setTag(getArguments().getInt(RedPacketCenterFragment.pagePositionKey));
        }

        // A page left from an earlier view is released before readArguments and the new page
        // replace it.
        if (cardPage != null) {
            cardPage.release();
        }
        readArguments();
        cardPage = new CardPage(getActivity(), pageId, cardCallback);
        cardPage.setLoadCallback(pageListener);

        // Runs after the new page exists, so the hint is applied to it.
        updateUserVisibleHint();
        baseLayout.contentView.setBackgroundResource(R.color.cl_ffffff_121212);

        cardPage.createView(inflater, view, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cardPage != null) {
            cardPage.release();
            // The listener is removed from the page but kept in the field, so the next
            // onViewCreated can attach it again.
            cardPage.removeScrollListener(scrollListener);
            cardPage.setFlingListener(null);
            cardPage = null;
        }
        // Clearing loaded makes night-mode refreshes do nothing until loadData runs again.
        loaded = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastClickStore(CountEvent event) {
        int count = event.count;
        // Only count 1 acts; for example, count 2 leaves the page untouched.
        if (cardPage != null && fastClickEnabled && count == 1) {
            cardPage.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cardPage != null) {
            Logger.logErrorChunked("\u4e66\u57ce\u4e0d\u53ef\u89c1\u4e86", pageId);
            cardPage.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardPage(NightModeEvent event) {
        // loaded keeps this from refreshing a page that never started loading.
        if (cardPage != null && loaded) {
            cardPage.scrollToTopAndRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardPage != null) {
            Logger.logErrorChunked("\u4e66\u57ce\u53ef\u89c1\u4e86", pageId);
            cardPage.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // cardPage is set here because onCreateView builds one before returning the view.
        cardPage.onViewCreated(view, savedInstanceState);
        setScrollListener(scrollListener);
        super.onViewCreated(view, savedInstanceState);
        postLayoutAdjust();
        // A page view may be tracked here and again through reportIfVisible when the tab becomes
        // visible.
        if (isPageVisible()) {
            trackPageView();
        }
        if (needRequest) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // A hidden tab skips loading and loaded stays false, so a later loadData call once it is
        // visible starts it.
        if (isPageVisible()) {
            cardPage.startLoad();
            loaded = true;
        }
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        if (cardPage != null) {
            cardPage.onPageHidden();
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        if (cardPage != null) {
            // The page is told it is shown before the page view is reported.
            cardPage.onPageShown();
        }
        reportIfVisible();
    }

    public final void trackPageView() {
        Context context = this.context;
        // No context means no tracking; the call returns quietly.
        if (context == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", mapPageType(pageId));
        EventTracker.trackView(context, "shucheng", null, map);
    }

    /**
     * Matching is exact and case-sensitive, so android_new is returned unchanged while Android_new
     * gives new. Unknown ids pass through as they are, and null gives an empty string.
     */
    public final String mapPageType(String pageType) {
        if (pageType == null) {
            return "";
        }
        // android_free -> 免费 free
        // Android_nansheng -> 男频 male
        // Android_nvsheng -> 女频 female
        // Android_new -> 新书 new
        if ("android_free".equals(pageType)) {
            return "free";
        } else if ("Android_nansheng".equals(pageType)) {
            return "male";
        } else if ("Android_nvsheng".equals(pageType)) {
            return "female";
        } else if ("Android_new".equals(pageType)) {
            return "new";
        } else {
            return pageType;
        }
    }
}
