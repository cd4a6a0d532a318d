/*
 * Any URL containing "&token=" is handed to the activity's login handling instead of being loaded,
 * while other URLs load in the WebView as usual. Page start shows the loading dialog unless the
 * activity is finishing, and page finish dismisses it and refreshes the navigation buttons.
 */
package com.telsavo.reader.ui.common;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页客户端：加载时显示等待框，加载完更新前进后退按钮；带 token 的地址交给登录处理
 */
class WebPageClient extends WebViewClient {
	private final ActivityWebView activity;

	WebPageClient(ActivityWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.contains("&token=")) {
			activity.handleLoginToken(url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (!activity.isFinishing()) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
		activity.updateNavButtons();
	}
}
