/*
 * Base fragment that puts a page inside a BaseLayout, keeps it in baseLayout, and passes content,
 * loading, empty, error, network-bar and header-page changes and bar styling on to it. onAttach
 * stores the activity in both context fields, which the inflate, toast, network and navigation
 * helpers read. onCreate registers the fragment on the default EventBus and onDestroy unregisters
 * it. In between, PauseEvent, TitleEvent and ConfirmEvent arrive on the main thread and call the
 * empty hooks onCheckUpdate, onRefreshBalance and onRefreshWebview. A login result calls
 * onLoginSuccess, and lifecycle callbacks and clicks are reported to the Sensors Data tracking
 * helpers.
 */
package com.telsavo.reader.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import account.AccountManager;
import app.event.ConfirmEvent;
import app.event.PauseEvent;
import app.event.TitleEvent;
import app.login.LoginHelper;
import app.toast.ToastUtils;
import app.util4.ColorDrawableUtils;
import app.util4.DisplayUtils;
import app.util5.NetworkUtils;
import app.util4.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for fragments that wrap their content in a BaseLayout. Most show, hide and bar helpers
 * dereference baseLayout, so they may only run after createView, createBaseView with a non-zero
 * layoutType, wrapView or wrapViewWithBackground has assigned it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Each call to createBaseView with a non-zero type, wrapView or wrapViewWithBackground
     * replaces this, so the helpers act on the most recently built wrapper.
     */
    public BaseLayout baseLayout;
    /**
     * Both fields hold the same activity, assigned in onAttach; they stay null until then.
     */
    public Context context;
    public Context mContext;
    /**
     * Set by pages that show no loading view of their own.
     */
    public boolean hideLoading;

    /**
     * Clears the account first, then starts the default login flow with the hosting activity,
     * which is null if the fragment is detached.
     */
    public void logout() {
        AccountManager.getInstance().logout();
        LoginHelper.getInstance().loginDefault(this.getActivity());
    }

    public void startLogin() {
        LoginHelper.getInstance().loginDefault(this.getActivity());
    }

    /**
     * Each setter returns without change if its bar or the inner view it moves is not found, so
     * one missing bar does not stop the others.
     */
    public void setBarTopMargins(int headerTopMargin, int bottomBarTopMargin, int topBarTopMargin) {
        setHeaderTopMargin(headerTopMargin);
        setBottomBarTopMargin(bottomBarTopMargin);
        setTopBarTopMargin(topBarTopMargin);
    }

    /**
     * Replaces the inner view's layout params with new WRAP_CONTENT LinearLayout params, so any
     * earlier size, margins or weight are dropped; only the bottom margin is set, scaled by
     * DisplayUtils.scaleIntByAppDensity.
     */
    public void setBottomMargin(int i) {
        View bottomBarLayout = getBottomBarLayout();
        if (bottomBarLayout != null) {
            View findViewById = bottomBarLayout.findViewById(2131297032);
            if (findViewById != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, DisplayUtils.scaleIntByAppDensity(i));
                findViewById.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Delegates with fullscreen false, which in turn supplies the fixed background colour used by
     * the four-argument createView.
     */
    public View createView(int layoutId, int layoutType, ViewGroup viewGroup) {
        return createView(layoutId, layoutType, viewGroup, false);
    }

    /**
     * viewGroup is used only by the plain inflate, which takes its layout params without attaching
     * to it; bkColor goes to the BaseLayout constructor.
     */
    public View createBaseView(int layoutId, int layoutType, ViewGroup viewGroup, boolean fullscreen, int bkColor) {
        // With layoutType == 0 the layout is inflated plainly and baseLayout is not assigned. The
        // BaseLayout helpers then stay unusable, or keep acting on an earlier wrapper.
        if (layoutType != 0) {
            BaseLayout baseLayout = new BaseLayout(this.context, layoutId, layoutType, this, fullscreen, false, bkColor);
            this.baseLayout = baseLayout;
            return baseLayout;
        }
        return LayoutInflater.from(this.context).inflate(layoutId, viewGroup, false);
    }

    /**
     * The result is inverted: true means disconnected, after a long toast has been shown; false
     * means connected and nothing is shown.
     */
    public boolean checkNetworkAndToast() {
        if (NetworkUtils.isDisconnected(this.context)) {
            showToast3(getResources().getString(2131821520));
            return true;
        }
        return false;
    }

    /**
     * Same call as hideNetworkError; both return to the content through showContent.
     */
    public void hideEmpty() {
        this.baseLayout.showContent();
    }

    public void hideNetworkError() {
        this.baseLayout.showContent();
    }

    /**
     * Uses showContentView rather than the showContent used by hideEmpty and hideNetworkError.
     */
    public void hideLoading2() {
        this.baseLayout.showContentView();
    }

    /**
     * Switches to the header page that showDialogWithOneButton and showDialogWithListener fill.
     */
    public void showNoData() {
        this.baseLayout.showHeaderOnly();
    }

    /**
     * Unlike the other state helpers, this one checks baseLayout for null and does nothing before
     * a wrapper exists.
     */
    public void resetBaseLayout() {
        BaseLayout baseLayout = this.baseLayout;
        if (baseLayout != null) {
            baseLayout.hideAllViews();
        }
    }

    public void showLayoutMessage(String str, int i) {
        this.baseLayout.showHeader(str, i);
    }

    /**
     * Shows the loading state through showLoadingDelayed rather than at once.
     */
    public void showLoading2() {
        this.baseLayout.showLoadingDelayed();
    }

    /**
     * Uses getContext() rather than the context field and passes no background colour; the new
     * wrapper replaces baseLayout.
     */
    public View wrapView(View view, int layoutType, boolean fullscreen) {
        BaseLayout baseLayout = new BaseLayout(getContext(), view, layoutType, this, fullscreen, false);
        this.baseLayout = baseLayout;
        return baseLayout;
    }

    public View wrapViewWithBackground(View view, int layoutType, boolean fullscreen, int bkColor) {
        BaseLayout baseLayout = new BaseLayout(getContext(), view, layoutType, this, fullscreen, false, bkColor);
        this.baseLayout = baseLayout;
        return baseLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK reaches onLoginSuccess; every other result
        // stops here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            onLoginSuccess();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.mContext = activity;
        initScreenMetrics(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the register call in onCreate; without it the bus would keep a reference to the
     * fragment and keep delivering events after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the intent from the context field, so it needs the fragment to have been attached.
     */
    public void openActivity(Class cls) {
        startActivity(new Intent(this.context, cls));
    }

    public void showDialog(int icon, String title, String buttonTitle, View.OnClickListener onClickListener) {
        this.baseLayout.setEmptyView(icon, title, buttonTitle, onClickListener);
    }

    /**
     * Makes the same setTitleBar call as showDialogWithOneButton.
     */
    public void showDialogWithListener(int icon, String title, String subTitle, String buttonTitle, View.OnClickListener onClickListener) {
        this.baseLayout.setTitleBar(icon, title, subTitle, buttonTitle, onClickListener);
    }

    /** Fills the no-data page: the header page that showNoData shows. */
    public void showDialogWithOneButton(int icon, String title, String subTitle, String buttonTitle, View.OnClickListener onClickListener) {
        this.baseLayout.setTitleBar(icon, title, subTitle, buttonTitle, onClickListener);
    }

    /**
     * Same arguments as showDialogWithListener, but they go to setTitleBarStyled.
     */
    public void showDialogWithTwoButtons(int icon, String title, String subTitle, String buttonTitle, View.OnClickListener onClickListener) {
        this.baseLayout.setTitleBarStyled(icon, title, subTitle, buttonTitle, onClickListener);
    }

    public void showEmpty2() {
        this.baseLayout.showEmptyView();
    }

    public void showEmptyView() {
        showEmpty2();
    }

    /** Header page with icon, title, subtitle and a button shown when text and listener are given. */
    public void showEmptyView(int icon, String title, String subTitle, String buttonTitle, View.OnClickListener listener) {
        // The header page is filled before showNoData switches to it.
        showDialogWithListener(icon, title, subTitle, buttonTitle, listener);
        showNoData();
    }

    /**
     * Goes to the layout's hideLoading, which is separate from the content switch in hideLoading2.
     */
    public void hideLoading() {
        this.baseLayout.hideLoading();
    }

    public void showErrorView() {
        this.baseLayout.showErrorView();
    }

    /**
     * hideNetworkError returns from this state through showContent.
     */
    public void showNetworkError() {
        this.baseLayout.showNetworkBar();
    }

    public void showToast3(String str) {
        ToastUtils.showLong(this.context, str);
    }

    public void showToast(String str) {
        showToast3(str);
    }

    /**
     * Unlike isNetworkAvailable, this also shows the disconnected toast, and it returns true when
     * there is no network.
     */
    public boolean isNetworkUnavailable() {
        return checkNetworkAndToast();
    }

    public boolean isNetworkAvailable() {
        return !NetworkUtils.isDisconnected(this.context);
    }

    /**
     * Casts whatever view the layout finds; a missing view gives null, which the bar colour and
     * margin setters check.
     */
    public LinearLayout getTopBarLayout() {
        return (LinearLayout) this.baseLayout.findViewById(2131297951);
    }

    /**
     * Empty hook run for each TitleEvent delivered to onRefreshBalanceEvent.
     */
    public void onRefreshBalance() {
    }

    /**
     * Empty hook run for each ConfirmEvent delivered to onRefreshWebviewEvent.
     */
    public void onRefreshWebview() {
    }

    /**
     * backgroundColor becomes the background of the header, bottom bar and top bar. textColor is
     * applied to one TextView in the header and one in the top bar.
     */
    public void setTopBarColors(int backgroundColor, int textColor) {
        // Each of the three setters returns without change when its bar is not found.
        setHeaderColors(backgroundColor, textColor);
        setBottomBarColor(backgroundColor);
        setTopBarColor(backgroundColor, textColor);
    }

    public void setTitle(int i) {
        this.baseLayout.setTitle(i);
    }

    /**
     * Sets the margin in raw pixels with no density scaling, unlike setBottomMargin. Views whose
     * params are not MarginLayoutParams are left as they are. Setting the params again makes the
     * view lay out with the new margin.
     */
    public final void setViewTopMargin(View view, int i) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = i;
            view.setLayoutParams(layoutParams);
        }
    }

    public final void initScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Moves the inner view and sets the bar's gravity to 49; all three bar top-margin setters go
     * through here.
     */
    public final void applyTopMarginAndGravity(LinearLayout linearLayout, View view, int i) {
        setViewTopMargin(view, i);
        setLayoutGravity(linearLayout, 49);
    }

    /**
     * i is a colour value, not a resource id, because setBackgroundColor applies it directly.
     */
    public final void setBottomBarColor(int i) {
        View bottomBarLayout = getBottomBarLayout();
        if (bottomBarLayout != null) {
            bottomBarLayout.setBackgroundColor(i);
        }
    }

    public final void setHeaderColors(int backgroundColor, int textColor) {
        View headerLayout = getHeaderLayout();
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(backgroundColor);
            TextView textView = (TextView) headerLayout.findViewById(2131299770);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    public final void setLayoutGravity(LinearLayout linearLayout, int i) {
        linearLayout.setGravity(i);
    }

    public final void setTopBarColor(int backgroundColor, int textColor) {
        View topBarLayout = getTopBarLayout();
        if (topBarLayout != null) {
            topBarLayout.setBackgroundColor(backgroundColor);
            TextView textView = (TextView) topBarLayout.findViewById(2131297839);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * Unlike the bar colour setters, i is a colour resource id, resolved through
     * ColorDrawableUtils.getColorFromContext. Nothing happens below Lollipop, or when there is no
     * activity or window.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void setStatusBarColor(int i) {
        Activity activity;
        Window window;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (activity = getActivity()) != null && (window = activity.getWindow()) != null) {
            // The status bar colour only takes effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorDrawableUtils.getColorFromContext(this.context, i));
        }
    }

    /**
     * Delivered on the main thread, so overrides of onCheckUpdate may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdateEvent(PauseEvent pauseEvent) {
        onCheckUpdate();
    }

    public void onCheckUpdate() {

    }

    /**
     * Defaults to false; subclasses override it to report that their page needs a signed-in user.
     */
    public boolean needsLogin() {
        return false;
    }

    /**
     * Lets the page handle the back key first; true when it did.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(TitleEvent titleEvent) {
        onRefreshBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWebviewEvent(ConfirmEvent confirmEvent) {
        onRefreshWebview();
    }

    /**
     * Empty hook run by onActivityResult for request code 100 with RESULT_OK.
     */
    public void onLoginSuccess() {
    }

    /**
     * The base handler only reports the click to Sensors Data; subclasses that override onClick
     * add their own handling.
     */
    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes a fixed colour resource id as bkColor; it is used only when layoutType is non-zero.
     */
    public View createView(int layoutId, int layoutType, ViewGroup viewGroup, boolean fullscreen) {
        return createBaseView(layoutId, layoutType, viewGroup, fullscreen, 2131099980);
    }

    /**
     * Returns null when the fragment is not attached, when getting the child manager or the lookup
     * throws, or when no child fragment has the tag. getChildFragmentManager throws when the
     * fragment has no host, so that call is guarded. The tag comes from
     * StringUtils.buildViewPagerTag(i, j), so only fragments added under that tag are found.
     */
    public Fragment findChildFragment(int i, long j) {
        FragmentManager fragmentManager;
        if (getContext() == null) {
            return null;
        }
        try {
            fragmentManager = getChildFragmentManager();
        } catch (Throwable th) {
            th.printStackTrace();
            fragmentManager = null;
        }
        if (fragmentManager == null) {
            return null;
        }
        try {
            return fragmentManager.findFragmentByTag(StringUtils.buildViewPagerTag(i, j));
        } catch (Throwable th2) {
            th2.printStackTrace();
            return null;
        }
    }

    public View getLoadingView() {
        return this.baseLayout.findViewById(2131300238);
    }

    /**
     * Moves the same bottom-bar inner view that setBottomMargin resizes; returns early when the
     * bar or that view is missing.
     */
    public final void setBottomBarTopMargin(int i) {
        LinearLayout bottomBarLayout = getBottomBarLayout();
        if (bottomBarLayout == null) {
            return;
        }
        View findViewById = bottomBarLayout.findViewById(2131297032);
        if (findViewById == null) {
            return;
        }
        applyTopMarginAndGravity(bottomBarLayout, findViewById, i);
    }

    /**
     * Returns early when the header or its inner view is missing; setHeaderSizes resizes the same
     * view.
     */
    public final void setHeaderTopMargin(int i) {
        LinearLayout headerLayout = getHeaderLayout();
        if (headerLayout == null) {
            return;
        }
        View findViewById = headerLayout.findViewById(2131297624);
        if (findViewById == null) {
            return;
        }
        applyTopMarginAndGravity(headerLayout, findViewById, i);
    }

    /**
     * Sizes the header page's view (the one setHeaderTopMargin moves) and sets its right margin.
     */
    public final void setHeaderSizes(int width, int height, int rightMargin) {
        LinearLayout headerLayout = getHeaderLayout();
        View view = headerLayout != null ? headerLayout.findViewById(2131297624) : null;
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.rightMargin = rightMargin;
        view.setLayoutParams(params);
    }

    /**
     * Uses a different inner view from the one setTopBarColor colours; returns early when either
     * the bar or that view is missing.
     */
    public final void setTopBarTopMargin(int i) {
        LinearLayout topBarLayout = getTopBarLayout();
        if (topBarLayout == null) {
            return;
        }
        View findViewById = topBarLayout.findViewById(2131297838);
        if (findViewById == null) {
            return;
        }
        applyTopMarginAndGravity(topBarLayout, findViewById, i);
    }

    /**
     * As with the other finders, a missing view gives null, but a view of another type makes the
     * cast throw ClassCastException.
     */
    public LinearLayout getBottomBarLayout() {
        return (LinearLayout) this.baseLayout.findViewById(2131297950);
    }

    public LinearLayout getHeaderLayout() {
        return (LinearLayout) this.baseLayout.findViewById(2131297935);
    }

    public RelativeLayout getContentLayout() {
        return (RelativeLayout) this.baseLayout.findViewById(2131298781);
    }

    /**
     * In each of these overrides the framework call runs first, and the tracking helper runs after
     * it.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        FragmentTrackHelper.trackOnHiddenChanged(this, z);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, z);
    }
}
