/*
 * Shows one web page in a pull-to-refresh WebView. newInstanceWithOptions stores the URL, pager
 * position, color resource and showType in the arguments, and onCreate reads them back.
 * onCreateView builds the view and then sets created; loadData loads the URL once, after the view
 * exists and the page is visible to the user. A ReadTimer is driven from lifecycle and visibility
 * callbacks, and it reports only when showType is set. EventBus subscribers on the main thread
 * scroll to the top and refresh, reload after an ItemEvent, or finish the host activity after a
 * LoadEvent.
 */
package com.telsavo.reader.ui.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.view.PullToRefreshCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

import app.event.CountEvent;
import app.event.ItemEvent;
import app.event.LoadEvent;
import app.filter2.ReadTimer;
import app.util4.ColorDrawableUtils;
import app.constant.ApiUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseSlidingFragment {
    /**
     * WebView组件
     */
    public BaseWebView webView;
    /**
     * 接收处理用户下拉刷新WebView请求的对象，对应界面布局对象
     */
    public PullToRefreshCommonWebView refreshView;
    /**
     * WebView当前浏览的链接地址，有前面传来
     */
    public String url;
    /**
     * 该页面在WebViewPager中的位置索引
     */
    public int position = -1;
    /**
     * Color resource ID for the refresh view background; -1 leaves the background unchanged.
     */
    public int colorId = -1;
    /**
     * 页面滚动监听
     */
    public BaseWebView.OnScrollChangedListener scrollListener;

    /**
     * Receives calls from the lifecycle and visibility callbacks; its report and URL settings are
     * made in initHelper.
     */
    public final ReadTimer helper = new ReadTimer();
    /**
     * When true, the root view is transparent, the helper reports, the page URL is passed to the
     * helper, and a CountEvent of 1 also triggers a refresh.
     */
    public boolean showType = false;

    /**
     * 按链接和位置创建页面
     *
     * @param url      WEBView加载的链接地址
     * @param position WEBView在WEBViewPager中的位置索引
     * @return 页面对象
     */
    public static WebViewFragment newInstanceAtPosition(String url, int position) {
        return newInstanceWithListener(url, position, null);
    }

    /**
     * 按链接、位置和滚动监听创建页面
     *
     * @param url      WEBView加载的链接地址
     * @param position WEBView在WEBViewPager中的位置索引
     * @return 页面对象
     */
    public static WebViewFragment newInstanceWithListener(String url, int position,
            BaseWebView.OnScrollChangedListener onScrollChangedListener) {
        // Uses -1 for no color and false for showType.
        return newInstanceWithOptions(url, position, -1, false, onScrollChangedListener);
    }

    /**
     * 按全部参数创建页面，参数写入arguments
     *
     * @param colorId  背景颜色资源ID，-1表示不设置
     * @param showType 是否透明背景并上报停留
     * @return 页面对象
     */
    public static WebViewFragment newInstanceWithOptions(String url, int position, int colorId,
            boolean showType, BaseWebView.OnScrollChangedListener onScrollChangedListener) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        // These keys must match the ones readArguments reads in onCreate.
        b.putString("mUrl", url);
        b.putInt("position", position);
        b.putInt("ColorId", colorId);
        b.putBoolean("showType", showType);
        fragment.setArguments(b);
        // The listener is kept only in the field, not in the arguments, so a fragment that is
        // re-created from its arguments has no listener.
        if (onScrollChangedListener != null)
            fragment.setScrollListener(onScrollChangedListener);

        return fragment;
    }

    /**
     * 只传页面链接创建页面，位置索引为-1
     *
     * @param url 页面链接
     * @return 页面对象
     */
    public static WebViewFragment newInstanceForUrl(String url) {
        // Uses -1 as the position, which is the same value as the field's default.
        return newInstanceAtPosition(url, -1);
    }

    public void stopHelperIfReady() {
        // Before onCreateView finishes, created is false and nothing is reported.
        if (created) {
            helper.reportStay();
        }
    }

    public int getScrollY() {
        // Returns 0 before the view is built or after onDestroy has cleared webView.
        if (webView != null)
            return webView.getScrollY();
        return 0;
    }

    public void setScrollListener(BaseWebView.OnScrollChangedListener listener) {
        this.scrollListener = listener;
        // If the view is not built yet, the listener is stored here and attached later in
        // initWebView.
        if (this.refreshView != null)
            this.refreshView.setOnScrollChanged(scrollListener);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.createView(R.layout.fragment_webview, 2,
                container);
        // Order matters. initWebView sets refreshView, which applyBackgroundColor needs.
        // created is set last, so loading and reporting wait for a complete view.
        setTransparentBackground(layout);
        // The tag is the position read from the arguments, or -1 when no position was given.
        layout.setTag(position);
        initWebView(layout);
        applyBackgroundColor();
        initHelper();
        created = true;
        return layout;
    }

    public final void setTransparentBackground(View layout) {
        if (layout == null) {
            return;
        }

        if (!showType) {
            return;
        }
        // Applied only for showType pages; other pages keep the layout's own background.
        layout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 释放WebView并停止helper
     */
    @Override
    public void onDestroy() {
        // Clears the WebView callbacks and stops loading before detaching and destroying it. Any
        // exception is caught and printed, so a failure in this teardown does not crash the
        // destroy.
        super.onDestroy();
        try {
            if (this.webView != null) {
                this.webView.setWebViewClient(null);
                this.webView.setWebChromeClient(null);
                this.webView.setDownloadListener(null);
                this.webView.setOnScrollChangedCallback(null);
                this.webView.stopLoading();
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                this.webView.removeAllViews();
                this.webView.destroy();
                this.webView = null;
            }
            // Runs even when webView was already null.
            this.helper.onShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports straight away for showType pages that are already visible when the view appears.
        if (showType && isPageVisible()) {
            helper.reportStay();
        }
        // May return without loading if the page is not yet visible; onVisibleToUser or the base
        // class can trigger it later.
        loadData();
    }

    /**
     * 加载页面数据
     */
    @Override
    public void loadData() {
        // Runs at most once per instance. It needs a created view that is visible to the user,
        // then sets loaded.
        if (!created || !userVisible || loaded) {
            return;
        }
        // Loads only if the URL is not empty and differs from what the WebView already shows.
        loadUrlIfChanged();

        loaded = true;
        helper.onHidden();
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        // Called each time the page leaves the user's view, mirroring the onHidden call in
        // onVisibleToUser.
        helper.onShown();
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        helper.onHidden();
        // Calls reportStay only once created is set.
        stopHelperIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 页面可见且已创建时，按事件类型滚回顶部并刷新
     *
     * @param event {@link CountEvent}事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastClickStore(CountEvent event) {
        if (null == event) {
            return;
        }
        // Read before the visibility checks; its value picks the action below.
        int index = event.count;
        if (!userVisible || !created) {
            return;
        }
        if (null == refreshView) {
            return;
        }
        if (null == webView) {
            return;
        }
        if (refreshView.isRefreshing()) {
            return;
        }
        // A count of 2 always scrolls to the top and calls setRefreshing. A count of 1 does so only when
        // showType is set. Nothing happens while refreshView.isRefreshing() returns true.
        if (index == 2 || (index == 1 && showType)) {
            webView.scrollTo(0, 0);
            refreshView.setRefreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        if (null == webView) {
            return;
        }
        // Reloads the current URL whenever the view exists, whether or not the page is visible.
        webView.loadUrlInternal(url, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    /**
     * 关闭所在的Activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrimMemory(LoadEvent event) {
        // Finishes the host only when context is an Activity that is not already finishing.
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * 从前面传来的参数包里面读取链接地址、位置、背景颜色和显示类型
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments, url stays null and position and colorId keep their -1 defaults.
        if (null != arguments) {
            url = arguments.getString("mUrl");
            position = arguments.getInt("position", -1);
            colorId = arguments.getInt("ColorId", -1);
            showType = arguments.getBoolean("showType", false);
        } else {
            showType = false;
        }
    }

    /**
     * 改变背景颜色
     */
    public final void applyBackgroundColor() {
        if (colorId == -1) {
            return;
        }
        // Uses refreshView, so this must run after initWebView.
        refreshView.setBackgroundColor(
                ColorDrawableUtils.getColorFromContext(context, colorId));
    }

    /**
     * 将WebView的UrlPath值传入helper
     */
    public final void initHelper() {
        String webUrl = this.url;
        // Reporting follows showType; the helper gets the page URL only for showType pages and an
        // empty string otherwise.
        helper.setReportEnabled(showType);
        if (showType) {
            helper.onEvent(url);

        } else {
            helper.onEvent("");
        }
        // The second argument is true only when the page URL equals ApiUrls.dashenUrl; a null URL
        // gives false.
        helper.init(context, webUrl != null && webUrl.equals(ApiUrls.dashenUrl));
    }

    /**
     * 初始化下拉刷新控件和WebView
     *
     * @param layout 页面根View
     */
    public final void initWebView(View layout) {
        // 布局获取
        LinearLayout header = getHeaderLayout();
        LinearLayout footer = getBottomBarLayout();
        // 获取WebView对象，并初始化
        refreshView = (PullToRefreshCommonWebView) layout
                .findViewById(R.id.frag_wv_refreshview);
        // The WebView belongs to the pull-to-refresh view, so both fields point into the same
        // layout.
        webView = refreshView.getRefreshableView();
        webView.initView(getActivity(), refreshView, header, footer, null);
        if (null != scrollListener) {
            // Attaches a listener that setScrollListener stored before the view existed.
            refreshView.setOnScrollChanged(scrollListener);
        }
        setHeaderTopMargin(24);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // 错误提示框点击
        if (id == R.id.v_loading_fail) {
            // Tapping the load-failure view retries the current URL.
            loadUrlIfChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requires webView to be non-null. Example: with url "a" and webView.getUrl() returning "a",
     * nothing is loaded; when getUrl() returns null, "a" is loaded.
     */
    public void loadUrlIfChanged() {
        // 加载WebView页面，但只有链接有变化才加载
        if (!TextUtils.isEmpty(url) && !url.equals(webView.getUrl())) {
            webView.loadUrlInternal(url, true);
        }
    }
}
