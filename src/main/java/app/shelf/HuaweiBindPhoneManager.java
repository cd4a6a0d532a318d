/*
 * Shows a non-cancellable dialog that asks a Huawei-linked account with no mobile number to bind a
 * phone. The dialog is dismissed when a FlagEvent arrives on the main thread. The instance
 * registers with EventBus when it is built and stays registered until destroy, which also clears
 * the static instance. The dialog is held through a WeakReference, and each access checks it
 * first.
 */
package app.shelf;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.telsavo.reader.system.TelsaVoApp;

import account.Account;
import account.AccountManager;
import app.event.FlagEvent;
import app.login.LoginHelper;
import app.shelf.dialog.DialogStateCallback;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DialogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaweiBindPhoneManager {
    public static HuaweiBindPhoneManager instance;
    //弹窗
    public WeakReference<Dialog> dialogRef;

    public static synchronized HuaweiBindPhoneManager getInstance() {
        if (instance == null) {
            instance = new HuaweiBindPhoneManager();
        }
        return instance;
    }

    private Activity getActivity() {
        return TelsaVoApp.mTelsaVoApp.getCurrentActivity();
    }

    public HuaweiBindPhoneManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * The checks run in order: a dialog already showing, then the account condition, then a live
     * activity. Each one returns without side effects.
     */
    public synchronized void showBindPhoneDialog(Activity activity) {
        if (isDialogShowing()) {
            return;
        }
        if (!needsBindPhone()) {
            return;
        }
        //判断activity是否存活
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        // The alert key is removed before the dialog is built, even if building it then throws.
        AppPrefs.removePref("key_huawei_login_bind_alert");
        try {
            Dialog dialog1 = DialogUtils.showMessageDialogWithButtons(activity, "尊敬的用户", "您好，因青橙阅读和华为的合作到期，您通过华为登录方式登录的账号将不能使用原方式登录。为保证您的账号安全及账号内资产不丢失，需要您绑定个人手机号。绑定成功后，您可以使用手机号登录的方式登录使用APP。如因特殊原因不能绑定手机号，请使用其他方式重新登录。给您带来的不便还请谅解，祝您阅读愉快", "切换账号", "立即绑定", new DialogStateCallback() {
                @Override
                public void onShow(Dialog dialog) {
                    // Both callbacks use the app's current activity, which may not be the activity
                    // the dialog was shown in.
                    LoginHelper.getInstance().login(activityOf(HuaweiBindPhoneManager.this), 1, false);
                }

                @Override
                public void onDismiss(Dialog dialog) {
                    LoginHelper.getInstance().loginDefault(activityOf(HuaweiBindPhoneManager.this));
                }
            });
            if (hasDialog()) {
                dialogRef = null;
            }
            dialogRef = new WeakReference<>(dialog1);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the reference is cleared, so the styling steps below are skipped.
            dialogRef = null;
        }

        //禁止点击外部或返回键取消
        if (hasDialog()) {
            dialogRef.get().setCanceledOnTouchOutside(false);
            dialogRef.get().setCancelable(false);
        }
        //取消窗口进入或退出动画
        try {
            if (hasDialog() && dialogRef.get().getWindow() != null) {
                dialogRef.get().getWindow().setWindowAnimations(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A static bridge that lets the anonymous callback reach the private getActivity.
     */
    public static Activity activityOf(HuaweiBindPhoneManager manager) {
        return manager.getActivity();
    }

    public void destroy() {
        // Returns early once destroyed, so a second call does not unregister again.
        if (instance == null) {
            return;
        }
        EventBus.getDefault().unregister(this);
        dialogRef = null;
        instance = null;
    }

    //是否需要绑定手机号
    public final boolean needsBindPhone() {
        //手机号为空，绑定状态为0或1,bindHuawei字段为1
        Account account = AccountManager.getInstance().getAccount();
        //有登录态以后的时候
        return AccountManager.getInstance().hasValidAccount() && TextUtils.isEmpty(account.getMobile()) && (account.getBindStatus() == 0 || account.getBindStatus() == 1) && account.getBindHuawei() == 1;
    }

    public boolean isDialogShowing() {
        // False when the reference is null or its dialog has already been collected.
        return hasDialog() && dialogRef.get().isShowing();
    }

    public boolean hasDialog() {
        return dialogRef != null && dialogRef.get() != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHwBindPhoneEvent(FlagEvent event) {
        //绑定手机号成功后销毁弹窗
        if (isDialogShowing()) {
            // Any FlagEvent closes a showing dialog; the event's content is never read.
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }
}
