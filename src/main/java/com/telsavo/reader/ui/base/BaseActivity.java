/*
 * Base screen for the app's activities. onCreate registers the activity with EventBus and
 * ActivityStack, wraps it in a SlidingFrameLayout for swipe-back over the previous activity and
 * sets the status bar mode; onDestroy and finish undo the registrations. Content is set through
 * the setContentLayout variants, which build a BaseLayout that most title, loading, error and
 * empty-view helpers then call into, so those helpers need a layout first. A dimming overlay
 * window is added or removed to follow AppPrefs.isAppDayNightMode() from onAttachedToWindow and on
 * every resume. Runtime permissions go through requestPermissionsWithRationale, which stores a
 * Worker2 callback and a message that onRequestPermissionsResult, the settings dialog and
 * onActivityResult use later, while EventBus events are forwarded to empty hooks for subclasses.
 */
package com.telsavo.reader.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.slidingback.SlidingFrameLayout;
import com.telsavo.reader.view.FilterImageButton;

import app.util.callback.Worker2;
import app.client.core.event.CheckUpdateEvent;
import app.reader.core.event.RefreshBalanceEvent;
import app.client.core.event.RefreshWebviewEvent;
import app.login.LoginHelper;
import app.activity.ActivityStack;
import account.AccountManager;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.DisplayUtils;
import app.util5.NetworkUtils;
import app.util4.NotchUtils;
import app.util4.StatusBarUtils;
import app.toast.ToastUtils;
import app.share.listener.ShareEventSubscriber;
import app.share.weibo.WeiboShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Both fields are set to this activity in onCreate, so they are null only before it runs.
     */
    public Context context;
    public Context mContext;
    /**
     * Created in onCreate for every instance; canSwipeBack() decides whether sliding starts
     * enabled.
     */
    public SlidingFrameLayout slidingFrameLayout;
    /**
     * Passed to each BaseLayout built by the setContentLayout methods, so setFullScreen only has
     * an effect when called before them.
     */
    public boolean fullScreen = false;
    /**
     * The dimming overlay view, created once in onAttachedToWindow; overlayShown records whether
     * it is currently added to the window manager, so add and remove each run only on a change.
     */
    public FrameLayout overlayLayout;
    public boolean overlayShown = false;
    public WindowManager.LayoutParams overlayParams;
    public BaseLayout layout;
    /**
     * isClickAllowed lets a click through only when more than clickIntervalMs has passed since the
     * last allowed one.
     */
    public long lastClickTime = 0;
    public long clickIntervalMs = 1000;
    /**
     * Both are set by requestPermissionsWithRationale and read later by the result, dialog and
     * settings handlers.
     */
    public Worker2 permissionCallback;
    public String permissionMessage;
    /**
     * Value returned by StatusBarUtils.setDarkStatusBarMode in onCreate; setStatusBarColor treats
     * 0 differently from any other value.
     */
    public int statusBarMode = 0;
    /**
     * Unregistered and cleared in onDestroy when set.
     */
    public ShareEventSubscriber pendingTask;
    /**
     * Becomes true only after onAttachedToWindow gets past the window-token check; it keeps
     * super.onAttachedToWindow from running twice and lets updateNetworkLayout re-run the overlay
     * step.
     */
    public boolean windowAttached = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        mContext = this;

        // API 26 is skipped; portrait is requested on every other version.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initScreenMetrics();
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().pushActivity(this);

        slidingFrameLayout = new SlidingFrameLayout(context);
        slidingFrameLayout.attachToActivity();
        // The activity was pushed onto the stack just above, so the activity fetched here is
        // handed to the sliding layout as the one shown behind it during swipe-back.
        Activity previousActivity = ActivityStack.getInstance().getPreviousActivity();
        slidingFrameLayout.setBehindActivity(previousActivity);
        slidingFrameLayout.setSlidingEnable(canSwipeBack());
        statusBarMode = StatusBarUtils.setDarkStatusBarMode(this);
    }



    /**
     * Teardown runs in a single try. The overlay is removed with removeViewImmediate while the
     * window still exists, the activity leaves ActivityStack, and then pendingTask and the
     * EventBus registration are released. An exception at any step is printed, and the steps after
     * it do not run.
     */
    @Override
    protected void onDestroy() {

        try {
            if (overlayShown && overlayLayout != null) {
                getWindowManager().removeViewImmediate(overlayLayout);
                overlayShown = false;
            }
            // finish() also removes the activity, so this call covers destruction that did not go
            // through finish().
            ActivityStack.getInstance().removeActivity(this);

            super.onDestroy();

            if(pendingTask != null){
                pendingTask.unregister();
                pendingTask = null;
            }

            EventBus.getDefault().unregister(this);
            ClickUtils.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the sliding layout that the activity stopped; onResume sends the matching resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (slidingFrameLayout != null) {
            slidingFrameLayout.onActivityStop();
        }
    }

    @Override
    public void finish() {
        ActivityStack.getInstance().removeActivity(this);
        super.finish();
    }

    /**
     * setIntent makes later getIntent() calls return this newest intent instead of the one that
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeiboShareHelper.handleResponse(intent);
    }

    /**
     * The speech button is removed on pause and added back in onResume, in both cases only when
     * isLayoutEnabled() and a layout exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isLayoutEnabled() && layout != null) {
            layout.removeSpeechButton();
        }
    }

    /**
     * Runs on every focus change, gained or lost. It refreshes the app-wide navigation-bar flag
     * and caches the notch size only when a notch is found.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TelsaVoApp.isHasNavigationBar = DisplayUtils.hasNavigationBar(this);
        if (NotchUtils.hasNotchInActivity(this)) {
            NotchUtils.cacheNotchSize(this);
        }
    }

    /**
     * Each resume re-applies the mask and overlay state from the preference through
     * updateNetworkLayout, so a change made on another screen shows here on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (slidingFrameLayout != null) {
            slidingFrameLayout.onActivityResume();
        }
        updateNetworkLayout();
        if (isLayoutEnabled() && layout != null) {
            layout.addSpeechButton();
        }
    }

    /**
     * Subclasses return false to keep onPause and onResume from touching the speech button.
     */
    public boolean isLayoutEnabled() {
        return true;
    }

    /**
     * Subclasses return false to turn swipe-back off.
     */
    public boolean canSwipeBack() {
        return true;
    }

    public SlidingFrameLayout getSlidingFrameLayout() {
        return slidingFrameLayout;
    }

    /**
     * Changes swipe-back after creation; the call is ignored if the sliding layout does not exist.
     */
    public void setSlidingEnabled(boolean enabled) {
        if (slidingFrameLayout != null) {
            slidingFrameLayout.setSlidingEnable(enabled);
        }
    }

    /**
     * Reads the default display's metrics: real metrics on API 30 and above, getMetrics below
     * that, and nothing when the display is null.
     */
    public final void initScreenMetrics() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        DisplayManager wm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display display = wm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display.getRealMetrics(outMetrics);
            } else {
                display.getMetrics(outMetrics);
            }
        }
    }

    /**
     * The mask follows AppPrefs.isAppDayNightMode(): true leads to layout.showMask and false to
     * layout.hideMask, and neither does anything without a layout.
     */
    public void updateNetworkLayout() {
        if (AppPrefs.isAppDayNightMode()) {
            showNetworkLayout();
        } else {
            showNoNetworkLayout();
        }
        // Re-run the overlay update once the window has been attached
        if (windowAttached) {
            onAttachedToWindow();
        }
    }

    public void showNoNetworkLayout() {
        if (layout != null) {
            layout.hideMask();
        }
    }

    public void showNetworkLayout() {
        if (layout != null) {
            layout.showMask();
        }
    }

    /**
     * The value is only stored here; a BaseLayout reads it when a setContentLayout method builds
     * one.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * These title setters use layout without a null check, so they need a setContentLayout call
     * first.
     */
    public void setTitleRes(int titleRes) {
        layout.setTitle(titleRes);
    }

    public void setTitleStyle(int titleStyle, int titleStyle1) {
        layout.setTitle(titleStyle, titleStyle1);
    }

    public void setLeftButton(String title, int titleStyle, int resId) {
        layout.setTitleWithActions(title, titleStyle, resId);
    }

    public void setRightButton(String title, int resId, String titleStyle) {
        layout.setTitleWithButton(title, resId, titleStyle);
    }

    public void setTitleButton(String title, int titleStyle, String resId, int titleColor) {
        layout.setTitleWithText(title, titleStyle, resId, titleColor);
    }

    /**
     * Empty hooks for subclasses: onResultOk runs from onActivityResult, and the other three run
     * from the EventBus handlers below.
     */
    public void onResultOk() {

    }

    public void onUpdateCheck() {

    }

    public void onBalanceRefreshed() {

    }

    public void onWebviewRefreshed() {

    }

    /**
     * ThreadMode.MAIN makes these handlers run on the main thread, so hooks may touch views.
     * EventBus picks a handler by its parameter type, which is why the three onRefreshBalanceEvent
     * overloads can all lead to onBalanceRefreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        onUpdateCheck();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(RefreshBalanceEvent event) {
        onBalanceRefreshed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(com.telsavo.reader.event.BalanceRefreshEvent event) {
        onBalanceRefreshed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(app.event.TitleEvent event) {
        onBalanceRefreshed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWebviewEvent(RefreshWebviewEvent event) {
        onWebviewRefreshed();
    }

    /**
     * Unlike the show and hide methods below, this one tolerates a null layout.
     */
    public void resetLayout() {
        if (layout != null) {
            layout.showLoadingDelayed();
        }
    }

    /**
     * showDefaultLayout shows the layout's empty view, while showErrorLayout and showRetry2 both
     * show the error view.
     */
    public void showDefaultLayout() {
        layout.showEmptyView();
    }

    public void showErrorLayout() {
        layout.showErrorView();
    }

    public void showRetry2() {
        layout.showErrorView();
    }

    /**
     * dismissLoading and hideContent call layout.showContent, while hideLoadingView and the other
     * hide methods call showContentView; these are two separate BaseLayout methods.
     */
    public void dismissLoading() {
        layout.showContent();
    }

    /**
     * colorInt is a colour value, not a resource id. The title line is hidden. The bar keeps its
     * height: the title view that holds it already clears the status bar (BaseLayout.addTitleBarView).
     */
    public void setTitleBarBackground(int colorInt) {
        findTitleBar().setBackgroundColor(colorInt);
        findTitleBar().findViewById(R.id.buttons_right_container).setBackgroundColor(colorInt);
        findTitleLine().setVisibility(View.GONE);
    }

    /**
     * Sets the status bar from a colour resource. With statusBarMode 0 the colour is first blended
     * with #cc000000; with any other mode it is used as is, and dark status bar mode is applied
     * again when the resource id equals the one fixed id tested below.
     */
    public void setStatusBarColor(int colorRes) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarMode == 0) {
            window.setStatusBarColor(ClickUtils.blendColor(Color.parseColor("#cc000000"), getResources().getColor(colorRes)));
        } else {
            window.setStatusBarColor(getResources().getColor(colorRes));
            if (colorRes == 2131100552) {
                StatusBarUtils.setDarkStatusBarMode(this);
            }
        }
    }

    /** The screen is finishing or already destroyed. */
    public boolean isActivityInvalid() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Example with the default 1000 ms: after an allowed click at t, a tap at t+800 gives 800 >
     * 1000, which is false, so it is refused without moving lastClickTime. A tap at t+1001 is
     * allowed and resets the time. The test is strict, so a tap exactly 1000 ms later is still
     * refused.
     */
    public boolean isClickAllowed() {
        if (System.currentTimeMillis() - this.lastClickTime > this.clickIntervalMs) {
            this.lastClickTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * The finders search inside layout. They return null when the id is absent from the current
     * layout and throw when no layout was set; setTitleBarVisible is the one caller here that
     * checks for null.
     */
    public TextView findTitleView() {
        return layout.findViewById(R.id.header_title_text);
    }

    public RelativeLayout findTitleBar() {
        return layout.findViewById(R.id.layout_title_bar);
    }

    public void setTitleBarVisible(boolean visible) {
        RelativeLayout titleBar = findTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public LinearLayout findHeaderLayout() {
        return layout.findViewById(R.id.header_container);
    }

    public LinearLayout findFooterLayout() {
        return layout.findViewById(R.id.footer_container);
    }

    public FilterImageButton findFilterButton() {
        return layout.findViewById(R.id.back_button);
    }

    public Button findActionButton() {
        return layout.findViewById(R.id.header_title_button_right_button);
    }

    public void setTitleLineVisible(int visible) {
        layout.setTitleLineVisibility(visible);
    }

    public View findTitleLine() {
        return layout.findViewById(R.id.title_bar_line);
    }

    /**
     * Looks up the same id as findTitleView.
     */
    public TextView getTitleView() {
        return layout.findViewById(R.id.header_title_text);
    }

    public FilterImageButton getTitleRightView() {
        return layout.findViewById(R.id.header_title_right_button);
    }

    public FilterImageButton getTitleLeftView() {
        return layout.findViewById(R.id.header_title_left_button);
    }

    /**
     * The names differ from the BaseLayout calls: this method calls setEmptyView, and the next
     * three call setTitleBar, setTitleBarPadded and setTitleBarStyled, passing the arguments
     * through unchanged.
     */
    public void addTitleButton(int buttonId, String iconUrl, String title, OnClickListener listener) {
        layout.setEmptyView(buttonId, iconUrl, title, listener);
    }

    public void addTitleButtonWithText(int buttonId, String iconUrl, String title, String titleStyle, OnClickListener listener) {
        layout.setTitleBar(buttonId, iconUrl, title, titleStyle, listener);
    }

    public void addOptionalTitleButton(int btnId, String iconUrl, String title, String titleStyle, boolean autoHide, OnClickListener listener) {
        layout.setTitleBarPadded(btnId, iconUrl, title, titleStyle, autoHide, listener);
    }

    public void setTitleButtons(int titleStyle, String titleStyle1, String resId, String iconUrl, OnClickListener listener) {
        layout.setTitleBarStyled(titleStyle, titleStyle1, resId, iconUrl, listener);
    }

    public void showLoadingView() {
        layout.showLoadingDelayed();
    }

    public void hideLoadingState() {
        layout.showContentView();
    }

    /**
     * This is the only hide method that checks layout for null.
     */
    public void hideLayoutLoading() {
        if (layout != null) {
            layout.showContentView();
        }
    }

    public void hideLoadingView() {
        layout.showContentView();
    }

    /**
     * From here on, several methods only forward: showLoading and showProgress go to
     * showLoadingView, hideLoading and hideProgress go to hideLoadingView, and showErrorView,
     * showError and showNoDataView end in showErrorLayout.
     */
    public void showLoading() {
        showLoadingView();
    }

    public void hideLoading() {
        hideLoadingView();
    }

    public void showErrorView() {
        showErrorLayout();
    }

    /**
     * initTitleBar and setTitleBar both call setLeftButton, so their two ints become the second
     * and third arguments of BaseLayout.setTitleWithActions.
     */
    public void initTitleBar(String title, int leftIcon, int rightIcon) {
        setLeftButton(title, leftIcon, rightIcon);
    }

    public void setTitleBar(String title, int leftIcon, int rightIcon) {
        setLeftButton(title, leftIcon, rightIcon);
    }

    public void setTitleLayout(int titleLayout) {
        setTitleRes(titleLayout);
    }

    public void showProgress() {
        showLoadingView();
    }

    public void hideProgress() {
        hideLoadingView();
    }

    /**
     * showNetworkError and resetTitleBar both end in layout.showNetworkBar.
     */
    public void showNetworkError() {
        layout.showNetworkBar();
    }

    /**
     * Ends the loading state once a request has answered.
     */
    public void onNetworkStop() {
        hideLoadingView();
    }

    /**
     * Fills the no-data page (the error page of the layout), shown by showNoDataView.
     */
    public void initNoDataView(int icon, String title, String message, String buttonTitle, OnClickListener listener) {
        layout.setErrorView(icon, title, message, buttonTitle, listener);
    }

    public void showNoDataView() {
        showErrorLayout();
    }

    /**
     * onCreate already registers; this only turns the registration on or off.
     */
    public void setEventBusEnabled(boolean enabled) {
        // register is called only when the activity is not yet registered, because EventBus throws
        // when a subscriber registers twice.
        EventBus bus = EventBus.getDefault();
        if (enabled != bus.isRegistered(this)) {
            if (enabled) {
                bus.register(this);
            } else {
                bus.unregister(this);
            }
        }
    }

    /**
     * Shows only the header through showHeaderOnly, not the empty view that showDefaultLayout
     * uses.
     */
    public void showEmptyView() {
        layout.showHeaderOnly();
    }

    public void showError() {
        showErrorView();
    }

    public void showContent() {
        dismissLoading();
    }

    public void showContentView() {
        hideLoadingView();
    }

    /**
     * A null task is ignored; every other task is cancelled with true passed in.
     */
    public void cancelTask(ZHRequestTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void hideContent() {
        layout.showContent();
    }

    public void setBackButtonVisible(int visible) {
        layout.setHeaderBackground(visible);
    }

    /**
     * Both shortcuts keep the title bar, because hideTitleBar is false.
     */
    public View createContentView(int layoutRes, int titleRes) {
        return setContentLayout(layoutRes, titleRes, false);
    }

    public View createStyledContentView(int layoutRes, int titleRes, int contentType) {
        return setContentLayoutWithPadding(layoutRes, titleRes, false, contentType);
    }

    public View setContentLayout(int layoutRes, int titleRes) {
        return setContentLayout(layoutRes, titleRes, false);
    }

    /**
     * Every setContentLayout variant builds a new BaseLayout with this activity as its click
     * listener and the current fullScreen. It makes that layout the content view and stores it in
     * layout, so a second call replaces the earlier layout.
     */
    public View setContentLayout(int layoutRes, int titleRes, boolean hideTitleBar) {
        layout = new BaseLayout(this, layoutRes, titleRes, this, hideTitleBar, fullScreen);
        setContentView(layout);
        return layout;
    }

    /**
     * Like setContentLayout(layoutRes, titleRes, false), with bkColor as the layout's background
     * colour resource.
     */
    public View setContentLayout(int layoutRes, int titleRes, int bkColor) {
        layout = new BaseLayout(this, layoutRes, titleRes, this, false, fullScreen, bkColor);
        setContentView(layout);
        return layout;
    }

    public View setContentLayoutWithPadding(int layoutRes, int titleRes, boolean hideTitleBar, int contentType) {
        layout = new BaseLayout(this, layoutRes, titleRes, this, hideTitleBar, fullScreen, contentType);
        setContentView(layout);
        return layout;
    }

    public View setContentLayout(View contentView, int titleRes, boolean hideTitleBar) {
        return setContentLayoutWithView(contentView, titleRes, hideTitleBar);
    }

    /**
     * Wraps an already built view instead of inflating a resource id.
     */
    public View setContentLayoutWithView(View contentView, int titleRes, boolean hideTitleBar) {
        layout = new BaseLayout(this, contentView, titleRes, this, hideTitleBar, fullScreen);
        setContentView(layout);
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to WeiboShareHelper first, whatever the request code.
        WeiboShareHelper.handleResponse(data);
        // Any other result for request 100 aborts the callback only on
        // API 23+ once overlay drawing is allowed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onResultOk();
        } else if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && permissionCallback != null) {
            permissionCallback.abort();
        }
    }

    /**
     * Positive action of the permission dialog. It opens this app's details page in system
     * settings through a package: URI, started as a new task that keeps no history and stays out
     * of recents. It then calls release() on the stored callback and reports the dialog click to
     * SensorsDataAutoTrackHelper.
     */
    @SensorsDataInstrumented
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myIntent.addCategory(Intent.CATEGORY_DEFAULT);
        myIntent.setData(Uri.parse("package:" + getPackageName()));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(myIntent);
        if (permissionCallback != null) {
            permissionCallback.release();
        }

        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Negative action: calls reset() on the stored callback and reports the click; the dialog
     * itself is closed by the standard button handling.
     */
    @SensorsDataInstrumented
    private void onPermissionCancelled(DialogInterface dialog, int which) {
        if (permissionCallback != null) {
            permissionCallback.reset();
        }

        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Runs from the framework and again from updateNetworkLayout, and super is called only while
     * windowAttached is false. Without a window token the method returns early and windowAttached
     * stays false, so a later call retries. An exception from the window manager is printed and
     * leaves both flags unchanged.
     */
    @Override
    public void onAttachedToWindow() {
        if (!windowAttached) {
            super.onAttachedToWindow();
        }
        try {
            View view = getWindow().getDecorView();
            if (view.getWindowToken() == null) {
                return;
            }

            // Translucent dark overlay added on top of the window while the mode flag is on
            if (overlayLayout == null) {
                // Created once and reused. The parameters tie the overlay to this activity's
                // window token, and the not-touchable and not-focusable flags let taps and key
                // focus reach the activity below.
                overlayLayout = new FrameLayout(this);
                overlayParams = new WindowManager.LayoutParams(1000);
                overlayParams.token = view.getWindowToken();
                overlayParams.format = PixelFormat.TRANSLUCENT;
                overlayParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    overlayParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    overlayParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    overlayParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }

                // Black at alpha 0x99, which is 153 of 255, or about 60% opaque.
                overlayLayout.setBackgroundColor(Color.argb(0x99, 0x00, 0x00, 0x00));
            }
            // The overlayShown check keeps addView from running twice for the same view and keeps
            // removeView from running on a view that is not attached.
            if (AppPrefs.isAppDayNightMode()) {
                if (!overlayShown) {
                    getWindowManager().addView(overlayLayout, overlayParams);
                    overlayShown = true;
                }
            } else {
                if (overlayShown) {
                    getWindowManager().removeView(overlayLayout);
                    overlayShown = false;
                }
            }
            windowAttached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the account out, then starts the default login for this activity; toLogin and
     * startLogin only start the login.
     */
    public void unregisterListeners() {
        AccountManager.getInstance().logout();
        LoginHelper.getInstance().loginDefault(this);
    }

    public void toLogin() {
        LoginHelper.getInstance().loginDefault(this);
    }

    public void startLogin() {
        toLogin();
    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Stores errorMsg and worker for the result handler. A null permissions array calls abort()
     * and setIndices(null) on the earlier callback and stores nothing. Below API 23 the
     * permissions count as granted; when granted, the callback gets abort() and then an array of
     * PERMISSION_GRANTED of the same length, zero-length for an empty request. Otherwise a
     * non-cancellable dialog shows reason first, and its button requests the permissions on the
     * given activity with requestCode, so the answer reaches that activity's
     * onRequestPermissionsResult.
     */
    public void requestPermissionsWithRationale(Activity activity, String reason, String errorMsg, Worker2 worker, int requestCode, String... permissions) {
        if (permissions == null) {
            if (permissionCallback != null) {
                permissionCallback.abort();
                permissionCallback.setIndices(null);
            }
            return;
        }
        permissionMessage = errorMsg;
        permissionCallback = worker;
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = hasPermissions(permissions);
        }
        if (granted) {
            if (permissionCallback != null) {
                permissionCallback.abort();
                try {
                    int[] granted_list = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        granted_list[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    permissionCallback.setIndices(granted_list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            DialogUtils.showNonCancelableMessage(this, "权限申请", reason, "我知道了", dialog -> {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            });
        }
    }

    public void requestPermissions(Activity activity, String reason, String errorMsg, Worker2 worker, String... permissions) {
        // Uses code 10000, the code for which onRequestPermissionsResult shows the settings dialog
        // on denial.
        requestPermissionsWithRationale(activity, reason, errorMsg, worker, 10000, permissions);
    }

    // Resets the configuration to default values on every access
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets fontScale to 1, and this runs on every call, so text built from
        // these resources ignores the system font size setting.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * A null view throws inside the try, and the error is only printed; no hide flags are passed.
     */
    public void hideKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED requests the keyboard even though the user did not open it; failures
                // are printed.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows a long toast with a string resource given by a fixed id when
     * NetworkUtils reports no connection; isNetworkUnavailable gives the same result, toast
     * included.
     */
    public boolean checkNoNetwork() {
        if (NetworkUtils.isDisconnected(this)) {
            showToast2(getResources().getString(2131821520));
            return true;
        }
        return false;
    }

    public void showToast2(String content) {
        // Toasts through TelsaVoApp.mApp rather than this activity.
        ToastUtils.showLong(TelsaVoApp.mApp, content);
    }

    public void showToast(String content) {
        showToast2(content);
    }

    public boolean isNetworkUnavailable() {
        return checkNoNetwork();
    }

    /**
     * The base handler only reports the click to SensorsDataAutoTrackHelper. Subclasses override
     * it to act, and every BaseLayout gets this activity as its listener.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns true only when every permission is granted; an empty list gives true, and any
     * exception gives false.
     */
    public boolean hasPermissions(String... permissions) {
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(ClickUtils.getContext(context), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Example: grantResults {0, -1}, which is GRANTED then DENIED, makes grant start true, and the
     * loop then meets -1 and sets it to false. With code 10000 this shows the settings dialog with
     * permissionMessage, or with the built-in text when that is empty, while a full grant calls
     * abort() instead. Code 10001 passes the raw grantResults to setIndices whatever they hold,
     * and any other code does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as delivered when the request is interrupted, counts as not
        // granted.
        boolean grant = grantResults.length > 0;

        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                break;
            }
        }

        if (requestCode == 10000) {
            if (grant) {
                if (permissionCallback != null) {
                    permissionCallback.abort();
                }
            } else {
                if (TextUtils.isEmpty(permissionMessage)) {
                    permissionMessage = "在设置-应用-示例阅读-权限中开启相关权限信息，以正常使用示例阅读功能";
                }
                showPermissionDialog(permissionMessage);
            }
        } else if (requestCode == 10001) {
            if (permissionCallback != null) {
                permissionCallback.setIndices(grantResults);
            }
        }
    }

    /**
     * Neither back nor an outside touch closes the dialog, so it ends only through one of its two
     * buttons: the positive button opens app settings and the negative one resets the callback.
     */
    public void showPermissionDialog(String msg) {
        AlertDialog.Builder msgDialog = new AlertDialog.Builder(this);
        msgDialog.setMessage(msg);

        msgDialog.setPositiveButton("去设置", (dialog, which) -> openAppSettings(dialog, which));

        msgDialog.setNegativeButton("取消", (dialog, which) -> onPermissionCancelled(dialog, which));
        Dialog dialog = msgDialog.create();
        dialog.setCanceledOnTouchOutside(false); // 不能触圈外关闭
        dialog.setCancelable(false);
        dialog.show();
    }

    public void resetTitleBar() {
        layout.showNetworkBar();
    }

}
