/*
 * Hosts a pull-to-refresh web page opened with a URL passed in intent extras, and picks one of
 * several title-bar layouts from that URL, its zong_heng_share_bool query parameter and other
 * extras. onCreate runs a fixed sequence: read the URL and flag, build the layout and bind the web
 * view, load the URL, then start the read timer and attach sliding and analytics hooks. Event-bus
 * handlers and click handlers push data into the page by evaluating ACF.* JavaScript calls, while
 * network callbacks fill share and red-packet state. On the payment page, the back key, the left
 * button and swipe-to-close are intercepted to show an exit recharge popup whose data is fetched
 * again on every resume. File inputs in the page go through a system chooser whose result comes
 * back via onActivityResult to the stored WebView callback.
 */
package com.telsavo.reader.ui.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telsavo.reader.model.RedPacketResult;
import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ExitRechargeData;
import com.telsavo.reader.net.bean.OperationWindows;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.friendscircle.dialog.SimpleShareDialogFragment;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.PullToRefreshCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

import app.util.unicode.Logger;
import app.util.callback.Worker2;
import app.constant.ApiUrls;
import app.event.AddressEvent;
import app.event.CommentEvent2;
import app.event.EventHelper;
import app.event.HideEvent;
import app.event.LoadEvent;
import app.event.OrderEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.ApiClient;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.pay.poll.PayHelper;
import app.pay.poll.SessionManager;
import app.card.feed.ProtocolExecutor;
import app.levelup.popup.ImagePopup;
import app.filter2.ReadTimer;
import app.login.LoginHelper;
import app.util4.ActivityNavigator2;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;
import app.util4.ImageIntents;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.PermissionUtils;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.ThreadPoolManager;
import app.base.reader.util.audio.AudioController;
import app.toast.ToastUtils;
import analytics.events.EventTracker;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 通用Web页（支持网络异常、[登录、充值]接口数据回调处理）
 */
public class ActivityCommonWebView extends BaseActivity {
	/**
	 * Read timer driven by this activity: init in initPage, onHidden from startLifecycle in
	 * onCreate, onPause/onResume from the matching lifecycle methods, and onShown from
	 * releaseLifecycle at the end of onDestroy.
	 */
	public final ReadTimer mPageDispatcher = new ReadTimer();

	/**
	 * Page URL from the param_url extra; initTitleBar may rewrite it with an added nav_h parameter
	 * before it is loaded, so the later equality checks against fixed URLs see the rewritten
	 * value.
	 */
	public String url;

	public PullToRefreshCommonWebView mPullRefreshWV;
	public BaseWebView webView;
	public TextView titleView;

	public FilterImageButton mLeftBtn;
	public FilterImageButton mRightBtn;
	public ImageView mRightIcon;

	/**
	 * Filled by handleShareInitResponse and sent with the share-button click tracking in onClick;
	 * stays 0 and null until a successful share-init response arrives.
	 */
	public int gbId;
	public String gbName;
	/**
	 * Value of the zong_heng_share_bool query parameter: "" when the URL is empty, null when the
	 * parameter is absent; "1", "2" and "3" select exchange-mode title-bar variants.
	 */
	public String shareFlag;
	public AudioController mAC;

	/**
	 * Exit popup data; null when the fetch fails, returns a non-200 code or carries no popup, and
	 * a null value keeps canShowExitDialog false.
	 */
	public OperationWindows exitRechargeData;
	/**
	 * Set when the exit popup is shown and not cleared anywhere in this class, so the popup
	 * appears at most once per activity instance.
	 */
	public boolean isShowDialog;

	/**
	 * 处理文件上传回调
	 */
	public ValueCallback<Uri> mUploadMsg;
	/**
	 * Multi-file chooser callback held from onShowFileChooser until the chooser result; it is
	 * answered once and then nulled, since the WebView waits for that single onReceiveValue before
	 * it accepts another file request.
	 */
	public ValueCallback<Uri[]> mUploadCallbackAboveL;

	/**
	 * Every launcher passes the page address under param_url, which readIntentUrl reads back.
	 */
	public static void startWithUrl(Context context, String url) {
		Intent intent = new Intent(context, ActivityCommonWebView.class);
		intent.putExtra("param_url", url);
		ActivityNavigator2.INSTANCE.startActivity(context, intent);
	}

	public static void startWithLuckyDetail(Context context, String url, boolean isLuckyDetail) {
		Intent intent = new Intent(context, ActivityCommonWebView.class);
		intent.putExtra("param_url", url);
		intent.putExtra("param_lucky_detail", isLuckyDetail);
		ActivityNavigator2.INSTANCE.startActivity(context, intent);
	}

	/**
	 * The two nav strings are stored under swapped keys and swapped back in initPage: calling with
	 * navName "Exchange" and navValue "link" stores nameValue "Exchange" and linkValue "link", so
	 * the right button shows "Exchange" and a click runs "link" through ProtocolExecutor. Only
	 * showType 1 uses them.
	 */
	public static void startWithOptions(Context context, String url, boolean isImmersive, int showType, String navName, String navValue,
										boolean disablePullToRefresh, boolean hasTitle) {
		Intent intent = new Intent(context, ActivityCommonWebView.class);
		intent.putExtra("param_url", url);
		intent.putExtra("param_is_immersive", isImmersive);
		intent.putExtra("param_disable_pull_to_refresh", disablePullToRefresh);
		//键值对描述标题右侧用于兑换调出的提示性文案和用于兑换调出的网络链接值
		intent.putExtra("showType", showType);
		intent.putExtra("hasTitle", hasTitle);
		if (!TextUtils.isEmpty(navValue)) {
			intent.putExtra("linkValue", navValue);
		}
		if (!TextUtils.isEmpty(navName)) {
			intent.putExtra("nameValue", navName);
		}
		ActivityNavigator2.INSTANCE.startActivity(context, intent);
	}

	/**
	 * Passes showType 0, so the generic branch of initPage reads param_is_immersive and builds the
	 * simple title bar.
	 */
	public static void startImmersive(Context context, String url, boolean isImmersive, boolean disablePullToRefresh) {
		startWithOptions(context, url, isImmersive, 0, "", "", disablePullToRefresh, true);
	}

	public static void startWithPermissionCheck(Context context, String url, boolean checkPermission) {
		Intent intent = new Intent(context, ActivityCommonWebView.class);
		intent.putExtra("param_url", url);
		intent.putExtra("param_check_permission", checkPermission);
		ActivityNavigator2.INSTANCE.startActivity(context, intent);
	}

	/**
	 * Share-init results for the immersive title bar, passed in through a WeakCacheCallback by
	 * requestShareInfo; the response is processed from onError by handleShareInitResponse, and
	 * onSuccess does nothing.
	 */
	public final CacheCallback<ZHResponse<ShareInitResponse>> shareInitCallback =
			new CacheCallback<ZHResponse<ShareInitResponse>>() {
				@Override
				public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<ShareInitResponse>> callback, @Nullable ZHResponse<ShareInitResponse> data, int displayIndex) {
				}

				@Override
				public void onError(@NonNull SimpleResponseCallback<ZHResponse<ShareInitResponse>> callback, @Nullable ZHResponse<ShareInitResponse> data, int displayIndex) {
					handleShareInitResponse(data, callback);
				}
			};

	/**
	 * Red-packet lookup for the lucky-detail page: onDetached hides content, onSuccess dismisses
	 * the loading state and toasts when offline, and onError opens the share dialog when the
	 * response succeeds with a non-null result, otherwise shows a toast.
	 */
	public final CacheCallback<ZHResponse<RedPacketResult>> redPacketCallback =
			new CacheCallback<ZHResponse<RedPacketResult>>() {

				@Override
				public void onDetached(@NonNull SimpleResponseCallback<ZHResponse<RedPacketResult>> callback) {
					super.onDetached(callback);
					hideContent();
				}

				@Override
				public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<RedPacketResult>> callback,
									  @Nullable ZHResponse<RedPacketResult> data,
									  int displayIndex) {
					if (NetworkUtils.isDisconnected(context)) {
						showToast2(getString(2131821520));
					}
					dismissLoading();
				}

				@Override
				public void onError(
						@NonNull SimpleResponseCallback<ZHResponse<RedPacketResult>> callback,
						@Nullable ZHResponse<RedPacketResult> data,
						int displayIndex) {
					if (data != null) {
						if (callback.isSuccess(data)) {
							RedPacketResult result = data.getResult();
							if (result == null) return;
							showRedPacketShare(result);
						} else {
							showToast2(getString(2131821966));
						}
					}
				}
			};

	/**
	 * A null response shows a toast and dismisses loading; a successful one with a result stores
	 * the gift id and name and reveals the right icon; any other code shows the server message,
	 * the warning and non-warning branches acting the same. Any exception is printed and
	 * swallowed.
	 */
	public final void handleShareInitResponse(
			ZHResponse<ShareInitResponse> data,
			SimpleResponseCallback<ZHResponse<ShareInitResponse>> callback) {
		try {
			if (data == null) {
				showToast2(getResources().getString(2131822069));
				dismissLoading();
			} else {
				if (callback.isSuccess(data)) {
					ShareInitResponse result = data.getResult();
					if (result != null) {
						gbId = result.getGbId();
						gbName = result.getGbName();
						mRightIcon.setVisibility(View.VISIBLE);
					}
				} else if (callback.isWarningCode(data)) {
					showToast2(data.getMessage());
				} else {
					showToast2(data.getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without an intent the URL becomes "", which makes parseShareFlag set an empty flag; the flag
	 * has to be parsed after the URL is set because it is read from the URL.
	 */
	public final void readIntentUrl() {
		Intent intent = getIntent();
		if (intent != null) {
			String intentUrl = intent.getStringExtra("param_url");
			setUrl(intentUrl);
		} else
			setUrl("");

		parseShareFlag();
	}

	public final void startLifecycle() {
		mPageDispatcher.onHidden();
	}

	public final void releaseLifecycle() {
		mPageDispatcher.onShown();
	}

	/**
	 * Branches are tried in order: exchange mode, the lucky-detail extra, the login URL, the
	 * recharge URL, then the generic bar driven by showType. isChainLink stays true only on the
	 * recharge branch and is passed to the read timer.
	 */
	public final void initPage() {
		Intent intent = getIntent();
		boolean isChainLink = true;
		if (isExchangeMode()) {
			initImmersiveTitleBar();
			isChainLink = false;
		} else {
			if (intent != null && intent.getBooleanExtra("param_lucky_detail", false)) {
				initDetailTitleBar();
				isChainLink = false;
			} else if (ApiUrls.androidLoginUrl.equals(url)) {
				initLuckyTitleBar();
				isChainLink = false;
			} else if (isRechargeUrl(url)) {
				initSimpleTitleBar(true);
			} else {
				boolean isImmersive = false;//是否需要固定头部
				String navValue = "";//标题右侧调整文本
				String navName = "";//标题右侧跳转链接
				int showType = 0;//描述是否具备跳转标题右侧的条件
				if (intent != null) {
					if (intent.hasExtra("showType")) {
						showType = intent.getIntExtra("showType", 0);
					}
					// showType 1 forces an immersive bar with a right-side nav button; any other
					// value reads param_is_immersive and builds the simple bar.
					if (showType == 1) {
						isImmersive = true;
					} else {
						isImmersive = intent.getBooleanExtra("param_is_immersive", false);
					}
					if (intent.hasExtra("nameValue")) {
						navValue = intent.getStringExtra("nameValue");
					}
					if (intent.hasExtra("linkValue")) {
						navName = intent.getStringExtra("linkValue");
					}
				}
				if (showType == 1) {
					initTitleBar(isImmersive, true, navValue, navName);
				} else {
					initSimpleTitleBar(isImmersive);
				}
				isChainLink = false;
			}
		}

		// Must run after one of the title-bar builders, because mPullRefreshWV is assigned in
		// bindWebView.
		updatePullMode();

		mPageDispatcher.init(getApplicationContext(), isChainLink);
		// A long press sends a synthetic key event to the page and returns false, so the WebView's
		// own long-press handling still runs.
		webView.setOnLongClickListener(webView -> onWebViewLongClick(webView));
	}

	public final void updatePullMode() {
		if (mPullRefreshWV == null) {
			return;
		}

		// Only ever disables pulling; nothing here turns it back on.
		boolean disablePull = shouldDisablePull();
		if (disablePull) {
			mPullRefreshWV.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	public final boolean shouldDisablePull() {
		Intent intent = getIntent();
		boolean isDisable = intent != null && intent.getBooleanExtra("param_disable_pull_to_refresh", false);
		// The login page never allows pull-to-refresh, whatever the extra says.
		isDisable = isDisable || ApiUrls.androidLoginUrl.equals(url);

		return isDisable;
	}

	/**
	 * Needs webView, which initPage binds; runs after initPage so any nav_h parameter appended by
	 * initTitleBar is in the loaded URL. mAC is created here, so onPause and onResume check it for
	 * null.
	 */
	public final void loadInitialUrl() {
		JSHookAop.loadUrl(webView,url);
		webView.loadUrl(url);
		mAC = new AudioController((Activity) context);
	}

	public final void setupTitleMarquee() {
		// 标题栏滚动效果
		if (titleView != null) {
			// The marquee only scrolls while the TextView is single-line and selected, hence
			// setSelected(true).
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleView.setMarqueeRepeatLimit(-1);
			titleView.setFocusable(true);
			titleView.setSelected(true);
		}

		// hasTitle defaults to true, so the bar is hidden only when a caller passed hasTitle
		// false.
		if (!hasTitleBar()) {
			findTitleBar().setVisibility(View.GONE);
		}
	}

	public void setupSlidingCallback() {
		getSlidingFrameLayout().setStartSlidingCallback(() -> this.handleSlidingStart());
	}

	public void syncAppSession() {
		// Tracks entry only on an exact match with the pay view URL.
		if (isExitUrl(url)) {
			EventTracker.trackEnterChargePage(TelsaVoApp.mApp);
		}
	}

	public final void notifyPageLoaded() {
		// A prefix test, so the pay view URL with extra query parameters also counts here, unlike
		// the exact match in isExitUrl.
		if (!TextUtils.isEmpty(url) && url.startsWith(ApiUrls.payViewUrl)) {
			PayHelper.setPayInfo(1, null, null);
		}
	}

	private void loadExitRecharge() {
		ZHResponse<ExitRechargeData> data = ReaderApi.getExitRecharge();
		handleExitRechargeResponse(data);
	}

	/**
	 * Called on every onResume; the request runs on a pool thread and its result replaces
	 * exitRechargeData from that thread.
	 */
	public void scheduleExitPopupFetch() {
		ThreadPoolManager.executeParallel(() -> loadExitRecharge());
	}

	public void handleExitRechargeResponse(ZHResponse<ExitRechargeData> data) {
		// Anything other than a non-null response with code 200 and a popup inside clears the
		// popup data, so a failed refresh also turns off the exit dialog.
		if (data != null
				&& data.getCode() == 200) {
			ExitRechargeData videoTaskData = data.getResult();
			if (videoTaskData == null
					|| videoTaskData.getExitCzPop() == null) {
				exitRechargeData = null;
			} else {
				exitRechargeData = videoTaskData.getExitCzPop();
				// Preloads the popup image so it is ready when the popup opens.
				ImageLoader.getInstance().loadImageWithPlaceholders(TelsaVoApp.mApp, null, exitRechargeData.getImageUrl(), 2131231331, 2131231331);
			}
		} else {
			exitRechargeData = null;
		}
	}

	public final boolean isHomeUrl(String url) {
		if (url == null)
			return false;

		return url.startsWith(ApiUrls.newsHost);
	}

	public final boolean isRechargeUrl(String url) {
		return url != null && url.startsWith(ApiUrls.dashenUrl);
	}

	/**
	 * Requires an exact match, so a pay view URL with an appended nav_h or other parameter is not
	 * treated as the exit page.
	 */
	public final boolean isExitUrl(String url) {
		String exitUrl = ApiUrls.payViewUrl;
		PayHelper.passThrough(exitUrl);
		return exitUrl.equals(url);
	}

	public final void initSimpleTitleBar(boolean isImmersive) {
		// The immersive layout leaves full screen first and passes a different layout flag to
		// createContentView.
		if (isImmersive) {
			// 沉浸式状态栏
			setFullScreen(false);
			createContentView(2131493014, 9);
		} else {
			createContentView(2131493014, 3);
		}

		setLeftButton(StringUtils.getString(2131822636), 2131232135, -1);

		// The title line is hidden on the passport and medal index pages only.
		if (ApiUrls.passportPassUrl.equals(url) || ApiUrls.medalIndexUrl.equals(url)) {
			findTitleLine().setVisibility(View.INVISIBLE);
		}
		View titleBar = findTitleBar();
		titleView = titleBar.findViewById(2131300113);
		mLeftBtn = titleBar.findViewById(2131297044);
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(this);
		}

		// bindWebView comes after titleView is found because it passes titleView into
		// webView.initView; the chrome client is set afterwards since webView is assigned there.
		bindWebView();
		webView.setWebChromeClient(new FileChooserClient(webView));
	}

	/**
	 * Login page bar: coloured title and baseline, a bold title and a small right button that
	 * starts the default login flow.
	 */
	public final void initLuckyTitleBar() {
		// 沉浸式状态栏
		setFullScreen(false);
		setContentLayout(2131493014, 9, true);

		setRightButton(getString(2131822636), 2131232135,
				getString(2131821952));
		View titleBar = findTitleBar();
		titleView = titleBar.findViewById(2131300113);
		mLeftBtn = titleBar.findViewById(2131297044);
		findTitleLine().setVisibility(View.INVISIBLE);

		findTitleBar().setBackgroundColor(ContextCompat.getColor(context, 2131100552));
		findTitleBar().findViewById(2131300463).setBackgroundColor(ContextCompat.getColor(context, 2131100552));
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(this);
		}
		titleView.setTextColor(ContextCompat.getColor(context, 2131099905));
		titleView.setTypeface(null, Typeface.BOLD);
		Button rightBtn = findViewById(2131296623);
		rightBtn.setTextColor(ContextCompat.getColor(context, 2131099968));
		rightBtn.setTypeface(null, Typeface.NORMAL);
		rightBtn.setTextSize(13);
		rightBtn.setOnClickListener(this::onLoginButtonClick);

		bindWebView();
		webView.setWebChromeClient(new FileChooserClient(webView));
	}

	@SensorsDataInstrumented
	private void onLoginButtonClick(View view) {
		LoginHelper.getInstance().loginDefault(this);
		EventTracker.trackClickEvent(context, "smsLogin", "loginRegister", "button");
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Lucky-detail bar: the layout does not fit system windows, so on M and above the bar gets top
	 * padding equal to the status-bar height. Its right button leads to the red-packet fetch in
	 * onClick.
	 */
	public final void initDetailTitleBar() {
		createContentView(2131493014, 9);
		setTitleRes(2131493778);
		layout.setFitsSystemWindows(false);
		setStatusBarColor(2131100552);
		findTitleBar().setBackgroundResource(2131232917);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			findTitleBar().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
		}
		View titleBar = findTitleBar();
		titleView = titleBar.findViewById(2131300113);
		mLeftBtn = titleBar.findViewById(2131297044);
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(this);
		}
		mRightBtn = titleBar.findViewById(2131297051);
		if (mRightBtn != null) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setOnClickListener(this);
		}
		bindWebView();
	}

	/**
	 * Exchange-mode bar: starts fully transparent (alpha 0) and fades in through
	 * updateTitleAlphaOnScroll. Flags "2" and "3" use a coloured title, "3" also swaps the back
	 * icon, and any other flag uses white text.
	 */
	public final void initImmersiveTitleBar() {
		setContentLayout(2131493014, 9, true);
		setTitleRes(2131493778);
		layout.setFitsSystemWindows(false);
		setStatusBarColor(2131100552);
		findTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		findTitleBar().getBackground().mutate().setAlpha(0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			findTitleBar().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
		}
		View titleBar = findTitleBar();
		titleView = titleBar.findViewById(2131300113);
		mLeftBtn = titleBar.findViewById(2131297044);
		// These lookups have no null checks, so the immersive layout must contain the back and
		// right buttons.
		mLeftBtn.setOnClickListener(this);
		mRightBtn = titleBar.findViewById(2131297051);
		mRightBtn.setOnClickListener(this);
		mRightIcon = titleBar.findViewById(2131297728);
		View mDivider = titleBar.findViewById(2131300238);
		if ("2".equals(shareFlag)) {
			titleView.setTextColor(ContextCompat.getColor(context, 2131100552));
		} else if ("3".equals(shareFlag)) {
			mLeftBtn.setImageResource(2131232135);
			titleView.setTextColor(ContextCompat.getColor(context, 2131100552));
		} else {
			titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
		}
		bindWebView();
		webView.setOnScrollChangedCallback((l, t, oldl, oldt) -> this.updateTitleAlphaOnScroll(mDivider, l, t, oldl, oldt));
		// Since isExchangeMode is true here, the else branch runs only for flag "1" on a URL other
		// than the fixed exchange page: the share button shows, the title hides and share info is
		// requested.
		if ("https://wv.reader.example/app/coupon/exchange".equals(url) || "2".equals(shareFlag) || "3".equals(shareFlag)) {
			mRightBtn.setVisibility(View.GONE);
			mRightIcon.setVisibility(View.GONE);
		} else {
			mRightBtn.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			requestShareInfo();
		}
	}

	/**
	 * Builds the nav-button bar. When immersive, the bar starts transparent with its divider
	 * hidden and, if fadeOnScroll is set, fades in as the page scrolls.
	 */
	public final void initTitleBar(boolean isImmersive, boolean fadeOnScroll, String navValue, String navName) {
		if (isImmersive) {
			setFullScreen(false);
			setContentLayout(2131493014, 9, true);
		} else {
			setContentLayout(2131493014, 3, false);
		}
		setTitleRes(2131493779);
		if (ApiUrls.passportPassUrl.equals(this.url) || ApiUrls.medalIndexUrl.equals(this.url)) {
			View titleLine = findTitleLine();
			if (titleLine != null) {
				titleLine.setVisibility(View.INVISIBLE);
			}
		}
		View titleBar = findTitleBar();
		View divider;
		if (titleBar != null) {
			divider = titleBar.findViewById(2131300238);
			if (isImmersive) {
				View baseLine = titleBar.findViewById(2131300463);
				if (baseLine != null) {
					baseLine.setBackgroundColor(ContextCompat.getColor(this, 2131100552));
				}
				titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
				Drawable background = titleBar.getBackground();
				if (background != null) {
					background.mutate().setAlpha(0);
				}
				if (divider != null) {
					divider.setVisibility(View.INVISIBLE);
				}
			}
			titleView = (TextView) titleBar.findViewById(2131300113);
			FilterImageButton leftBtn = (FilterImageButton) titleBar.findViewById(2131297044);
			mLeftBtn = leftBtn;
			if (leftBtn != null) {
				leftBtn.setImageResource(2131232135);
				mLeftBtn.setOnClickListener(this);
			}
			View rightBtn = titleBar.findViewById(2131296623);
			View rightSubBtn = titleBar.findViewById(2131296624);
			if (rightSubBtn instanceof Button) {
				((Button) rightSubBtn).setText(StringUtils.toText(navValue));
			}
			// An empty navValue clears the button text and attaches no click listener.
			if (TextUtils.isEmpty(navValue)) {
				if (rightBtn instanceof Button) {
					((Button) rightBtn).setText("");
				}
			} else if (rightBtn != null) {
				if (rightBtn instanceof Button) {
					((Button) rightBtn).setText(navValue);
				}
				rightBtn.setOnClickListener(view -> onExchangeClick(navValue, navName, view));
			}
		} else {
			divider = null;
		}
		String url = this.url;
		if (url != null && !TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(this.url);
				// 为页面追加标题栏高度参数
				if (uri != null && uri.getQueryParameter("nav_h") == null) {
					int navHeight = DisplayUtils.pxToDp(this, DisplayUtils.getStatusBarHeight(this) + ScreenUtils.getViewHeight(this, titleBar));
					if (navHeight > 0) {
						Uri.Builder builder = uri.buildUpon();
						builder.appendQueryParameter("nav_h", String.valueOf(navHeight));
						Uri newUri = builder.build();
						if (newUri != null) {
							setUrl(newUri.toString());
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// The possibly rewritten URL is stored before loadInitialUrl reads it.
		bindWebView();
		WebView webView = this.webView;
		if (webView == null) {
			return;
		}
		webView.setWebChromeClient(new FileChooserClient(this.webView));
		if (fadeOnScroll && isImmersive) {
			View scrollDivider = divider;
			this.webView.setOnScrollChangedCallback((l, t, oldl, oldt) -> {
				if (titleBar == null) {
					return;
				}
				// Fades across the first (500 minus bar height) pixels of scroll: with a 100 px
				// bar the threshold is 400, so t = 200 gives alpha 127 with the divider hidden and
				// t = 400 or more gives full opacity with the divider shown. A bar 500 px or
				// taller makes the background opaque at once.
				int measureHeight = 500 - titleBar.getMeasuredHeight();
				Drawable titleBackground = titleBar.getBackground();
				if (measureHeight <= 0) {
					if (titleBackground != null) {
						titleBackground.mutate().setAlpha(255);
					}
					if (scrollDivider != null) {
						scrollDivider.setVisibility(View.VISIBLE);
					}
					return;
				}
				if (t < measureHeight) {
					int alpha = (int) (t * 255f / measureHeight);
					if (titleBackground != null) {
						titleBackground.mutate().setAlpha(Math.min(255, alpha));
					}
					if (scrollDivider != null) {
						scrollDivider.setVisibility(alpha < 255 ? View.INVISIBLE : View.VISIBLE);
					}
				} else {
					if (titleBackground != null) {
						titleBackground.mutate().setAlpha(255);
					}
					if (scrollDivider != null) {
						scrollDivider.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	public final void requestShareInfo() {
		// Offline, no request is made and nothing retries, so the right icon stays hidden.
		if (NetworkUtils.isConnected(ActivityCommonWebView.this)) {
			ReaderApi.postShareInit("subject", url, new WeakCacheCallback<>(shareInitCallback));
		}
	}

	public final void parseShareFlag() {
		if (TextUtils.isEmpty(url)) {
			shareFlag = "";
		} else {
			// Gives null when the parameter is missing; isExchangeMode and the flag comparisons
			// treat null like any flag other than "1" to "3".
			shareFlag = Uri.parse(url).getQueryParameter("zong_heng_share_bool");
		}
	}

	/**
	 * True for share flag "1", "2" or "3", or for the one fixed exchange URL.
	 */
	public final boolean isExchangeMode() {
		return (!TextUtils.isEmpty(shareFlag) && (shareFlag.equals("1") || shareFlag.equals("2") || shareFlag.equals("3")))
				|| "https://wv.reader.example/app/coupon/exchange".equals(url);
	}

	/**
	 * Above the threshold the bar is fading and uses light icons, with the title and divider
	 * hidden for flag "1"; past it the bar is opaque with dark icons and a dark title, and flag
	 * "1" shows the title and divider again.
	 */
	private void updateTitleAlphaOnScroll(View mDivider, int l, int t, int oldl, int oldt) {
		int measureHeight = 500 - findTitleBar().getMeasuredHeight();
		if (t < measureHeight) {
			findTitleBar().getBackground().mutate()
					.setAlpha((int) (t * 255f / measureHeight));
			mRightBtn.setImageResource(2131232198);
			if ("2".equals(shareFlag)) {
				mLeftBtn.setImageResource(2131232197);
				titleView.setTextColor(
						ContextCompat.getColor(context, 2131100552));
			} else if ("3".equals(shareFlag)) {
				mLeftBtn.setImageResource(2131232135);
				titleView.setTextColor(
						ContextCompat.getColor(context, 2131100552));
			} else {
				mLeftBtn.setImageResource(2131232197);
				titleView.setTextColor(
						ContextCompat.getColor(context, R.color.white));
			}
			if ("1".equals(shareFlag)) {
				titleView.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}
		} else {
			findTitleBar().getBackground().mutate().setAlpha(255);
			mLeftBtn.setImageResource(2131232135);
			mRightBtn.setImageResource(2131232318);
			titleView.setTextColor(ContextCompat.getColor(context, 2131099905));
			if ("1".equals(shareFlag)) {
				titleView.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Ignores empty nav text and fast repeat clicks, otherwise tracks the click and runs navName
	 * as a protocol link; the click tracker is called on every path.
	 */
	@SensorsDataInstrumented
	private void onExchangeClick(String navValue, String navName, View view) {
		if (TextUtils.isEmpty(navValue)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		if (ClickUtils.isFastClick()) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		if (TelsaVoApp.mApp != null) {
			EventTracker.trackClickEvent(TelsaVoApp.mApp, "exchangeList", "pointsMall", null);
		}
		ProtocolExecutor.execute(context, navName);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private boolean onWebViewLongClick(View view) {
		dispatchBackKey(webView);
		return false;
	}

	public final void dispatchBackKey(WebView webView) {
		try {
			// This sends a left-shift key-down to the WebView.
			KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			keyEvent.dispatch(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The token is URL-encoded into the share page link; dismissing the dialog finishes this
	 * activity through onDialogDismiss.
	 */
	public final void showRedPacketShare(RedPacketResult redPacketResult) {
		String url = ApiUrls.redPacketSharePageUrl + "?redPacketToken=" + ApiClient.urlEncode(redPacketResult.getRedPacketToken());
		SimpleShareDialogFragment dlg = SimpleShareDialogFragment.newInstance(
				redPacketResult.getRedPacketTitle(),
				redPacketResult.getRedPackMessage(),
				redPacketResult.getRedPackImage(),
				url, false, 0, false);
		dlg.setListener(this::onDialogDismiss);
		dlg.showDialog(getSupportFragmentManager());
	}

	/**
	 * Re-run by each title-bar builder to pick up the views of the layout just set; the pull view
	 * must exist in that layout because it is used without a null check.
	 */
	public final void bindWebView() {
		mPullRefreshWV = (PullToRefreshCommonWebView) findViewById(2131298540);
		LinearLayout mFooterLayout = findFooterLayout();
		LinearLayout mHeaderLayout = findHeaderLayout();
		webView = mPullRefreshWV.getRefreshableView();
		webView.initView(this, mPullRefreshWV, mFooterLayout, mHeaderLayout, titleView);
	}

	/**
	 * Order matters: readIntentUrl supplies the URL and flag that initPage branches on, initPage
	 * builds the web view that loadInitialUrl loads into, and setupTitleMarquee needs the
	 * titleView found by initPage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);

		readIntentUrl();
		initPage();
		loadInitialUrl();
		setupTitleMarquee();
		startLifecycle();
		notifyPageLoaded();
		setupSlidingCallback();
		syncAppSession();
	}

	@Override
	public void onWebviewRefreshed() {
		// Skips the reload once the activity is closing.
		if (isFinishing()) return;
		webView.reload();
	}

	@Override
	public void onBalanceRefreshed() {
	}

	private void onDialogDismiss(Dialog d) {
		finish();
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	@SensorsDataInstrumented
	public void onClick(View view) {
		if (view == null) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		// Back button: shows the exit popup when canShowExitDialog allows it, otherwise closes.
		if (view.getId() == 2131297044) {
			if (canShowExitDialog()) {
				showExitRechargeDialog();
			} else {
				finish();
			}
		} else if (view.getId() == 2131297051) {
			if (ClickUtils.isFastClick()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			// Flag "1" asks the page to share itself through ACF.share() and tracks the click with
			// the stored gift id and name.
			if (!TextUtils.isEmpty(shareFlag) && shareFlag.equals("1")) {
				webView.evaluateJs("javascript:ACF.share()", true);
				EventTracker.trackGiftShareButtonClick(context, "web", "", gbId, gbName);
			}
			Intent intent = getIntent();
			if (intent.getBooleanExtra("param_lucky_detail", false)) {
				// Takes everything after the last "=", so a URL ending in "?id=42" yields "42"; a
				// URL without "=" yields the whole URL.
				String substring = url.substring(url.lastIndexOf("=") + 1);
				Logger.logError("id = " + substring);
				fetchRedPacketResult(substring);
			}
		} else if (view.getId() == 2131296571) {
			JSHookAop.loadUrl(webView, url);
			webView.loadUrl(url);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Skips the request when checkNoNetwork returns true; results go to redPacketCallback.
	 */
	public final void fetchRedPacketResult(String idStr) {
		if (checkNoNetwork()) return;
		ReaderApi.getRedPacketResult(idStr, new WeakCacheCallback<>(redPacketCallback));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloseRechargeWebviewEvent(HideEvent hideEvent) {
		try {
			if (isExitUrl(url) || isHomeUrl(url))
			{
				onWebviewRefreshed();
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the exit popup can be shown, so the first back press opens the
		// popup instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canShowExitDialog()) {
				showExitRechargeDialog();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds the activity weakly so the popup does not keep it reachable. onClose finishes the
	 * activity; onJump re-enables and resets sliding, undoing handleSlidingStart.
	 */
	public static class ExitDialogListener implements ImagePopup.PopupCallback {
		public final WeakReference<ActivityCommonWebView> activityRef;

		public ExitDialogListener(ActivityCommonWebView activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onClose() {
			ActivityCommonWebView activity = activityRef.get();
			if (activity != null) {
				activity.finish();
			}
		}

		@Override
		public void onJump() {
			ActivityCommonWebView activity = activityRef.get();
			if (activity != null) {
				activity.setSlidingEnabled(true);
				activity.getSlidingFrameLayout().resetSliding();
			}
		}
	}

	public final void showExitRechargeDialog() {
		ImagePopup dialog = new ImagePopup(this, exitRechargeData);
		dialog.setListener(new ExitDialogListener(this));
		dialog.show();

		isShowDialog = true;
	}

	/**
	 * Requires the exact exit URL, loaded popup data, and no popup shown before in this instance.
	 */
	public boolean canShowExitDialog() {
		return isExitUrl(url) && exitRechargeData != null && !isShowDialog;
	}

	public final boolean hasTitleBar() {
		Intent intent = getIntent();
		// No intent or no hasTitle extra means the title bar stays.
		return intent == null || intent.getBooleanExtra("hasTitle", true);
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAC != null) {
			mAC.pause();
		}
		mPageDispatcher.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAC != null) {
			mAC.resume();
		}
		mPageDispatcher.onResume();
		scheduleExitPopupFetch();

		// The flag is set by onRefreshUserTitleEvent and cleared here, so one event causes one
		// reload on the next resume.
		if (isRefreshWVTitle) {
			isRefreshWVTitle = false;

			onWebviewRefreshed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are detached and the view is removed from its parent before destroy; any
		// failure is printed and swallowed, and releaseLifecycle still runs afterwards.
		try {
			if (webView != null) {
				webView.setWebViewClient(null);
				webView.setWebChromeClient(null);
				webView.setDownloadListener(null);
				webView.setOnScrollChangedCallback(null);
				webView.stopLoading();
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
			SessionManager.getInstance().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		releaseLifecycle();
	}

	/**
	 * Sliding is turned off so the swipe cannot close the activity while the popup is open;
	 * ExitDialogListener.onJump turns it back on.
	 */
	private void handleSlidingStart() {
		if (canShowExitDialog()) {
			setSlidingEnabled(false);

			showExitRechargeDialog();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendPostResultEvent(CommentEvent2 event) {
		if (event == null) return;
		CommentBean bean = event.getCommentBean();
		if (bean == null)
			return;
		// Login is checked here and again inside injectThreadId, so a logged-out user gets no page
		// call.
		if (!ClickUtils.isLoggedIn(this)) return;

		ClickUtils.runIfLoggedIn(this, () -> injectThreadId(bean));
	}

	private void injectThreadId(CommentBean bean) {
		if (!ClickUtils.isLoggedIn(this)) {
			return;
		}

		// JSONObject.quote makes each value a JS string literal: forumsId 12 and id 34 give
		// ACF.getThreadId("12","34"), and a null value becomes the text "null".
		String threadJavaScript = "javascript:ACF.getThreadId(" + JSONObject.quote(String.valueOf(bean.getForumsId())) +
				"," + JSONObject.quote(String.valueOf(bean.getId())) + ")";
		try {
			webView.evaluateJs(threadJavaScript, true);
		} catch (Throwable e3) {
			e3.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTrimMemory(LoadEvent loadEvent) {
		// Closes this activity on a LoadEvent unless it is already finishing.
		if (context == null) return;
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing())
				((Activity) context).finish();
		}
	}

	public boolean isRefreshWVTitle = false;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshUserTitleEvent(EventHelper helper) {
		isRefreshWVTitle = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectUserAddress(AddressEvent addressEvent) {
		try {
			if (addressEvent == null) return;
			// Only address events named "h5" are forwarded, and only for a logged-in user.
			if (TextUtils.equals(addressEvent.getName(), "h5")) {
				ClickUtils.runIfLoggedIn(context, () -> injectAddress(addressEvent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void injectAddress(AddressEvent addressEvent) {
		UserAddressBean address = addressEvent.getAddress();

		// 参数按 JS 字符串转义
		String javaScript = "javascript:ACF.getAddress(" + JSONObject.quote(String.valueOf(address.getUserName())) +
				"," + JSONObject.quote(String.valueOf(address.getPhoneNum())) + "," + JSONObject.quote(String.valueOf(address.getAddress())) + ")";

		webView.evaluateJs(javaScript, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRewardEventEvent(OrderEvent orderEvent) {
		try {
			// The order value is quoted as a JS string literal before the call; any exception is
			// printed and swallowed.
			String rewardJavascript = "javascript:ACF.getBountyInfo(" + JSONObject.quote(String.valueOf(orderEvent.getOrder())) + ")";
			webView.evaluateJs(rewardJavascript, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the WebView's file callback and opens the chooser; returning true tells the WebView
	 * the request is handled and an answer will come through the callback.
	 */
	public class FileChooserClient extends BaseWebView.ChromeClient {

		public FileChooserClient(BaseWebView webView) {
			super(webView);
		}

		@Override
		public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> callback, final FileChooserParams params) {
			mUploadCallbackAboveL = callback;
			ActivityCommonWebView.openFileChooser(ActivityCommonWebView.this, params);
			return true;
		}
	}

	//打开选择文件夹或相机界面
	public static void openFileChooser(final Activity activity, final WebChromeClient.FileChooserParams params) {
		// Of the three callbacks, reset shows a toast and answers the pending callback with null,
		// release answers it as cancelled through handleFileResult, and abort launches the chooser
		// with request code 100, which onActivityResult matches.
		PermissionUtils.requestStoragePermission(activity, new Worker2() {
			@Override
			public void reset() {
				super.reset();
				ToastUtils.showShortResource(2131820794);
				if (activity instanceof ActivityCommonWebView) {
					ActivityCommonWebView web = (ActivityCommonWebView) activity;
					if (web.mUploadCallbackAboveL != null) {
						web.mUploadCallbackAboveL.onReceiveValue(null);
						web.mUploadCallbackAboveL = null;
					}
				}
			}

			@Override
			public void release() {
				super.release();
				if (activity instanceof ActivityCommonWebView) {
					((ActivityCommonWebView) activity).handleFileResult(100, RESULT_CANCELED, null);
				}
			}

			@Override
			public void abort() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String[] acceptTypes = params.getAcceptTypes();
					if (Arrays.toString(acceptTypes).contains("image/*"))
						ImageIntents.startChooser(activity, "image/*", 100);
					else
						ImageIntents.startChooser(activity, "*/*", 100);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Nothing is pending, so the result is dropped.
			if (mUploadMsg == null && mUploadCallbackAboveL == null) {
				return;
			}
			// A cancelled pick or missing data gives null, which tells the page that no file was
			// chosen.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if (mUploadCallbackAboveL != null) {
				handleFileResult(requestCode, resultCode, data);
			} else if (mUploadMsg != null) {
				mUploadMsg.onReceiveValue(result);
				mUploadMsg = null;
			}
		}
	}

	/**
	 * A cancelled or empty result still calls onReceiveValue(null) and clears the field, so the
	 * WebView can ask again.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void handleFileResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 100 && mUploadCallbackAboveL != null) {
			Uri[] results = null;

			if (resultCode == RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A data string replaces any clip-data list, so a single-item result wins over
					// a multi-item one; with only two clip items and no data string the result has
					// two URIs.
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			mUploadCallbackAboveL.onReceiveValue(results);
			mUploadCallbackAboveL = null;
		}
	}
}
