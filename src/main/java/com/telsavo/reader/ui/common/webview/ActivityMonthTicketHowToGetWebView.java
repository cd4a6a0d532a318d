/*
 * Shows a web page in a translucent full-screen overlay with no open or close animation. start
 * puts the URL in the intent; onCreate sets the status bar, inflates the layout, binds the views
 * and loads the URL, keeping a loading state until the page reports full progress. A layout
 * listener on the web view then sizes the content container, shows the close button and dims the
 * backdrop based on the web view's current height, and onDestroy detaches and destroys the web
 * view.
 */
package com.telsavo.reader.ui.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.webapi.BaseWebView;

import app.util4.ActivityNavigator2;

/**
 * 月票获取方式
 *
 */
public class ActivityMonthTicketHowToGetWebView extends AppCompatActivity {

    private static final String EXTRA_URL = "extra_url";

    public View shadowView;
    public BaseWebView webView;
    public View contentView;
    public ImageView closeButton;
    public View loadingView;

    /**
     * True once showContent has run; showLoading resets it, and it keeps repeated full-progress
     * callbacks from switching the views again.
     */
    public boolean loaded;

    /**
     * 打开当前页面
     * @param context 上下文
     * @param url 页面链接
     */
    public static void start(Context context, String url) {
        // An empty URL or a null context opens nothing.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        // 创建 Intent
        Intent intent = new Intent(context, ActivityMonthTicketHowToGetWebView.class);
        intent.putExtra(EXTRA_URL, url);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 启动页面
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
        // Zero animations here, in onCreate and in finish make the overlay appear and disappear
        // without a transition.
        if (isActivity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        setTransparentStatusBar();
        this.overridePendingTransition(0, 0);
        this.setContentView(R.layout.layout_month_ticket_how_to_get_web_view);
        initViews();
        // initViews must run first, because loadUrl finishes the activity when the web view field
        // is still null.
        loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView == null) {
            return;
        }
        try {
            // Clients and callbacks are cleared before destroy so the web view cannot call back
            // into this activity while it is torn down.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.setOnScrollChangedCallback(null);
            webView.stopLoading();
            // The view is taken out of its parent before destroy is called on it.
            if (webView.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            // A failure during teardown is only printed, so onDestroy itself never throws from
            // this block.
            e.printStackTrace();
        }
        // Clearing the field makes later null checks, such as those in showContent, skip the
        // destroyed view.
        webView = null;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * 加载页面
     */
    public final void loadUrl() {
        // 加载页面
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        // Without a URL or a web view in the layout, there is nothing to show, so the activity
        // closes at once.
        if (TextUtils.isEmpty(url) || webView == null) {
            finish();
            return;
        }

        webView.initView(this, null, null,
                null, null);
        // 背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This client calls showContent once progress reaches 100, ending the loading state set in
        // initViews.
        webView.setWebChromeClient(new ProgressWebChromeClient(webView));
        webView.loadUrlInternal(url, true);
    }

    /**
     * 初始化页面
     */
    public final void initViews() {
        // 控件绑定
        shadowView = findViewById(R.id.l_shadow);
        webView = findViewById(R.id.web_view);
        contentView = findViewById(R.id.web_view_container);
        closeButton = findViewById(R.id.close_icon);
        loadingView = findViewById(R.id.loading_view);
        // 设置遮罩透明
        updateShadow(0);
        // 隐藏关闭按钮，点击关闭
        if (closeButton != null) {
            // The button stays hidden until the first layout with a positive height makes
            // updateCloseButton show it.
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(this::onCloseClick);
        }
        // 显示加载状态
        showLoading();
        // 监听布局变化
        if (webView != null) {
            // Because showLoading makes the web view INVISIBLE rather than GONE, it is still laid
            // out, so this listener fires with its real height even while loading.
            webView.addOnLayoutChangeListener(this::onLayoutChanged);
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 布局发生变化
     * @param v 控件
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     * @param oldLeft oldLeft
     * @param oldTop oldTop
     * @param oldRight oldRight
     * @param oldBottom oldBottom
     */
    private void onLayoutChanged(View v,
            int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 当前尺寸的高度
        int newHeight = bottom - top;
        // 更新内容容器高度
        updateContentHeight(newHeight);
        // 更新关闭按钮显示状态
        updateCloseButton(newHeight);
        // 更新遮罩显示状态
        updateShadow(newHeight);
    }

    /**
     * 显示内容
     */
    public final void showContent() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);
        if (webView != null)
            webView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载状态
     */
    public final void showLoading() {
        loaded = false;
        if (webView != null)
            webView.setVisibility(View.INVISIBLE);
        if (contentView != null)
            contentView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新关闭按钮显示状态
     * @param newHeight 当前尺寸的高度
     */
    public final void updateCloseButton(int newHeight) {
        // Height 0 hides the button and removes it from layout; any positive height shows it, and
        // the visibility is only set when it differs.
        int visibility = newHeight > 0 ? View.VISIBLE : View.GONE;
        if (closeButton != null && closeButton.getVisibility() != visibility)
            closeButton.setVisibility(visibility);
    }

    /**
     * 更新遮罩显示状态
     * @param newHeight 当前尺寸的高度
     */
    public final void updateShadow(int newHeight) {
        if (shadowView == null) {
            return;
        }
        // Any positive height dims the backdrop with 0xCC000000, the same colour as the status
        // bar; height 0 leaves it transparent.
        shadowView.setBackgroundColor(newHeight > 0 ? 0xCC000000 : Color.TRANSPARENT);
    }

    /**
     * 更新内容容器高度
     * @param newHeight 当前尺寸的高度
     */
    public final void updateContentHeight(int newHeight) {
        if (contentView == null) {
            return;
        }
        // 预留 100dp 的高度
        int reservedHeight = (int) (getResources().getDisplayMetrics().density * 100.0F + 0.5F);
        // The reserve is 100dp rounded to pixels. At density 3.0 that is (int)(300 + 0.5) = 300,
        // so a height of 1800 gives 1500, and a height of 200 clamps to 0.
        int contentHeight = Math.max(0, newHeight - reservedHeight);
        // 更新容器高度
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Skipping an unchanged height avoids a new layout pass, which would fire the layout
        // listener again.
        if (params == null || params.height == contentHeight) {
            return;
        }
        params.height = contentHeight;
        contentView.setLayoutParams(params);
    }

    /**
     * 设置透明状态栏
     */
    public final void setTransparentStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#CC000000"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    /**
     * WebView加载进度
     */
    public class ProgressWebChromeClient extends BaseWebView.ChromeClient {

        public ProgressWebChromeClient(BaseWebView webView) {
            super(webView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can reach 100 more than once; the loaded flag makes only the first time
            // count.
            if (newProgress >= 100) {
                showContent();
            }
        }
    }

}
