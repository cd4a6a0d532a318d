package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telsavo.reader.webapi.BaseWebView;

/**
 * Pull-to-refresh around the app's web view: the pull starts only while the page is scrolled to
 * its top.
 */
public class PullToRefreshCommonWebView extends PullToRefreshBase<BaseWebView> {

    public PullToRefreshCommonWebView(Context context) {
        super(context);
    }

    public PullToRefreshCommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCommonWebView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected BaseWebView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes (its id among them) stay with this wrapper.
        return new BaseWebView(context, null);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        BaseWebView webView = getRefreshableView();
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() + webView.getHeight() >= Math.floor(contentHeight);
    }

    /** Passes the web view's scroll changes to the listener. */
    public void setOnScrollChanged(final BaseWebView.OnScrollChangedListener listener) {
        getRefreshableView().setOnScrollChangedCallback(listener == null ? null : listener::onScrollChanged);
    }
}
