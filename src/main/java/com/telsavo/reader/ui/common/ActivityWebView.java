/*
 * Shows a web page in a WebView whose title, extra button and behaviour depend on an integer flag
 * passed in the starting Intent, which createIntent builds. onCreate inflates the layout, then
 * initViews finds the widgets before initData reads the flag and URL, sets up the WebView and
 * loads the page, so initViews must run first. The back and forward image buttons follow the
 * WebView history, and updateNavButtons redraws their backgrounds after each move. With flag 3,
 * handleLoginToken takes the text after "&token=" from a URL, stores it on the runtime account and
 * finishes with RESULT_OK, or with RESULT_CANCELED when that text is empty.
 */
package com.telsavo.reader.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.util.PageStatistics;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.response.Downloader;

/**
 * 网页显示页
 * 
 */
public class ActivityWebView extends FragmentActivity implements View.OnClickListener {

	private Button closeButton;
	private Button suggestButton;
	private TextView titleText;
	private WebView webView;
	private ImageView leftButton;
	private ImageView rightButton;

	private Downloader downloader;
	/**
	 * Page mode read from the Intent extra "flag", 0 when the extra is absent: 0 is recharge, 1
	 * adds the suggestion button, 2 and 3 only set other titles, and 3 also enables
	 * handleLoginToken.
	 */
	int flag;
	private String urlParam;

	/* 充值连接URL */
	public static String chargeUrl = "http://pay.novelsite.example/mobile/charge?userId=%s&platform=2";
	/* 使用说明URL */
	public static String manualUrl = "http://news.novelsite.example/zhuanti/android_manual_new/index.html";
	/* 网站介绍URL */
	public static String introUrl = "http://news.novelsite.example/zhuanti/android_manual_new/intro.html";

	private Intent intent;
	ProgressDialog loadingDialog;

	/**
	 * 创建启动本页面的Intent
	 */
	public static Intent createIntent(Context context, int flag, String urlParam) {
		// The keys "flag" and "url_param" must match the ones initData reads back.
		Intent intent = new Intent(context, ActivityWebView.class);
		intent.putExtra("flag", flag);
		intent.putExtra("url_param", urlParam);
		return intent;
	}

	/** 初始化View */
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);

		closeButton = (Button) findViewById(R.id.webview_close);

		suggestButton = (Button) findViewById(R.id.webview_suggest);
		leftButton = (ImageView) findViewById(R.id.webview_left);
		rightButton = (ImageView) findViewById(R.id.webview_right);
		titleText = (TextView) findViewById(R.id.webview_title);

		// Indeterminate and not cancelable, so once shown the user cannot dismiss it with back.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.loading));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);

	}

	final void handleLoginToken(String loadUrl) {
		// Does nothing outside mode 3. Example: for "x?a=1&token=abc" the marker's index plus its
		// length of 7 points just past "=", so the token is "abc", everything to the end of the
		// URL.
		if (flag == 3) {
			String param = "&token=";
			int offset = loadUrl.indexOf(param);
			String token = loadUrl.substring(offset + param.length());
			if (TextUtils.isEmpty(token)) {
				this.setResult(RESULT_CANCELED);
			} else {
				// The token is set on the account object returned by RunTimeAccount.getInstance,
				// and RESULT_OK tells the caller it is there.
				RunTimeAccount account = RunTimeAccount.getInstance(this);
				account.getAccount().setToken(token);
				this.setResult(RESULT_OK);
			}
			// Finishes on both paths, so the caller always gets one of the two result codes.
			finish();
		}
	}

	/** 初始化数据 */
	private void initData() {
		downloader = new Downloader(this);
		intent = getIntent();
		if(null == intent){
			finish();
		}
		flag = getIntent().getIntExtra("flag",0);
		urlParam = getIntent().getStringExtra("url_param");

		if( flag == 1){
			titleText.setText(getResources().getString(
					R.string.setting_about_list3));
			suggestButton.setVisibility(View.VISIBLE);
		}else if(flag == 0){//充值
			titleText.setText(getResources().getString(
					R.string.setting_btn_recharge));
			// Only recharge mode reports a page visit here, while every mode reports pause and
			// resume below.
			PageStatistics.onRechargePage(this);
		}else if(flag == 2){
			titleText.setText(getResources().getString(
					R.string.setting_about_list2));
		}else if(flag == 3){
			titleText.setText(getResources().getString(
					R.string.webview_qq_login));
		}

		// Runs before any page has loaded, so both buttons start with their "cant" backgrounds.
		updateNavButtons();

		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		final WebPageClient mWebClient = new WebPageClient(this);
		webView.setWebViewClient(mWebClient);
		webView.loadUrl(urlParam);

		closeButton.setOnClickListener(this);
		suggestButton.setOnClickListener(this);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * 更新前进和后退按钮
	 */
	final void updateNavButtons() {
		// Only the background changes. The buttons stay clickable either way, and onClick checks
		// the history again before moving.
		if (webView.canGoBack()) {
			leftButton.setBackgroundResource(R.drawable.bg_webview_left_can);
		} else {
			leftButton.setBackgroundResource(R.drawable.bg_webview_left_cant);
		}

		if (webView.canGoForward()) {
			rightButton.setBackgroundResource(R.drawable.bg_webview_right_can);
		} else {
			rightButton.setBackgroundResource(R.drawable.bg_webview_right_cant);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_close:// 关闭按钮
			finish();
			break;
		case R.id.webview_suggest:// 意见反馈
			startActivity(new Intent(ActivityWebView.this, ActivitySuggest.class));
			break;
		case R.id.webview_left:// 后退按钮
			if (webView.canGoBack()) {
				webView.goBack();
				updateNavButtons();
			}
			break;
		case R.id.webview_right:// 前进按钮
			if (webView.canGoForward()) {
				webView.goForward();
				updateNavButtons();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听返回键，判断是否有后退页面，若有则后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the WebView history first and returns true to consume the key. Only
		// when there is no earlier page does the activity's default handling run.
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every onResume report is paired with this pause report.
		PageStatistics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onResume(this);
	}
}
