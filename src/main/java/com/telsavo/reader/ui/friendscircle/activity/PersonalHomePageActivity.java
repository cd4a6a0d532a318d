/*
 * Shows a user's home page, choosing between two fragments by the user type in the server's header
 * info. initData reads userId from the intent, shows the loading view and calls loadUserData.
 * loadUserData first sets isOwnPage, then requests the header through a weak wrapper around
 * responseCallback. handleUserInfoResponse shows the panda fragment for type 2 and the normal
 * fragment otherwise, including on a failed response. Two bus events reload the data or close the
 * page, and touch events are forwarded to whichever fragments exist.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.fragment.PersonalHomePageFragment;
import com.telsavo.reader.ui.friendscircle.fragment.PersonalHomePandaFragment;

import account.Account;
import account.AccountManager;
import app.event.PlaceholderEvent;
import app.event.ResumeEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.util4.ActivityNavigator;
import app.util4.AppPrefs;
import app.util4.ClickUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PersonalHomePageActivity extends BaseCircleActivity {
    /**
     * 0 when the intent is missing or has no extra; checkIsOwnPage treats 0 or less as someone
     * else's page.
     */
    public long userId;
    public PersonalHomePageFragment homeFragment;
    public PersonalHomePandaFragment pandaFragment;
    /**
     * Read by onLoginEvent to decide whether this page should close.
     */
    public boolean isOwnPage;
    /**
     * Assigned only from a successful response and left unchanged on failure.
     */
    public UserHeadInfo userHeadInfo;


    @Override
    public void initViews() {
    }

    /**
     * Only onSuccess passes the response on to handleUserInfoResponse. onError only dismisses the
     * loading view.
     */
    public final CacheCallback<ZHResponse<UserHeadInfo>> responseCallback = new CacheCallback<ZHResponse<UserHeadInfo>>() {
        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<UserHeadInfo>> callback, @Nullable ZHResponse<UserHeadInfo> response, int page) {
            handleUserInfoResponse(callback, response);
        }

        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<UserHeadInfo>> callback, @Nullable ZHResponse<UserHeadInfo> response, int page) {
            dismissLoading();
        }
    };

    public final void loadUserData() {
        checkIsOwnPage();
        // When offline, the loading view is dismissed and no request is made.
        if(checkNoNetwork()){
            dismissLoading();
        }else{
            // The request reaches responseCallback only through the weak wrapper.
            ReaderApi.getUserHead(userId, new WeakCacheCallback<>(responseCallback));
        }
    }

    public final void handleUserInfoResponse(SimpleResponseCallback<ZHResponse<UserHeadInfo>> callback, ZHResponse<UserHeadInfo> response) {
        // If a successful response carries a null result, the method returns after this without
        // showing any fragment.
        hideContent();
        // A null callback or a failed response still shows the normal page, which receives the
        // response as it arrived.
        if (callback == null || !callback.isSuccess(response)) {
            showNormalHomePage(userId, response);
            return;
        }

        UserHeadInfo result = response.getResult();
        userHeadInfo = result;
       if(result == null) return;

        // Type 2 selects the panda page; any other type uses the normal page.
        if(result.getUtype() == 2){
            showPandaHomePage(userId, response);
        }else{
            showNormalHomePage(userId, response);
        }

    }

    /**
     * Empty URLs are ignored; otherwise the current account's avatar is replaced and the account
     * is saved.
     */
    public static void updateCachedUser(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            Account account = AccountManager.getInstance().getAccount();
            account.setAvatarUrl(avatarUrl);
            AppPrefs.saveAccount(account);
        }
    }

    @Override
    public void initTitleBar() {
        setContentLayout(2131492957, 8, true);
    }

    public final void checkIsOwnPage() {
        // A non-positive id or no valid account means this is not the user's own page, and no
        // account lookup is made.
        if (userId <= 0 || !AccountManager.getInstance().hasValidAccount()) {
            this.isOwnPage = false;
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        if (account == null || account.getUserId() != userId) {
            this.isOwnPage = false;
        } else {
            this.isOwnPage = true;
        }
    }

    public final void showNormalHomePage(long userId, ZHResponse<UserHeadInfo> response) {
        // The normal fragment is created and attached once, and later responses update it in
        // place; the finish listener is set again on every call.
        if(homeFragment == null){
            homeFragment = PersonalHomePageFragment.newInstance(userId, response);
            // commitAllowingStateLoss lets the transaction go through even when the response
            // arrives after the activity has saved its state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_home_container, homeFragment)
                    .commitAllowingStateLoss();
        }else{
            homeFragment.updateUserInfo(response);
        }

        homeFragment.setPageListener(this::finish);
    }

    public final void showPandaHomePage(long userId, ZHResponse<UserHeadInfo> response) {
        // Unlike the normal page, a new panda fragment is created and replaces the container on
        // every call.
        pandaFragment = PersonalHomePandaFragment.newInstance(userId, response);
        pandaFragment.setFinishListener(this::finish);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_home_container, pandaFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each existing fragment sees the event before normal dispatch, and the return value comes
        // from the superclass alone.
        if(this.homeFragment != null){
            this.homeFragment.onTouchScroll(ev);
        }
        if(this.pandaFragment != null){
            this.pandaFragment.handleTouchScroll(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeWallFinishEvent(PlaceholderEvent messageEvent) {
        // Ignored once the activity is no longer valid; otherwise the page shows loading and
        // fetches the data again.
        if(!ClickUtils.isActivityValid(this)) return;
        showLoadingView();
        loadUserData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the error view reruns initData, which re-reads userId and retries the load.
        if (id == R.id.ll_error) {
            initData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void start(Context context, long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        ActivityNavigator.startActivity(context, PersonalHomePageActivity.class, bundle);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra("userId", 0);
        } else {
            userId = 0;
        }

        showLoadingView();
        loadUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ResumeEvent event) {
        // Closes the page on this event only when it shows the signed-in user's own page.
        if(event == null) return;
        if(!isOwnPage) return;
        if(!ClickUtils.isActivityValid(this)) return;
        finish();
    }


    public interface OnFinishListener{
        void onFinish();
    }
}
