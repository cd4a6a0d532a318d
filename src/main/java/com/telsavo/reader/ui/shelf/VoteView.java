/*
 * Shows a vote page in a web view to logged-in users and a login prompt to everyone else. The
 * constructor first picks the prompt colours, because showNoLoginView reads colorMap. It then
 * inflates the web view layout and loads the url only when the user is logged in. Both layouts are
 * stacked inside this RelativeLayout, and showContent switches between them by visibility,
 * reloading the page whenever the web view is shown. setData, reloadWebView and the refresh button
 * all load the stored url again.
 */
package com.telsavo.reader.ui.shelf;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import app.util4.AppSettings;
import app.login.LoginHelper;
import com.telsavo.reader.view.PullToRefreshCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

/**
 * 投票webview
 */
public class VoteView extends RelativeLayout implements View.OnClickListener {

    private BaseWebView webView;
    private LinearLayout loadingLayout;//加载页
    private LinearLayout failLayout;//加载失败时显示
    private View webViewContainer;
    private Button refreshButton;

    /**
     * type is read only in initColors, where it chooses the prompt colours.
     */
    private int type;
    private String url;
    private Context context;
    //如果没有登录，给用户显示的一个无权限提示
    private View noLoginView;

    boolean nightMode = false;

    /**
     * These keys index colorMap, whose values are colour resource ids that showNoLoginView
     * resolves to actual colours.
     */
    private int bgColorKey = 0;
    private int textColorKey = 1;
    private int descColorKey = 2;

    private SparseIntArray colorMap;

    /**
     * @param context  the context
     * @param url      投票页面的地址
     * @param voteType 打开webview的来源
     */
    public VoteView(Context context, String url, int voteType) {
        super(context);
        this.context = context;
        this.url = url;
        this.type = voteType;
        // initColors must run before initViews, since initViews may call showNoLoginView, which
        // reads colorMap; in the other order colorMap would still be null there.
        initColors();
        initViews();
        if (AppSettings.getInstance().isLoggedIn()) {
            loadWebView();
        }
    }

    /**
     * Replaces the stored url, so later reloads and refresh clicks use the new address.
     */
    public void setData(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    public void reloadWebView() {
        webView.loadUrl(url);
    }

    /**
     * 初始化控件的值
     */
    private void initViews() {
        webViewContainer = LayoutInflater.from(context).inflate(R.layout.dialog_common_webview, null);
        PullToRefreshCommonWebView pullToRefreshCommonWebView = (PullToRefreshCommonWebView) webViewContainer.findViewById(R.id.ptrw_vote);
        webView = pullToRefreshCommonWebView.getRefreshableView();
        loadingLayout = (LinearLayout) webViewContainer.findViewById(R.id.ll_common_loading);
        failLayout = (LinearLayout) webViewContainer.findViewById(R.id.ll_loading_fail);
        refreshButton = (Button) webViewContainer.findViewById(R.id.btn_common_net_refresh);
        refreshButton.setOnClickListener(this);
        // The loading and failure layouts are handed to the web view; this class never toggles
        // them itself.
        webView.initView(context, pullToRefreshCommonWebView, loadingLayout, failLayout, null);
        // Added before any no-login view, so the prompt, added later, is drawn above the web view.
        addView(webViewContainer);
        if (!AppSettings.getInstance().isLoggedIn()) {
            showNoLoginView();
        }
    }

    /**
     * Does not check login state itself; the caller decides which content to show, and true always
     * reloads the page.
     */
    public void showContent(boolean showWebView) {
        if (showWebView) {
            reloadWebView();
            webViewContainer.setVisibility(VISIBLE);
            if (noLoginView != null) {
                noLoginView.setVisibility(INVISIBLE);
            }
        } else {
            showNoLoginView();
        }
    }

    /**
     * 显示没有登录的view
     */
    private void showNoLoginView() {
        // The no-login view is inflated and added only once. Later calls show it and hide the web
        // view again.
        if (noLoginView == null) {
            noLoginView = LayoutInflater.from(context).inflate(R.layout.dialog_vote_no_login, null);
            TextView textView = (TextView) noLoginView.findViewById(R.id.vw_tw_to_login);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.getInstance().loginDefault(context);
                }
            });
            noLoginView.setBackgroundColor(context.getResources().getColor(colorMap.get(bgColorKey)));
            textView.setTextColor(context.getResources().getColor(colorMap.get(textColorKey)));
            TextView vwTvDes = (TextView) noLoginView.findViewById(R.id.vw_tw_des);
            vwTvDes.setTextColor(context.getResources().getColor(colorMap.get(descColorKey)));
            addView(noLoginView);
        }
        noLoginView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the web view in the layout, so it can be shown again
        // without re-measuring.
        webViewContainer.setVisibility(INVISIBLE);
    }

    /**
     * 通知webView加载投票页面.
     */
    private void loadWebView() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the refresh button is registered with this listener; clicks from any other id
            // are ignored.
            case R.id.btn_common_net_refresh://重新加载
                webView.loadUrl(url);
                break;
            default:
                break;
        }
    }


    /*
    * 根据黑夜模式和来源选择未登录提示的颜色*/
    private void initColors() {
        nightMode = AppSettings.isNightMode();
        // With night mode on and type 4 the prompt uses black38, red22 and white38_20; night mode
        // with any other type, or day mode, falls to the day colours white, red20 and gray2.
        if (nightMode && type == 4) {
            //投票夜间模式的颜色值
            colorMap = new SparseIntArray();
            colorMap.put(bgColorKey, R.color.black38);
            colorMap.put(textColorKey, R.color.red22);
            colorMap.put(descColorKey, R.color.white38_20);
        } else {
            //投票日间颜色值
            colorMap = new SparseIntArray();
            colorMap.put(bgColorKey, R.color.white);
            colorMap.put(textColorKey, R.color.red20);
            colorMap.put(descColorKey, R.color.gray2);
        }
    }
}
