/*
 * A WebView subclass that sets up its own settings and routes every page load through one path:
 * format the URL, append common query parameters, write token and commonParam cookies, then load
 * and start a page-load record. Page script reaches the app only through a single JsBridge
 * registered as "telsavo", and only WebViewErrorClient clients are accepted. The static
 * ChromeClient holds the view weakly and reads its fields to drive the title text, the loading
 * layout (failLayout) and pull-to-refresh completion from load progress. The scroll offset saved
 * in onScrollChanged is used by onDraw and onTouchEvent to shift drawing and touch points inside
 * the top padding. initInternal creates jsBridge, so initView must run before setJsCall.
 */
package com.telsavo.reader.webapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.store.RefreshGroup;
import com.telsavo.reader.view.PullToRefreshCommonWebView;

import app.reader.core.net.api.AccountApi;
import app.reader.core.account.AppUser;
import com.telsavo.reader.user.UserInfo;
import app.util4.AppSettings;
import app.constant.JsBridgeHandler;
import app.constant.WebViewErrorClient;
import common.base.app.util.download.ApkDownloader;
import app.common.log.ProgressLogger;
import common.base.monitor.manager.PageLoadMonitor;
import common.base.monitor.model.PageRecord;
import jscallback.JsCallbackManager;
import app.bridge.dns.WebRequests;
import support.net.param.util.ParamUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 自定义Webview
 *
 */
public class BaseWebView extends WebView {

    /**
     * Set by the constructors and replaced in initView; ChromeClient reads it for string
     * resources, JsBridge passes it to the handler, and downloadApk casts it to Activity.
     */
    public Context context;
    public JsBridge jsBridge;
    /**
     * Reset to false by every load, reload, back/forward navigation and retry.
     */
    public boolean shouldShowErrView = false;

    public ScrollCallback scrollCallback;
    public boolean errViewShown = false;
    public TextView titleView;
    public String pageTitle = "";
    public PullToRefreshCommonWebView refreshView;
    public ViewGroup failLayout;
    public RefreshGroup refreshGroup;
    public ViewGroup errorLayout;
    public boolean clearHistory = false;
    /**
     * Returned by canScrollHorizontally for both directions; cleared by onInterceptTouchEvent on
     * any event other than a move.
     */
    public boolean canScrollHorizontally = false;
    /**
     * Replaced by startRecord(1) on each load and startRecord(2) on each reload, handed to the
     * monitor on progress and page finish, and released in destroy.
     */
    public PageRecord pageRecord;
    /**
     * 用户是否还在滑动状态
     * */
    public boolean userTouching = true;
    // 视图滚动偏移量
    public int scrollY;

	/**
	 * The constructors do not set up settings, the bridge or the clients; that happens only when
	 * initView runs.
	 */
	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        // Every outside load gets the common params, cookies and a page record; evaluateJs calls
        // the platform loadUrl directly and skips all of this.
        loadUrlInternal(url, false);
    }
    
    /**
     * Stores the layouts and title view, then configures the view; fixLayerType runs after the
     * settings are in place.
     */
    public void initView(Context c, PullToRefreshCommonWebView pullToRefreshWebView, final ViewGroup failLayout, ViewGroup errorLayout, TextView title) {
        refreshView = pullToRefreshWebView;
        context = c;
        this.failLayout = failLayout;
        this.errorLayout =errorLayout;
        this.titleView = title;
        shouldShowErrView = false;
        initInternal();
        fixLayerType();
    }

    @SuppressLint("NewApi")
    public final void fixLayerType() {
        // Build.MODEL is matched by substring, so any model name containing either text gets
        // software rendering.
        if (Build.MODEL.contains("MI 2") || Build.MODEL.contains("ZTE N881F")) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "SdCardPath"})
    public final void initInternal() {
        setVerticalScrollBarEnabled(false);
        WebSettings ws = getSettings();
        ws.setDomStorageEnabled(true);

        ws.setDatabaseEnabled(true);
        // Database path is built under /data/data from the package name.
        String appCacheDir = "/data/data/"
                + getContext().getPackageName() + "/app_database/";
        // 设置数据库路径
        ws.setDatabasePath(appCacheDir);
        ws.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8 MiB cap on the app cache.
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        // The cache path is set only when a context and its cache directory are both present;
        // otherwise the default path stays.
        if (getContext() != null && getContext().getCacheDir() != null) {
            String appCachePath = getContext().getCacheDir().getAbsolutePath();
            ws.setAppCachePath(appCachePath);
        }
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setAllowContentAccess(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAllowFileAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AbstractMethodError is caught and printed so a WebView implementation lacking this
            // method does not abort setup.
            try {
                ws.setSafeBrowsingEnabled(false);
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }


        // Each download request goes to downloadApk, which acts only on .apk paths.
        setDownloadListener((url, userAgent, contentDisposition, mimetype,
                             contentLength) -> downloadApk(url, userAgent, contentDisposition, mimetype, contentLength));
        // An exception here skips the rest of this block, but the bridge and clients below are
        // still installed.
        try {
            // 设置支持Java脚本
            ws.setJavaScriptEnabled(true);

            ws.setCacheMode(WebSettings.LOAD_DEFAULT);

            ws.setSavePassword(false);
            ws.setSaveFormData(false);
            ws.setBlockNetworkImage(false);
            ws.setLoadWithOverviewMode(true);
            ws.setPluginState(WebSettings.PluginState.ON);
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // jsBridge must exist before setJsCall, which calls jsBridge.setCallback.
        jsBridge = new JsBridge();
        // Passes the override below because it is a JsBridge under the name "telsavo".
        addJavascriptInterface(jsBridge, "telsavo");
        setJsCall(new JsBridgeHandler());
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // getWebViewClint returns a WebViewErrorClient, so the override accepts it.
        setWebViewClient(getWebViewClint());
        ChromeClient client = new ChromeClient(this);
        setWebChromeClient(client);
        // Returning true consumes every long click, so the view's own long-press handling does not
        // run.
        setOnLongClickListener(v -> true);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Only a JsBridge under the name "telsavo" reaches WebView; any other object or name is
        // dropped with a warning.
        if (object instanceof JsBridge && name.equals("telsavo")) {
            super.addJavascriptInterface(object, name);
        } else {
            ProgressLogger.warn("若要修改Js回调接口，请仔细阅读源码，确保不会对其他网页产生影响");
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A client of any other type is dropped with a warning, and the client set before stays in
        // place.
        if (client instanceof WebViewErrorClient) {
            super.setWebViewClient(client);
        } else {
            ProgressLogger.warn("若要修改WebViewClient，请仔细阅读源码，确保不会对其他网页产生影响");
        }
    }

    public boolean isErrViewShown() {
        return errViewShown;
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    /**
     * Set through setOnScrollChangedCallback and called from onScrollChanged after scrollY is
     * updated.
     */
    public interface ScrollCallback {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    /** Told each time the page scrolls, with the new and the old scroll position. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Adds title updates, monitor hooks and request interception on top of WebViewErrorClient's
     * behaviour.
     */
    private WebViewClient getWebViewClint() {
        return new WebViewErrorClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (titleView != null) {
                    // The title is taken from getTitle when the page finishes, separately from the
                    // title ChromeClient stores.
                    String title = getTitle();
                    titleView.setText(title);
                }

                super.onPageFinished(view, url);
                // Runs after the superclass handling and uses whichever pageRecord the last load
                // or reload started.
                PageLoadMonitor.getInstance().onPageFinished(view, pageRecord);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebRequests gets the first chance at each request; a non-null response is served
                // as is, and null falls back to the default handling.
                WebResourceResponse response = WebRequests.interceptRequest(view, request);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    public static class ChromeClient extends WebChromeClient {
        /**
         * A weak reference keeps the client from holding the view; each callback returns early
         * once the view is gone.
         */
        public final Reference<BaseWebView> viewRef;

        /**
         * Set once progress reaches 100 with a refresh view attached; after that, progress below
         * 90 no longer makes failLayout visible.
         */
        public boolean progressDone = false;

        public ChromeClient(BaseWebView s) {
            viewRef = new WeakReference<>(s);
        }

        public final BaseWebView getView() {
            return viewRef.get();
        }

        /**
         * True when the view is gone; otherwise true only when a refreshGroup exists and its
         * header is refreshing or already done.
         */
        public final boolean shouldHideProgress() {
            BaseWebView view = getView();
            if (view == null) {
                return true;
            }
            return (refreshGroupOf(getView()) != null && (refreshGroupOf(getView()).isHeaderRefreshing() || refreshGroupOf(getView()).isHeaderDone()));

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (getView() == null) {
                return;
            }
            PageLoadMonitor.getInstance().onProgressChanged(view, pageRecordOf(getView()));
            if (titleViewOf(getView()) != null) {
                // Below 100 the loading string is shown and at 100 the title stored by
                // onReceivedTitle; for example 40 shows the loading text.
                titleViewOf(getView()).setText((newProgress == 100) ? pageTitleOf(getView())
                        : contextOf(getView()).getString(R.string.web_title_loding));
            }
            // At 90 or more the loading layout is hidden, before the 100 check below.
            if (newProgress >= 90 && failLayoutOf(getView()) != null) {
                failLayoutOf(getView()).setVisibility(View.GONE);
            }
            if (newProgress == 100) {
                // At 100 both the pull-to-refresh view and the refresh group header are told the
                // load is complete.
                if (refreshViewOf(getView()) != null) {
                    refreshViewOf(getView()).onRefreshComplete();
                    progressDone = true;
                }
                if (refreshGroupOf(getView()) != null) {
                    refreshGroupOf(getView()).finishHeaderRefresh();
                }
            } else if (newProgress < 90) {
                // Below 90 three cases are tried in order: pull-to-refresh running, then
                // shouldHideProgress, then showing failLayout; on a first load with no refresh
                // view or group, progress 30 reaches the last case and shows it.
                if (refreshViewOf(getView()) != null && refreshViewOf(getView()).isRefreshing()) {
                    if (failLayoutOf(getView()) != null && failLayoutOf(getView()).getVisibility() == View.VISIBLE) {
                        failLayoutOf(getView()).setVisibility(View.GONE);
                    }
                    // These early returns skip super.onProgressChanged for this event.
                    return;
                }
                if (shouldHideProgress()) {
                    if (failLayoutOf(getView()) != null && failLayoutOf(getView()).getVisibility() == View.VISIBLE) {
                        failLayoutOf(getView()).setVisibility(View.GONE);
                    }
                    return;
                }
                // The layout is shown only if currently GONE and no earlier load reached 100 with
                // a refresh view.
                if (failLayoutOf(getView()) != null && failLayoutOf(getView()).getVisibility() == View.GONE && !progressDone) {
                    failLayoutOf(getView()).setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (getView() == null) {
                return;
            }
            // A non-empty title is stored only when a titleView is attached; it is displayed once
            // progress reaches 100.
            if (titleViewOf(getView()) != null) {
                if (title != null && title.length() > 0) {
                    setPageTitleOf(getView(), title);
                }
            }
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * These static accessors let the static ChromeClient read and write fields of the view it
     * dereferenced.
     */
    private static Context contextOf(BaseWebView view) {
        return view.context;
    }

    private static TextView titleViewOf(BaseWebView view) {
        return view.titleView;
    }

    private static String pageTitleOf(BaseWebView view) {
        return view.pageTitle;
    }
    
	private static RefreshGroup refreshGroupOf(BaseWebView view) {
      return view.refreshGroup;
  }
    
    private static String setPageTitleOf(BaseWebView view, String title) {
        return view.pageTitle = title;
    }

    private static ViewGroup failLayoutOf(BaseWebView view) {
        return view.failLayout;
    }

    private static PullToRefreshCommonWebView refreshViewOf(BaseWebView view) {
        return view.refreshView;
    }


    private static PageRecord pageRecordOf(BaseWebView view) {
        return view.pageRecord;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Horizontal scrolling stays allowed only until a down, up or cancel reaches this method,
        // so callers re-enable it per gesture.
        if (canScrollHorizontally && ev.getAction() != MotionEvent.ACTION_MOVE) {
            canScrollHorizontally = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

	@Override
	public boolean canScrollHorizontally(int direction) {
		// The direction is ignored; the same flag answers for left and right.
		return canScrollHorizontally;
	}

    @Override
    public void destroy() {
        try {
            // The record is released before super.destroy; an exception from either is printed and
            // swallowed.
            PageLoadMonitor.getInstance().release(pageRecord);
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDemainValue() {
        // Suffix appended to the token and commonParam cookie values, scoping them to the account
        // cookie domain and path "/".
        return ";domain=" + AccountApi.getCookieDomain() + ";path=/;";
    }

    public ViewGroup getFailLayout() {
        // Returns errorLayout, not failLayout.
        return errorLayout;
    }

    @Override
    public void goBack() {
        // Each navigation clears the error flag before moving through history.
        shouldShowErrView = false;
        super.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        shouldShowErrView = false;
        super.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        shouldShowErrView = false;
        super.goForward();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With a top padding, content is drawn lower by padding minus half the scroll offset,
        // capped at the padding; padding 100 and scrollY 60 gives translateY 30 and a shift of 70,
        // while scrollY 300 gives shift 0.
        int paddingTop = getPaddingTop();
        if (paddingTop > 0) {
            float translateY = Math.min(scrollY / 2f, paddingTop);
            canvas.save();

            // 按滚动偏移调整绘制起点
            canvas.translate(0, paddingTop - translateY);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
            // Any down or up marks the user as no longer touching; overScrollBy sets it back.
            userTouching = false;
        }
        if (!hasFocus()) {
            // The view takes focus on any touch it receives without focus.
            requestFocus();
        }
        int paddingTop = getPaddingTop();
        // Mirrors onDraw's shift in integer math: padding 100 and scrollY 60 gives offsetY 30,
        // moving the touch up 70 to match content drawn 70 lower; with padding 0 the offset is 0.
        if (paddingTop >= 0) {// 按滚动偏移修正触摸坐标
            int offsetY = Math.min(scrollY / 2, paddingTop);
            event.offsetLocation(0, offsetY - paddingTop);
        }
        return super.onTouchEvent(event);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, then scrollY is stored, so the callback and later draws see
        // the new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        this.scrollY = t;
        if (null != scrollCallback) {
            scrollCallback.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public boolean isUserTouching() {
        return userTouching;
    }

    /**
     * Uses the offset last seen by onScrollChanged.
     */
    public boolean isScrolledToTop() {
        return this.scrollY <= 0;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // scrollY here is the parameter, not the field; at or above the top with userTouching
        // false, an upward delta sets it true, and the call is always delegated.
        if (scrollY <= 0 && !userTouching) {
            // 向上归位
            if (deltaY < 0) {
                userTouching = true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public final boolean isNetworkAvailable() {
        // False if the lookup throws or there is no active network, true if the active one is
        // connected; otherwise true only when some connected network is of mobile type.
        ConnectivityManager manager = (ConnectivityManager) (getContext()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo net = null;
        try {
            net = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (net == null) {
            // 无连接网络
            return false;
        } else if (net.getState() == NetworkInfo.State.CONNECTED) {
            // 已连接网络
            return true;
        } else {
            // 检查所有网络
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED
                            && anInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void reload() {
        shouldShowErrView = false;
        // Cookies are resynced only for an http-prefixed current URL; common params are not
        // appended on reload.
        if (getUrl() != null && getUrl().startsWith("http")) {
            syncCookies(getUrl());
        }

        super.reload();

        // The reload record of type 2 starts after super.reload, replacing the previous record.
        pageRecord = PageLoadMonitor.getInstance().startRecord(2);

    }

    private void downloadApk(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The query is dropped before the check, so "a/b.apk?v=2" becomes "a/b.apk" and starts a
        // download; other files are ignored.
        String downloadFile = url.split("\\?")[0];
        if (downloadFile.endsWith(".apk")) {
            // The context must be an Activity for this cast when an .apk is downloaded.
            ApkDownloader downloader = new ApkDownloader((Activity) context);
            downloader.start(downloadFile, "正在下载...", "");
        }
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public void setErrViewShown(boolean errViewShown) {
        this.errViewShown = errViewShown;
    }

    public void setJsCall(JsBridgeHandler jsCall) {
        // The handler is swapped on the existing bridge; with null, payloads still reach
        // JsCallbackManager but not a handler.
        jsBridge.setCallback(jsCall);
    }

    public class JsBridge {
        public JsBridgeHandler jsCall = new JsBridgeHandler();

        @JavascriptInterface
        public void getJsCall(String param) {
            ProgressLogger.debug("ZHWebview", "json:" + param);
            // Each payload goes to JsCallbackManager first, then to the handler with this view's
            // context and the view itself.
            JsCallbackManager.INSTANCE.handleData(param);
            if (jsCall != null) {
                jsCall.call(contextOf(BaseWebView.this), BaseWebView.this, param);
            }
        }

        public final void setCallback(JsBridgeHandler jsCall) {
            this.jsCall = jsCall;
        }
    }

    public void setOnScrollChangedCallback(final ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public final String processUrl(String url) {
        // Formatting is left to AccountApi.formatUrl; loadUrlInternal runs it before appending
        // params.
        return AccountApi.formatUrl(url);
    }

    public void setShouldShowErrView(boolean shouldShowErrView) {
        this.shouldShowErrView = shouldShowErrView;
    }

    public boolean isShouldShowErrView() {
        return shouldShowErrView;
    }

    public void showFailLayout(){
        // Only a GONE layout is made visible; an INVISIBLE one stays hidden.
        if (failLayout != null && failLayout.getVisibility() == View.GONE) {
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Retry from the error view: shows the loading layout again until the page is back. */
    public void startReloading() {
        shouldShowErrView = false;
        showFailLayout();
    }

    /** Runs a "javascript:" call on the UI thread; evaluate = through evaluateJavascript, else as a url. */
    public void evaluateJs(final String js, final boolean evaluate) {
        // Posted to the UI thread; evaluateJavascript is used on API 19+ when asked, with no
        // result callback, else the platform loadUrl, bypassing this class's loadUrl.
        post(() -> {
            if (evaluate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(js, null);
            } else {
                super.loadUrl(js);
            }
        });
    }

    /**
     * 拼接token Cookie
     * @param user
     * @param domainValue
     * @return
     */
    public String syncTokenInfo(final UserInfo user, final String domainValue) {
        // Builds "token=<token>" followed by the domain suffix from getDemainValue.
        return "token=" + AppUser.getToken(user) + domainValue;
    }

    public void setLoadingVisible(boolean shown) {
        PullToRefreshCommonWebView refreshView = this.refreshView;
        // Both targets are null-checked, so either may be absent.
        if (refreshView != null) {
            refreshView.setVisibility(shown ? VISIBLE : GONE);
        }
        RefreshGroup refreshGroup = this.refreshGroup;
        if (refreshGroup != null) {
            refreshGroup.setWebViewShown(shown);
        }
    }

    public void loadUrlInternal(String url, boolean taintCache) {
        // A null or empty url does nothing at all, not even a page record.
        if (!TextUtils.isEmpty(url)) {
            String processUrl = processUrl(url);
            // taintCache is only stored as clearHistory here.
            setClearHistory(taintCache);

            shouldShowErrView = false;
            // Online uses LOAD_DEFAULT; offline falls back to LOAD_CACHE_ELSE_NETWORK, so cached
            // copies are preferred.
            int cacheMode = isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK;
            getSettings().setCacheMode(cacheMode);
            String newUrl = appendCommonParams(processUrl);
            // Cookies are written for the final URL with params, before the load starts.
            syncCookies(newUrl);
            JSHookAop.loadUrl(BaseWebView.this, newUrl);
            super.loadUrl(newUrl);
            // A new load record of type 1 replaces the previous one after loading begins.
            pageRecord = PageLoadMonitor.getInstance().startRecord(1);
        }
    }

	/**
	 * 为http链接拼接公共参数
	 * 
	 * @param url
	 * @return urlStr
	 */
	public static String appendCommonParams(String url) {
		// Only URLs starting with "http", including https, are changed; others return trimmed.
		url = url.trim();
		if (url.startsWith("http")) {
			String commonParams = ParamUtils
					.toQuery(TelsaVoApp.mApp, AppUser.getInstance()
							.currentParams());
			// A URL already ending with the current params is returned unchanged, so repeated
			// calls do not append twice.
			if (url.endsWith(commonParams)) {
				return url;
			}
			// A URL with no "?" gets "?" plus params; one that already has a query gets "&" plus
			// params.
			if (url.contains("?")) {
				url += "&" + commonParams;
			} else {
				url += "?" + commonParams;
			}
		}
		return url;
	}


    public final void syncCookies(final String url) {
        // Only http-prefixed URLs get cookies; other schemes are skipped.
        if (url.startsWith("http")) {
            String extCookies = AppSettings.getExtraCookies();
            try {
                CookieSyncManager.createInstance(getContext());
                CookieManager mCookieManager = CookieManager.getInstance();
                mCookieManager.setAcceptCookie(true);
                // Extra cookies from settings are written only when non-empty.
                if (!TextUtils.isEmpty(extCookies)) {
                    mCookieManager.setCookie(url, extCookies);
                }
                final UserInfo user = AppUser.getInstance().getUser();
                String demainValue = getDemainValue();
                mCookieManager.setCookie(url, syncTokenInfo(user, demainValue));
                // "=" and "&" are escaped as %3D and %26 so the whole query fits one cookie value;
                // "a=1&b=2" becomes "a%3D1%26b%3D2".
                mCookieManager.setCookie(url, "commonParam="
                        + ParamUtils.toQuery(getContext(), AppUser.paramsOf(user)).replaceAll("=", "%3D").replaceAll("&", "%26")
                        + demainValue);

                // Flushes the written cookies; any exception in this block is printed and
                // swallowed.
                CookieSyncManager.getInstance().sync();
                mCookieManager.getCookie(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
