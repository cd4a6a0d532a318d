/*
 * Hosts a login flow and routes it to one next step, closing itself along the way. onCreate passes
 * the intent to the presenter, attaches this activity as its view, may inflate a loading layout,
 * registers for LoginTempEvent, and then starts the presenter. The presenter answers through the
 * LoginTempView and IndexListener methods here. Depending on the answer, the flow opens a one-key
 * or bind-phone dialog on this page, another login page, the bind-mobile page, the privilege
 * dialog, or the verify flow. verifyInProgress is the only state shared with the presenter, and
 * showLoadingView keeps it current. The static launchers build the intents whose extras the
 * presenter reads.
 */
package com.telsavo.reader.ui.user.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import cn.fly.verify.pure.entity.PreVerifyResult;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;

import lib.app.core.event.LoginTempEvent;
import app.reader.core.net.api.AccountApi;
import app.login.LoginHelper;
import app.author.LoginTempPresenter;
import app.author.LoginTempView;
import app.author.VerifyLoginModelImpl;
import app.common.reader.ui.account.verify.helper.VerifyManager;
import lib.app.core.ui.user.auth.helper.DialogHelper;
import app.privilege.dialog.PrivilegeHelper;
import app.verify3.IndexListener;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.DrawableUtils;
import app.util5.NetworkUtils;
import app.util4.AntiDebugChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login screen shown by its verify and bind flows. Pages opened from here close it once they
 * start, and bind pages close it through a LoginTempEvent whose id matches LOGIN_TEMP_ID.
 */
public class LoginTempActivity extends AppCompatActivity implements LoginTempView, IndexListener {
    /** RepBindMobileActivity posts this id when its bind finishes. */
    public static final int LOGIN_TEMP_ID = 1;
    /**
     * Set in onCreate only when the presenter asks for a loading layout, and null otherwise. When
     * it is null, showLoadingView only records the flag.
     */
    public View loadingView;
    /**
     * Built with the instance, so it exists before onCreate. initFromIntent gives it this view and
     * onDestroy clears it.
     */
    public final LoginTempPresenter presenter = new LoginTempPresenter(new VerifyLoginModelImpl());
    /** True while the one-key check runs, until the flow has picked a page. */
    public boolean verifyInProgress;

    /**
     * Fallback for onLoginUseEnd when the bind dialog cannot be shown. It opens the page through
     * ActivityUtils.getContext and then finishes this one.
     */
    public void goToBindMobile(boolean showType) {
        BindMobileNumbersActivity.startActivity(ActivityUtils.getContext(this), showType);
        closePage();
    }

    @Override
    @Nullable
    public Context getContext() {
        return this;
    }

    public boolean isPageAlive() {
        return ActivityUtils.isActivityValid(this);
    }

    public void onErrorCode(int code) {
    }

    /**
     * Cancels the shared LoginHelper before this page closes.
     */
    public void onLoginCanceled() {
        LoginHelper.getInstance().cancel();
        closePage();
    }

    public void onLoginStateChanged(int state) {
    }

    public void onVerifyCancelled(int verifyType) {
        // Closes only while ActivityUtils still reports this page as valid.
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        closePage();
    }

    public void closePage() {
        finish();
    }

    @Override
    public void setLoadingState(boolean isLoading, int networkRequestLoginType) {
        showLoadingView(isLoading, networkRequestLoginType);
    }

    @Override
    public void showVerifyLoading() {
        // This callback carries no login type, so the presenter's own type is passed instead.
        showLoadingView(true, presenter.getLoginTypeWithoutView());
    }

    @Override
    public boolean getVerifyInProgress() {
        return verifyInProgress;
    }

    @Override
    public void onForceEnd(int networkRequestLoginType) {
        showLoadingView(false, networkRequestLoginType);
    }

    /** 特权登录：弹出新手特权弹窗 */
    @Override
    public void showVerifyLogin() {
        PrivilegeHelper.getInstance().showPrivilegeDialog();
        closePage();
    }

    /** 手机号验证码/密码登录页 */
    @Override
    public void showPwdLogin(boolean invokedWithTask) {
        // invokedWithTask is ignored. Every call opens the typeNormal login page.
        goToLogin(LoginHelper.typeNormal);
    }

    @Override
    public void goToLogin(int loginType) {
        LoginHelper helper = LoginHelper.getInstance();
        // The intent comes from LoginHelper, not from this class's static buildLoginIntent.
        // Finishing right after the start takes this page off the back stack.
        helper.startIntentSafely(this, helper.buildLoginIntent(this, loginType));
        closePage();
    }

    /** The one-click sheet asks for the other login ways. */
    @Override
    public void onIndexSelected(int index) {
        // The index is ignored, so any choice leads to the normal login page.
        showPwdLogin(presenter.getInvokedWithTask());
    }

    /** The one-click sheet was closed without a login. */
    @Override
    public void onIndexDeselected(int index) {
        closePage();
    }

    public void showLoadingView(boolean show, int loginType) {
        // Recorded before the validity and null checks, so getVerifyInProgress reflects the last
        // request even when no view changes. Only showing re-attaches the loading helper. A
        // failure there is logged and the visibility change still runs.
        verifyInProgress = show;
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        View loadingView = this.loadingView;
        if (loadingView == null) {
            return;
        }
        if (show) {
            try {
                DialogHelper.attachLoading(this, loadingView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        DrawableUtils.setVisibility(this.loadingView, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoginUseEnd(@NonNull PreVerifyResult preVerifyResult, int loginType, int verifyType, boolean showType) {
        // Loading is hidden first. A one-key type then shows LoginDialogFragment and any other
        // type shows BindPhoneDialogFragment. The page stays open while the dialog is up, because
        // the dialog lives in its fragment manager. When the dialog cannot be shown, because
        // showDialogFragment returned false or threw, one-key falls back to onVerifyPassed and the
        // rest to goToBindMobile.
        showLoadingView(false, loginType);
        if (presenter.isOneKeyLogin(loginType)) {
            try {
                if (showDialogFragment(LoginDialogFragment.newInstance(verifyType, preVerifyResult, presenter.isLoginWithTyrant(), presenter.getForumType(), this))) {
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            onVerifyPassed(verifyType);
            return;
        }
        try {
            if (showDialogFragment(BindPhoneDialogFragment.newInstance(preVerifyResult, presenter.getInvokedWithTask(), presenter.getForumType(), this))) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        goToBindMobile(showType);
    }

    public void onVerifyPassed(int verifyType) {
        // Starts VerifyManager with the given verifyType and false, then closes this page.
        VerifyManager.getInstance().startVerify(this, verifyType, false);
        closePage();
    }

    public final void runSecurityCheck() {
        // Works only when the async check reports that it passed. A report path is then built and
        // sent through AccountApi.report, and nothing is sent otherwise.
        AntiDebugChecker.INSTANCE.checkEnvironmentAsync(this, (passed, result) -> {
            if (passed) {
                StringBuilder sb = new StringBuilder(new String(new char[]{'A', 'p', 'I', '/', 'b', 'O', 'O', 'k', '/', 'A', 'D'}).toLowerCase());
                // Each check key whose result is a Boolean adds a three-digit number: base 410,
                // 420 or 430, plus 1 when true. The number is both appended and summed. A missing
                // or non-Boolean key adds nothing. Example: all three false append 410, 420, 430,
                // the sum is 1260 and 1260 % 11 = 6, so 6 follows.
                int checksum = 0;
                Object hook = result.get("check_hook");
                if (hook instanceof Boolean) {
                    int value = (((Boolean) hook).booleanValue() ? 1 : 0) + 410;
                    sb.append(value);
                    checksum += value;
                }
                Object root = result.get("check_root");
                if (root instanceof Boolean) {
                    int value = (((Boolean) root).booleanValue() ? 1 : 0) + 420;
                    sb.append(value);
                    checksum += value;
                }
                Object emulator = result.get("check_emulator");
                if (emulator instanceof Boolean) {
                    int value = (((Boolean) emulator).booleanValue() ? 1 : 0) + 430;
                    sb.append(value);
                    checksum += value;
                }
                // single check digit; a remainder of 10 is written as 0
                int checkDigit = checksum % 11;
                sb.append(checkDigit < 10 ? checkDigit : 0);
                sb.append(new String(new char[]{'.', 'a', 'c', 't', 'I', 'o', 'n'}).toLowerCase());
                AccountApi.report(sb.toString());
            }
        });
    }

    public static void startActivity(Context context, int verifyType) {
        // Same as start with invokedWithTask fixed to false.
        launchVerifyPage(context, verifyType, false);
    }

    public static void start(Context context, int verifyType, boolean invokedWithTask) {
        launchVerifyPage(context, verifyType, invokedWithTask);
    }

    public static void startIntentSafely(Context context, Intent intent) {
        // A null context or intent makes this a no-op.
        if (context != null && intent != null) {
            ActivityNavigator.INSTANCE.startActivity(context, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Any throw during setup is logged and the page finishes. runSecurityCheck sits outside
        // the try, so it runs either way.
        try {
            super.onCreate(bundle);
            // Must come first, because it loads the args that hasLoadingView reads and attaches
            // this view before startLogin can call back.
            initFromIntent();
            if (presenter.hasLoadingView()) {
                setContentView(2131493492);
                View findViewById = findViewById(2131297954);
                loadingView = findViewById;
                DialogHelper.attachLoading(this, findViewById);
            } else {
                loadingView = null;
            }
            // Registered before initLoginFlow, so a close event posted during the flow is already
            // received.
            EventBus.getDefault().register(this);
            initLoginFlow();
        } catch (Throwable th) {
            th.printStackTrace();
            finish();
        }
        runSecurityCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's view after super.onDestroy. An unregister failure is logged rather
        // than thrown.
        presenter.clearView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginTempEvent(LoginTempEvent loginTempEvent) {
        // Only LOGIN_TEMP_ID closes the page. Null events, other ids and events arriving after the
        // page is invalid are ignored. MAIN mode delivers on the main thread, where finish runs.
        if (loginTempEvent == null) {
            return;
        }
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        if (LOGIN_TEMP_ID == loginTempEvent.getId()) {
            closePage();
        }
    }

    /**
     * Unlike launchVerifyPage, this passes showType instead of invokedWithTask. Any failure,
     * including a null context, is only logged.
     */
    public static void launchShowTypePage(Context context, int verifyType, boolean showType) {
        try {
            Intent intent = new Intent(context, LoginTempActivity.class);
            intent.putExtra("verifyType", verifyType);
            intent.putExtra("showType", showType);
            ActivityNavigator.INSTANCE.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a context able to start the page: the given one if it is a valid Activity, else the
     * Activity from ActivityUtils.getContext, else the application. Only the application path sets
     * FLAG_ACTIVITY_NEW_TASK, which a start from a non-Activity context requires.
     */
    public static void launchLoginPage(Context context, int loginType, boolean privilege, int forumType) {
        if ((context instanceof Activity) && ActivityUtils.isContextValid(context)) {
            Intent nextIntent = buildLoginIntent(context, loginType, privilege, forumType, false);
            startIntentSafely(context, nextIntent);
            return;
        }
        Context next;
        try {
            next = ActivityUtils.getContext(context);
        } catch (Throwable th) {
            th.printStackTrace();
            next = null;
        }
        if (next instanceof Activity) {
            Intent nextIntent = buildLoginIntent(next, loginType, privilege, forumType, false);
            startIntentSafely(next, nextIntent);
            return;
        }
        Application application = TelsaVoApp.mApp;
        Intent intent = buildLoginIntent(application, loginType, privilege, forumType, true);
        startIntentSafely(application, intent);
    }

    public static void launchVerifyPage(Context context, int verifyType, boolean invokedWithTask) {
        // A null context is handed to ActivityUtils.getContext as is. If that still yields null,
        // nothing starts.
        if (context == null) {
            try {
                context = ActivityUtils.getContext(context);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, LoginTempActivity.class);
            intent.putExtra("verifyType", verifyType);
            intent.putExtra("invokedWithTask", invokedWithTask);
            ActivityNavigator.INSTANCE.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context. The privilege extra is added only when true, so its absence
     * means false.
     */
    public static Intent buildLoginIntent(Context context, int loginType, boolean privilege, int forumType, boolean newTask) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, LoginTempActivity.class);
        if (privilege) {
            intent.putExtra("privilege", true);
        }
        intent.putExtra("loginType", loginType);
        intent.putExtra("forumType", forumType);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public final void initLoginFlow() {
        presenter.startLogin();
    }

    public final void initFromIntent() {
        presenter.readIntentArgs(getIntent());
        presenter.setView(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the closing transition for this routing page.
        overridePendingTransition(0, 0);
    }

    /**
     * false means no dialog was shown, which lets onLoginUseEnd fall back to a page. true means
     * showDialog was called.
     */
    public final boolean showDialogFragment(BaseDialogFragment baseDialogFragment) {
        if (baseDialogFragment == null) {
            return false;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) {
            return false;
        }
        baseDialogFragment.showDialog(supportFragmentManager);
        return true;
    }
}
