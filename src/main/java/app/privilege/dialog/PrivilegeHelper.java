/*
 * Runs the new-user privilege flow: it asks the server for the privilege state, offers a login
 * prompt, claims the gift bag and shows the result. The single instance from InstanceHolder keeps
 * its state in two static fields, privilegeFlag and the PrivilegeState held in giftDialog, and
 * announces changes through EventBus as ClickEvent, ShowEvent and RetryEvent. attachActivity must
 * run first: it stores the host activity and registers for login, logout and binding events. A
 * login event calls fetchActCheckStatus, which applies the returned state and, for a logged-in
 * user, calls processBagOnLanded. That hands the claim to a LoginGuardInterceptor or to
 * bindGiftBag, whose success shows a GiftDialog that follows up on the popCode when dismissed.
 */
package app.privilege.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telsavo.reader.net.bean.ActCheckResponse;
import com.telsavo.reader.net.bean.BindingBagBean;
import com.telsavo.reader.net.bean.NewGiftData;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.shelf.privilege.NewerPrivilegeDialogFragment;
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import app.event.BindTelResEvent;
import app.event.ClickEvent;
import app.event.ItemEvent;
import app.event.ResumeEvent;
import app.event.RetryEvent;
import app.event.ShowEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.card.feed.JumpHelper;
import app.teenager.TeenagerManager;
import app.shelf.dialog.DialogStateListener;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;
import app.toast.ToastUtils;
import app.login.LoginHelper;
import app.login.intercept.LoginGuardInterceptor;
import account.AccountManager;
import analytics.events.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * 新手特权相关逻辑处理：特权状态、登录弹框、礼包领取
 */
public class PrivilegeHelper {

    /**
     * Set by updatePrivilegeFlag; isPrivilegeFlagSet reports it only while an account is logged
     * in.
     */
    public static boolean privilegeFlag;
    //特权状态
    public static PrivilegeState giftDialog;
    public WeakReference<BaseActivity> activityRef;
    public WeakReference<AppCompatActivity> appCompatActivityRef;

    /**
     * Set to true when a privilege login is launched; nothing in this class sets it back to false,
     * so later calls on the same instance return early.
     */
    public boolean usePrivilegeLogin = false;


    /**
     * Marks the newer-privilege prompt as already shown in preferences, which makes
     * showNewerPrivilegeDialog and showPrivilegeLoginDialog return false from then on.
     */
    public static void clearLoginPrompt() {
        AppPrefs.setHasNewerPrivilegeShown();
    }

    public static boolean isNewerPrivilegeShown() {
        return AppPrefs.hasNewerPrivilegeShown();
    }

    public final void updatePrivilegeFlag(boolean loginShown) {
        PrivilegeHelper.privilegeFlag = loginShown;
        //通知标志位变化
        EventBus.getDefault().post(new ClickEvent(PrivilegeHelper.privilegeFlag));
    }

    public final void postPrivilegeReset() {
        EventBus.getDefault().post(new ShowEvent());
    }

    public void showPrivilegeDialog() {
        if (AccountManager.getInstance().hasValidAccount()) {
            EventTracker.recordDialog("privilege",1,"已登录onShowPrivilegeDialog，PrivilegeHelper");
            return;
        }

        // A null or cleared activity reference reaches the usability check as null.
        FragmentActivity fragmentActivity = activityRef != null ? activityRef.get() : null;
        if (!ClickUtils.isActivityUsable(fragmentActivity)) {
            EventTracker.recordDialog("privilege",1,"activity失效onShowPrivilegeDialog，PrivilegeHelper");
            return;
        }

        showNewerPrivilegeDialog(fragmentActivity.getSupportFragmentManager());
    }

    public final boolean showNewerPrivilegeDialog(FragmentManager fragmentManager) {
        // The dialog fragment is shown only while the shown-marker in preferences is unset; this
        // method does not set the marker itself.
        if (fragmentManager == null
                || isNewerPrivilegeShown()) {
            EventTracker.recordDialog("privilege",1,"fragmentManager为空或已显示弹框 showPrivilegeDialog，PrivilegeHelper");
            return false;
        }

        EventTracker.recordDialog("privilege",10,"新手特权成功PrivilegeHelper");
        NewerPrivilegeDialogFragment newerPrivilegeDialogFragment = NewerPrivilegeDialogFragment.newInstance();
        newerPrivilegeDialogFragment.showDialog(fragmentManager);
        return true;
    }

    /**
     * 显示特权登录弹框
     */
    public final boolean showPrivilegeLoginDialog(Activity context) {
        // Starts as the given activity and is replaced by the application context if the activity
        // cannot be used.
        ContextWrapper loginContext = context;
        //防止重复弹出
        if (usePrivilegeLogin) {
            EventTracker.recordDialog("privilege",1,"isUsePrivilegeLogin 为true，PrivilegeHelper");
            return false;
        }

        if (isNewerPrivilegeShown()) {
            EventTracker.recordDialog("privilege",1,"新手特权已展示过，PrivilegeHelper");
            return false;
        }

        if (JumpHelper.INSTANCE.getDialogFlag()) {
            // Besides skipping, this marks the prompt as shown, so later calls stop at the earlier
            // check.
            PrivilegeHelper.clearLoginPrompt();
            EventTracker.recordDialog("privilege",1,"命中了七猫特权不显示登录弹框，PrivilegeHelper");
            return false;
        }

        //用户已登录，直接跳过
        if (AccountManager.getInstance().hasValidAccount()) {
            EventTracker.recordDialog("privilege",1,"用户已登录showPrivilegeLoginDialog，PrivilegeHelper");
            return false;
        }

        if (!ClickUtils.isActivityUsable(context)) {
            loginContext = TelsaVoApp.mApp;
        }

        if (loginContext != null) {
            usePrivilegeLogin = true;
            EventTracker.recordDialog("privilege",5,"逻辑成功 showPrivilegeLoginDialog，PrivilegeHelper");
            // The second argument to loginWithPrivilege is the inverse of
            // JumpHelper.hasPrimaryParam.
            boolean dialogIsJumpFlag = JumpHelper.INSTANCE.hasPrimaryParam();
            LoginHelper.getInstance().loginWithPrivilege(loginContext, !dialogIsJumpFlag);
            return true;
        } else {
            EventTracker.recordDialog("privilege",1,"context为空 showPrivilegeLoginDialog，PrivilegeHelper");
        }

        return false;
    }

    /**
     * 重置特权状态，并通知外部
     */
    public final void clearDialogAndNotify() {
        // Returns the shared state to 0, which is none of the login, old-user or showable states.
        PrivilegeState.resetStateOf(giftDialog);
        //向外发布状态更新
        postPrivilegeReset();
    }

    /**
     * 刷新特权标志位
     */
    public final void refreshPrivilegeFlag() {
        // Without a valid account the flag is left as it is and no request is made.
        if (!AccountManager.getInstance().hasValidAccount()) {
            return;
        }
        ReaderApi.fetchPrivacyFlag(new SimpleResponseCallback<ZHResponse<Boolean>>() {
            @Override
            public void onError(ZHResponse<Boolean> zHResponse, int code) {
                // A failed request clears the flag.
                updatePrivilegeFlag(false);
            }

            @Override
            public void onSuccess(ZHResponse<Boolean> boolenResp, int code) {
                if (!isSuccess(boolenResp)) {
                    return;
                }

                Boolean hasPrivacy = boolenResp.getResult();
                // The flag is set only when the server returns false; true or a null result clears
                // it.
                updatePrivilegeFlag(hasPrivacy != null && !hasPrivacy);
            }
        });
    }

    public final void handleActCheckResponse(ZHResponse<ActCheckResponse> resp) {
        ActCheckResponse actCheckResponse = resp.getResult();
        if (actCheckResponse != null) {
            // The message is checked before applyPrivilegeState runs, so isShowableStateOf still
            // sees the previous state while the new state is compared with -6.
            showActCheckMessage(resp, actCheckResponse);

            //保存特权状态
            NewGiftData userRight = actCheckResponse.getUserRight();
            applyPrivilegeState(userRight);
        }
    }

    /**
     * 应用特权状态
     *
     * @param userRight 用户特权数据
     */
    public void applyPrivilegeState(NewGiftData userRight) {
        if (userRight != null) {
            int privilegeState = userRight.getPrivilegeState();
            // State -6 is never stored: it resets the state to 0, and any other value is kept as
            // it is.
            if (privilegeState == -6) {
                PrivilegeState.resetStateOf(giftDialog);
            } else {
                PrivilegeState.setStateOf(giftDialog, privilegeState);
            }
        }

        // ShowEvent is posted even when userRight is null and the state is left unchanged.
        postPrivilegeReset();
    }

    public final void fetchActCheckStatus(boolean silent) {
        // The silent value reaches processBagOnLanded as its cachedLoginState argument; that call
        // always passes false as hasSuccessBag.
        final boolean isSilent = silent;
        ReaderApi.getActCheck(JumpHelper.INSTANCE.getIdentityParams(), new SimpleResponseCallback<ZHResponse<ActCheckResponse>>() {
            @Override
            public void onError(@Nullable ZHResponse<ActCheckResponse> httpResponse, int httpCode) {
                // A failed check resets the state and then asks the server for the flag again,
                // which is only done for a logged-in user.
                clearDialogAndNotify();
                //刷新特权标志位
                refreshPrivilegeFlag();
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<ActCheckResponse> resp, int httpCode) {
                // Any code other than 200 resets the state, but unlike onError it does not refresh
                // the flag.
                if (resp == null || resp.getCode() != 200) {
                    // 接口异常，重置特权状态
                    clearDialogAndNotify();
                    return;
                }

                ActCheckResponse checkResponse = resp.getResult();
                if (checkResponse != null) {
                    //保存新手特权状态
                    handleActCheckResponse(resp);
                    //已登录时处理礼包
                    if (AccountManager.getInstance().hasValidAccount()) {
                        // For a logged-in user the gift claim starts straight from the check
                        // result.
                        processBagOnLanded(false, checkResponse.getUserRight(), isSilent);
                    }
                }
            }
        });
    }

    public final void showActCheckMessage(ZHResponse<ActCheckResponse> resp, ActCheckResponse actCheckResponse) {
        // The server message is shown only when all four conditions hold: logged in, right data
        // present, previous state showable and new state -6.
        if (AccountManager.getInstance().hasValidAccount()
                && actCheckResponse.getUserRight() != null
                && PrivilegeState.isShowableStateOf(giftDialog)
                && actCheckResponse.getUserRight().getPrivilegeState() == -6) {
            String message = resp.getMessage();
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showLongWithAppContext(message);
            }
        }
    }

    public final void showGiftDialogFor(String imgUrl, Integer giftType, final int clearLoginDialogFlag) {
        // Nothing is shown until attachActivity has run.
        if (activityRef == null) {
            return;
        }

        //优先选用当前存在的Activity显示
        Activity context = JumpHelper.INSTANCE.getCurrentActivity();
        if (context == null) {
            context = activityRef.get();
        }
        if (context == null) {
            return;
        }

        // The gift info is set before show, because GiftDialog reads it in onCreate on its first
        // show.
        GiftDialog giftDialog = new GiftDialog(context);
        giftDialog.setGiftInfo(imgUrl, giftType);

        //关闭后根据 popCode 继续后面的流程
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = ClickUtils.getActivity(activityRef != null ? activityRef.get() : null);
                if (!ClickUtils.isActivityAlive(activity)) {
                    return;
                }

                // popCode 1 opens the temporary login screen with argument 1, popCode 2 offers
                // rebinding to a regular number, and any other value, such as 0, does nothing
                // after dismissal.
                if (clearLoginDialogFlag == 1) {
                    LoginTempActivity.startActivity(activity, 1);
                } else if (clearLoginDialogFlag == 2) {
                    //popCode = 2：提示换绑常规号码
                    showUnbindDialog(activity, new DialogStateListener() {
                        @Override
                        public void onShow(Dialog dialog) {
                            EventTracker.trackClickEvent(TelsaVoApp.mApp,"change","virtualNumber1", null);
                            BindMobileNumbersActivity.startActivity(ClickUtils.getContext(activity));
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss(Dialog dialog) {
                            EventTracker.trackClickEvent(TelsaVoApp.mApp,"giveup","virtualNumber1", null);
                            dialog.dismiss();
                        }
                    });
                    EventTracker.trackPageViewSimple(TelsaVoApp.mApp, "virtualNumber1", null);
                }
            }
        });
        giftDialog.show();
    }

    public void attachActivity(BaseActivity activity) {
        try {
            this.activityRef = new WeakReference<>(activity);
            // Registering is skipped when this instance is already registered, because EventBus
            // throws on a second registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(BindTelResEvent bindTelResEvent) {
        // A null event is treated as popCode 0, so the claim runs with no follow-up after the gift
        // dialog.
        if (bindTelResEvent == null) {
            bindGiftBag(false, 0);
            return;
        }

        bindGiftBag(false, bindTelResEvent.getPopCode());
    }

    /**
     * silent only mutes the -4 and -5 failure toasts; clearLoginDialogFlag is the popCode passed
     * on to showGiftDialogFor.
     */
    public void bindGiftBag(boolean silent, final int clearLoginDialogFlag) {
        EventTracker.recordDialog("privilege_got",5,"bindBag");

        ReaderApi.getBindingBag(new SimpleResponseCallback<ZHResponse<BindingBagBean>>() {
            @Override
            public void onError(ZHResponse<BindingBagBean> bindingBagBeanZHResponse, int i) {
                EventTracker.recordDialog("privilege_got",1,"bindBag onFail msg: " +
                        (bindingBagBeanZHResponse != null ? bindingBagBeanZHResponse.getMessage() : ""));

                // On a failed request the flag is refreshed from the server.
                refreshPrivilegeFlag();
            }

            @Override
            public void onSuccess(ZHResponse<BindingBagBean> bindingBagBeanZHResponse, int arg1) {
                // Stays true unless the response is a success, -4 or -5; in that case the flag is
                // refreshed after the loop.
                boolean emptyData = true;
                // The do/while(false) lets each failed check break straight to the refresh at the
                // end.
                do {
                    if (!isSuccess(bindingBagBeanZHResponse)) {
                        break;
                    }
                    BindingBagBean bindingBagBean = bindingBagBeanZHResponse.getResult();
                    if (bindingBagBean == null) {
                        break;
                    }

                    if (bindingBagBean.bindSuccess()) {
                        EventTracker.recordDialog("privilege_got",10,"bindBag success");

                        emptyData = false;
                        //绑定成功，重置特权状态
                        clearDialogAndNotify();
                        //绑定成功，更新标志位
                        updatePrivilegeFlag(true);

                        String imgUrl = bindingBagBean.getImgUrl();
                        BaseActivity context = activityRef.get();
                        // With an image URL and a connection the gift dialog is shown; otherwise
                        // only the success toast is.
                        if (!TextUtils.isEmpty(imgUrl)
                                && NetworkUtils.isConnected(context)) {
                            showGiftDialogFor(imgUrl, bindingBagBean.getGiftBagType(), clearLoginDialogFlag);
                        } else {
                            ToastUtils.showLongWithAppContext("领取权益成功");
                        }
                        // RetryEvent is posted after any successful binding, whichever of the two
                        // results was shown.
                        EventBus.getDefault().post(new RetryEvent());
                    } else if (bindingBagBean.getData() == -4) {
                        EventTracker.recordDialog("privilege_got",1,"bindBag fail as -4");

                        emptyData = false;
                        //号码不合规
                        if (!silent) {
                            ToastUtils.showLongWithAppContext("领取失败，绑定的手机号不合规");
                        }
                    } else if (bindingBagBean.getData() == -5) {
                        EventTracker.recordDialog("privilege_got",1,"bindBag fail as -5");

                        emptyData = false;
                        if (!silent) {
                            ToastUtils.showLongWithAppContext("领取失败，暂不支持虚拟手机号");
                        }
                    }
                } while (false);

                if (emptyData) {
                    //刷新特权标志位
                    refreshPrivilegeFlag();
                }
            }
        });
    }

    public void detach() {
        // Undoes attachActivity's registration; the activity references are kept.
        EventBus.getDefault().unregister(this);
    }

    public void logoutCleanup(Context context) {
        // After the current account is logged out, the default login starts with the given
        // context.
        AccountManager.getInstance().logout();
        LoginHelper.getInstance().loginDefault(context);
    }

    public void setAppCompatActivity(AppCompatActivity activity) {
        // When set, this reference is used in processBagOnLanded in place of activityRef.
        appCompatActivityRef = new WeakReference<>(activity);
    }

    public boolean shouldShowLoginPrivilege() {
        // 1. 已登录，直接为假
        if (AccountManager.getInstance().hasValidAccount()) {
            return false;
        }

        //2. 青少年模式，直接为假
        if (TeenagerManager.isTeenagerMode()) {
            return false;
        }

        //3. 登录状态
        return PrivilegeState.isLoginStateOf(giftDialog);
    }

    public boolean hasNewPrivilegeResponse(ActCheckResponse actCheckResponse) {
        return actCheckResponse.getUserRight() != null && actCheckResponse.getUserRight().hasNewPrivilege();
    }

    public boolean isPrivilegeFlagSet() {
        //未登录，直接false
        if (!AccountManager.getInstance().hasValidAccount()) {
            return false;
        }

        // A stored true is hidden while no account is logged in.
        return privilegeFlag;
    }

    public boolean hasPrivilegeData(NewGiftData giftData) {
        return giftData != null && giftData.hasPrivilege();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent loginEvent) {
        // Login types 3 to 6 give false here, so their follow-up claim is not silent; any other
        // login type passes true.
        boolean isTeenagerMode = !isPrivilegeUserState();
        fetchActCheckStatus(isTeenagerMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(ResumeEvent logoutEvent) {
        // Logging out clears the flag at once, then fetches the privilege state again with silent
        // set to false.
        updatePrivilegeFlag(false);
        fetchActCheckStatus(false);
    }

    public final boolean isPrivilegeUserState() {
        int loginType = AppPrefs.getLoginType();
        // Login types 3, 4, 5 and 6 count as privilege logins; any other stored type does not.
        return loginType == 3 ||
                loginType == 4 ||
                loginType == 5 ||
                loginType == 6;
    }

    public boolean isPrivilegeDialogNeeded() {
        //青少年模式
        if (TeenagerManager.isTeenagerMode()) {
            return false;
        }

        // States 1, 2, -4 and -5 are showable unless teenager mode is on.
        return PrivilegeState.isShowableStateOf(giftDialog);
    }

    public boolean isOldUserPrivilege() {
        //已登录，直接false
        if (AccountManager.getInstance().hasValidAccount()) {
            return false;
        }

        //青少年模式
        if (TeenagerManager.isTeenagerMode()) {
            return false;
        }

        //老用户
        return PrivilegeState.isOldUserStateOf(giftDialog);
    }

    public void handlePrivilegeOnLanding(ActCheckResponse actCheckResponse, Activity context) {
        // The do/while(false) lets each guard break out; the login prompt is reached only for a
        // user who is not logged in and has a new-user privilege.
        do {
            //已登录，直接跳过
            if (AccountManager.getInstance().hasValidAccount()) {
                break;
            }

            //没有特权，跳过
            if (!hasPrivilegeData(actCheckResponse.getUserRight())) {
                EventTracker.recordDialog("privilege",1,"没有特权PrivilegeHelper");
                break;
            }

            //有特权，但不是新手特权，跳过
            if (!hasNewPrivilegeResponse(actCheckResponse)) {
                EventTracker.recordDialog("privilege",1,"current privilege belong to returned user");
                break;
            }

            showPrivilegeLoginDialog(context);
        } while (false);
    }

    public void processBagOnLanded(Boolean hasSuccessBag, NewGiftData userRight, boolean cachedLoginState) {
        EventTracker.recordDialog("privilege_got",5,"processBagWhileLanded");

        if (hasPrivilegeData(userRight)) {
            // When no AppCompatActivity was set, the attached activity is wrapped in a new
            // reference.
            WeakReference<AppCompatActivity> appCompatActivityWeakReference = appCompatActivityRef != null ? appCompatActivityRef : new WeakReference<>(activityRef.get());
            LoginGuardInterceptor loginSceneInterceptor = new LoginGuardInterceptor(appCompatActivityWeakReference
                    , userRight.getPrivilegeState(), hasSuccessBag, cachedLoginState);
            // When the interceptor takes over, no claim is made here; otherwise bindGiftBag runs,
            // with hasSuccessBag acting as its silent flag.
            if (loginSceneInterceptor.intercept()) {
                EventTracker.recordDialog("privilege_got",5,"processBagWhileLanded has intercepted");
            } else {
                bindGiftBag(hasSuccessBag, userRight.getPopCode());
            }
        } else {
            // Without privilege data nothing is claimed, and the flag is only refreshed.
            EventTracker.recordDialog("privilege_got",1,"processBagWhileLanded has none privilege");
            //刷新特权标志位
            refreshPrivilegeFlag();
        }
    }

    public PrivilegeHelper() {
        // Each construction replaces the shared static state with a new one at 0.
        giftDialog = new PrivilegeState();
    }

    public static PrivilegeHelper getInstance() {
        // Returns the one instance created eagerly in InstanceHolder.
        return InstanceHolder.getInstance();
    }

    /**
     * 放弃领取弹窗，引导去用常规手机号做绑定
     */
    public void showUnbindDialog(Activity activity, DialogStateListener dialogStateListener) {
        // The confirm dialog is shown only for a live, non-null activity; otherwise the listener
        // is never called.
        if (activity == null) {//空指针，拦截
            return;
        }

        if (!ClickUtils.isActivityAlive(activity)) { //已经销毁，拦截
            return;
        }

        String title = "当前绑定的号码为虚拟号，暂不支持领取福利，换绑常规号码后领取";
        String negaitveText = "放弃领取";
        String positiveText = "去换绑";

        DialogUtils.showConfirm(activity, title, negaitveText, positiveText, dialogStateListener);
    }

    /**
     * Holds the server's privilege state as a raw int: 0 after a reset, 1 for login, 2 for old
     * user, and -4 and -5 also count as showable.
     */
    public static class PrivilegeState {

        public int state = 0;

        public PrivilegeState() {
        }

        /**
         * These static helpers forward to the instance methods and need a non-null state.
         */
        public static boolean isLoginStateOf(PrivilegeState giftDialog) {
            return giftDialog.isLoginState();
        }

        public static boolean isShowableStateOf(PrivilegeState giftDialog) {
            return giftDialog.isShowableState();
        }

        public static boolean isOldUserStateOf(PrivilegeState giftDialog) {
            return giftDialog.isOldUserState();
        }

        public static void resetStateOf(PrivilegeState giftDialog) {
            giftDialog.resetState();
        }

        public static void setStateOf(PrivilegeState giftDialog, int stateValue) {
            giftDialog.setState(stateValue);
        }

        /**
         * 可弹出状态：1、2、-4、-5
         */
        public final boolean isShowableState() {
            // For example, state -4 is showable but is neither the login nor the old-user state.
            return isLoginState() || isOldUserState() || state == -4 || state == -5;
        }

        /**
         * 登录状态的枚举值是 1
         */
        public final boolean isLoginState() {
            return state == 1;
        }

        /**
         * 老用户态的枚举值是 2
         */
        public final boolean isOldUserState() {
            return state == 2;
        }

        public final void setState(int state) {
            this.state = state;
        }

        public final void resetState() {
            this.state = 0;
        }

    }

    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first used, so the constructor sets the shared state at
         * that time.
         */
        public final static PrivilegeHelper instance = new PrivilegeHelper();

        public static PrivilegeHelper getInstance() {
            return instance;
        }

    }
}
