/*
 * Starts login flows and processes successful logins for a singleton helper. The login* entry
 * points pass their flags either through loginWithTip to loginOrPrompt, which opens the verify
 * page directly or behind a confirm dialog, or to loginInternal, which opens the login page, the
 * privilege dialog or a LoginActivity intent built by buildLoginIntent. A login response is handed
 * to ThreadPoolManager, which stores the account in LoginManager, sets the phone-check flag,
 * registers analytics properties, posts the LoginCallback through the shared handler with what
 * 100, and then calls runChecks. runChecks compares values read by reflection with expected
 * strings, and reportStatus sends the numbered result codes with values encrypted by encryptParam.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.user.login.LoginActivity;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import app.account.LoginManager;
import app.privilege.dialog.PrivilegeHelper;
import app.net.api.ReaderApi;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.SafeHandler;
import app.util4.ThreadPoolManager;
import analytics.events.EventTracker;
import app.shelf.dialog.DialogStateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录状态管理助手类。
 * 提供登录调起、登录成功处理和账户跳转能力。
 */
public class LoginHelper {

    public static int typeFirst = 1;
    public static int typeSecond = 2;
    /**
     * typeNormal has the same value as typeSecond (2), so buildLoginIntent treats both alike and
     * adds no flag or extra for them.
     */
    public static int typeNormal = 2;
    /**
     * Makes buildLoginIntent add FLAG_ACTIVITY_NEW_TASK; loginInternal uses it whenever it must
     * start LoginActivity from the application context.
     */
    public static int typeNewTask = 3;
    public static int defaultType = 0;
    /**
     * volatile, so the double-checked locking in getInstance never hands a partly built object to
     * another thread.
     */
    public static volatile LoginHelper instance;
    /**
     * Makes buildLoginIntent put the extra "key_type" = "type_jump_main"; loginFromMain passes it.
     */
    public static int typeJumpMain = 4;
    /** Login type a login page starts with when its Intent names none. */
    public static int loginType = defaultType;
    /** Forum type a login page starts with when its Intent names none. */
    public static int forumType = 0;
    /**
     * The only consumer of login-completion messages: a message runs onDone only when what is 100
     * and obj is a LoginCallback, so a null callback posted by handleLoginSuccess is dropped
     * without error.
     */
    public final SafeHandler handler = new SafeHandler(new SafeHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 100) {
                if (msg.obj instanceof LoginCallback) {
                    LoginCallback loginCallback = (LoginCallback) msg.obj;
                    loginCallback.onDone();
                }
            }
        }
    });

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                // Second null check inside the lock, so two threads that both saw null on the
                // first check still create only one instance.
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }


    public synchronized void onLoginResponse(final Context context,final ZHResponse<ResultAccountBean> response, final LoginCallback callback) {
        // Always passes checkBold as true, so a login without a mobile number turns the phone
        // check on; response must be non-null or getResult throws.
        handleLoginResponse(context,true,response.getResult(),callback);
    }

    public synchronized void handleLoginResponse(final Context context, boolean checkBold, final ResultAccountBean bean, final LoginCallback callback) {
        // The work is wrapped in a Runnable for ThreadPoolManager, so the caller learns of
        // completion only through callback.onDone, not from this method.
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                handleLoginSuccess(context,bean,checkBold,callback);
            }
        });

    }

    private void handleLoginSuccess(Context context,ResultAccountBean bean, boolean checkBold,  LoginCallback callback) {
        try{
            // If the given context is no longer a live activity, the app's current activity is
            // used for LoginManager and analytics instead.
            Context mContext = ClickUtils.isActivityAlive(context)
                    ? context : TelsaVoApp.mTelsaVoApp.getCurrentActivity();
            LoginManager.getInstance(mContext).onLoginSuccess(bean);
            // 登录成功后，检查账户手机号码是否为空
            AppPrefs.setNeedCheckPhoneAfterLogin(checkBold && (bean == null || TextUtils.isEmpty(bean.getMobile())));
            EventTracker.registerUserProperties(mContext);
            // The account is saved before the callback message is built, so onDone sees the
            // logged-in state; runChecks comes after sending, so the checks do not hold back the
            // callback.
            Message message = handler.obtainMessage();
            message.what = 100;
            message.obj = callback;
            handler.sendMessage(message);
            runChecks();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 主页面创建时调用：丢弃上一个主页面留下的登录回调
     */
    public void init(Context context) {
        cancel();
    }

    /**
     * 取消未完成的登录回调
     */
    public void cancel() {
        handler.cancel();
    }

    public void login(Context context, int type, boolean isFromPrivileges) {
        // Passing null tips makes loginOrPrompt skip the dialog, because tipTitle is empty.
        loginWithTip(context, type, isFromPrivileges, null, null, null,false);
    }

    public void loginWithParams(Context context, int type, boolean isFromPrivileges, String tipTitle, String tipContent, String btnText) {
        loginWithTip(context,type,isFromPrivileges,tipTitle,tipContent,btnText,false);
    }

    public void loginWithTip(final Context context,final int type,final boolean isFromPrivileges,final String tipTitle, final String tipContent, final String btnText,final boolean loginFrom) {

        try {
            // loginOrPrompt runs from onMainThreadRun, so dialogs and activity launches happen on
            // the main thread; any Throwable from scheduling is only printed.
            ClickUtils.runWithCurrentActivity(context,
                    new ClickUtils.CurrentActivityRunner() {

                        @Override
                        public void onMainThreadRun(){
                            loginOrPrompt(context, type, loginFrom, isFromPrivileges, tipTitle, tipContent, btnText);
                        }

                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void loginOrPrompt(Context context, int type, boolean loginFrom, boolean isFromPrivileges, String tipTitle, String tipContent, String btnText) {
        try {
            // A dead or non-Activity context cannot host a dialog, so the verify page opens
            // directly.
            if (!ClickUtils.isActivityAlive(context)) {
                LoginTempActivity.launchVerifyPage(context, type, loginFrom);
                return;
            }
            if (!(context instanceof Activity)) {
                LoginTempActivity.launchVerifyPage(context, type, loginFrom);
            } else {
                // The confirm dialog is shown only for privilege logins that carry a title;
                // otherwise the verify page opens at once.
                if (!isFromPrivileges || TextUtils.isEmpty(tipTitle)) {
                    LoginTempActivity.launchVerifyPage(context, type, loginFrom);
                    return;
                }
                // A null content or button text is shown as an empty string rather than passed as
                // null.
                tipContent = TextUtils.isEmpty(tipContent) ? "" : tipContent;
                DialogUtils.showConfirm(context, tipTitle,
                        TextUtils.isEmpty(btnText) ? "" : btnText, tipContent,
                        new DialogStateListener() {
                            @Override
                            public void onShow(Dialog dialog) {
                                // The verify page opens as soon as the dialog is shown, and the
                                // dialog is dismissed right after.
                                LoginTempActivity.launchVerifyPage(context, type, loginFrom);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 登录后通过反射检查运行环境，结果不符时上报。
     */
    public final void runChecks() {
        Class<?> cls = null;
        try {
            // If this lookup fails, cls stays null; invokeNoArgStatic then returns null and the
            // last two checks are skipped.
            cls = Class.forName(new String(new byte[]{}));
        } catch (Throwable e) {
            e.getStackTrace();
        }

        Object context = invokeNoArgStatic(cls);
        // When the static call does not yield a Context, the application object TelsaVoApp.mApp is
        // checked instead.
        checkIntegrity(context instanceof Context ? (Context) context : TelsaVoApp.mApp);

        Object instance = null;
        try {
            if (cls != null) {
                // The static no-argument method's result becomes the instance that the class-name
                // checks inspect.
                instance = cls.getDeclaredMethod(new String(new char[]{}), null).invoke(null, null);
            }
        } catch (Throwable e) {
            e.getStackTrace();
        }

        // Both the class and its instance are needed, since each check reads a value from the
        // instance.
        if (cls != null && instance != null) {
            checkMethodResult(cls, instance);
            checkNameContains(cls, instance);
        }
    }

    /**
     * Returns null for a null class or any reflective failure, so callers need only an instanceof
     * test.
     */
    public final Object invokeNoArgStatic(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(new String(new byte[]{}));
            return method.invoke(null);
        } catch (Throwable e) {
            e.getStackTrace();
            return null;
        }
    }

    /**
     * Reads a value by calling a no-arg method on instance or, if that throws, by reading a
     * declared field of instance's own class, then reports code 4 when the value's class name
     * differs from the expected one. A null method result returns without a report; a null field
     * value throws into the outer catch, also with no report.
     */
    public final void checkMethodResult(Class<?> cls, Object instance) {
        try {
            String methodName = null;
            try {
                Object methodReturn = cls.getDeclaredMethod(new String(new char[]{}), null).invoke(instance, null);
                if (methodReturn == null) {
                    return;
                }
                methodName = methodReturn.getClass().getName();
            } catch (Exception ignored) {
                Field field = instance.getClass().getDeclaredField(new String(new char[]{}));
                field.setAccessible(true);
                Object fieldReturn = field.get(instance);
                methodName = fieldReturn.getClass().getName();
            }

            if (methodName == null || !new String(new char[]{}).equals(methodName)) {
                reportStatus(4, methodName);
            }
        } catch (Throwable e) {
            e.getStackTrace();
        }
    }

    /**
     * Works like checkMethodResult but reports code 5 when the class name does not contain the
     * expected text. Here a null method result throws inside the inner try, so the field fallback
     * (looked up on cls, not on instance's class) is used.
     */
    public final void checkNameContains(Class<?> cls, Object instance) {
        try {
            String methodName = null;
            try {
                Object methodReturn = cls.getDeclaredMethod(new String(new char[]{}), null).invoke(instance, null);
                methodName = methodReturn.getClass().getName();
            } catch (Exception ignored) {
                Field field = cls.getDeclaredField(new String(new char[]{}));
                field.setAccessible(true);
                Object fieldReturn = field.get(instance);
                methodName = fieldReturn.getClass().getName();
            }

            if (methodName == null || !methodName.contains(new String(new char[]{}))) {
                reportStatus(5, methodName);
            }
        } catch (Throwable e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs three reflective comparisons on context, reporting codes 1, 2 and 3. A mismatch reports
     * and returns, skipping the remaining blocks. An exception in one block only prints and moves
     * on to the next, so a failing lookup never reports.
     */
    public final void checkIntegrity(Context context) {
        if (context == null) {
            return;
        }

        String className = new String(new char[]{});
        String methodReturn = new String(new char[]{});
        try {
            Class<?> cls2 = Class.forName(className);
            Method method = cls2.getMethod(new String(new char[]{}));
            method.setAccessible(true);
            String realValue = (String) method.invoke(context);
            if (realValue == null || !methodReturn.equals(realValue)) {
                reportStatus(1, realValue);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls2 = Class.forName(className);
            Method method = cls2.getMethod(new String(new char[]{}));
            method.setAccessible(true);
            String realValue = (String) method.invoke(context);
            if (realValue == null || !methodReturn.equals(realValue)) {
                reportStatus(2, realValue);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls2 = Class.forName(className);
            Method method = cls2.getMethod(new String(new char[]{}));
            method.setAccessible(true);
            String realValue = (String) method.invoke(context);
            if (realValue == null || !methodReturn.equals(realValue)) {
                reportStatus(3, realValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }



    public void loginWithPrivilege(Context context, boolean isFromPrivileges) {
        // Example: isFromPrivileges true opens the login page with loginWithFresh true; false goes
        // to the privilege dialog branch of loginInternal.
        loginInternal(context, typeNormal, isFromPrivileges, true,defaultType);
    }

    public void loginDefault(Context context) {
        // Path: loginWithType(0) calls loginWithFlags(typeNormal, true, 0), and loginInternal then
        // takes its first branch and calls launchLoginPage.
        loginWithType(context, defaultType);
    }

    public void loginWithType(Context context, int loginType) {
        loginWithFlags(context, typeNormal, true,loginType);
    }

    public void loginWithTypeFlag(Context context, int type, boolean isTypeSecond) {
        loginWithFlags(context, type, isTypeSecond,defaultType);
    }

    public void loginWithFlags(Context context, int type, boolean isSplashOrUser, int loginType) {
        loginInternal(context, type, isSplashOrUser, false,loginType);
    }

    /**
     * Branch order: isTypeSecond opens LoginTempActivity's login page and records a privilege
     * event; otherwise loginWithFresh false starts LoginActivity; otherwise the privilege dialog
     * is shown.
     */
    public void loginInternal(Context context, int type, boolean isTypeSecond, boolean loginWithFresh, int loginType) {
        if (isTypeSecond) {
            EventTracker.recordDialog("privilege", 10, "");
            LoginTempActivity.launchLoginPage(context, type, loginWithFresh, loginType);
        } else if (!loginWithFresh) {
            // A non-Activity or finishing context cannot start LoginActivity normally, so a
            // current activity from ClickUtils is tried first.
            if (!(context instanceof Activity) || !ClickUtils.isActivityAlive(context)) {
                Context loginContext = null;
                try {
                    loginContext = ClickUtils.getContext(null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (loginContext instanceof Activity) {
                    // 使用当前界面的上下文启动登录页面
                    Intent intent = this.buildLoginIntent(loginContext, type);
                    startIntentSafely(loginContext, intent);
                } else {
                    // 启动登录页面
                    context = TelsaVoApp.mApp;
                    Intent intent = this.buildLoginIntent(context, typeNewTask);
                    startIntentSafely(context, intent);
                }
            } else {
                Intent intent = this.buildLoginIntent(context, type);
                startIntentSafely(context, intent);
            }
        } else {
            EventTracker.recordDialog("privilege", 5, "走新手特权逻辑，LoginHelper");
            PrivilegeHelper.getInstance().showPrivilegeDialog();
        }
    }


    /**
     * Returns null for a null context, which startIntentSafely ignores; types 0, 1 and 2 produce a
     * plain LoginActivity intent.
     */
    public final Intent buildLoginIntent(Context context, int type) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (type == typeNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (type == typeJumpMain) {
            intent.putExtra("key_type", "type_jump_main");
        }
        return intent;
    }

    public final void startIntentSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void loginFromMain(Context context) {
        // Example: type 4 with isTypeSecond true reaches launchLoginPage(context, 4, false, 0),
        // not buildLoginIntent, so the "key_type" extra is not set on this path.
        loginWithTypeFlag(context, typeJumpMain, true);
    }

    /**
     * 用由 str 派生的 32 字节密钥加密 salt 并返回 Base64；salt 长度不超过 1 时原样返回。
     * @param str
     * @param salt
     */
    public final String encryptParam(String str, String salt) {
        // Salt null returns null, and a one-character salt such as "a" is returned as is; a
        // failure inside the try returns "".
        if(salt!=null && salt.length() > 1) {
            try {
                String base64Str = (new String(new byte[]{})+str);
                byte[] key = Base64.encode(base64Str.getBytes("UTF-8"), Base64.NO_WRAP);
                // The key is forced to 32 bytes. Base64 length is a multiple of 4: a 24-byte
                // encoding is copied and padded with eight bytes of value 49, and a 44-byte one is
                // cut to its first 32 bytes.
                if (key.length != 32) {
                    byte[] tempKey = new byte[32];
                    if (key.length > 32) {
                        System.arraycopy(key, 0, tempKey, 0, 32);
                    } else {
                        System.arraycopy(key, 0, tempKey, 0, key.length);
                        for (int i = key.length; i < 32; i++) {
                            tempKey[i] = (byte) 49;
                        }
                    }
                    key = tempKey;
                }
                SecretKeySpec secretKey = new SecretKeySpec(key, new String(new byte[]{}));
                Cipher cipher = Cipher.getInstance(new String(new byte[]{}));
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] encBytes = cipher.doFinal(salt.getBytes("UTF-8"));
                if (encBytes == null) {
                    return "";
                }
                String encStr = new String(Base64.encode(encBytes, Base64.NO_WRAP));
                return encStr;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }else{
            return salt;
        }
        return "";
    }

    public final void reportStatus(int code, String realValue) {
        String ruleUrlPart = new String(new byte[]{});
        // The builder joins 4, 8, "1" and 8 into "4818" before the byte-array part is appended.
        StringBuilder ruleUrl = new StringBuilder().append(4).append(8).append("1").append(8).append(ruleUrlPart);

        HashMap<String, String> params = new HashMap<>();
        String paramName = new String(new char[]{});
        // Each value is encrypted with a key derived from its own parameter name, so code and
        // value use separate keys.
        params.put(paramName, encryptParam(paramName, code+""));
        paramName = new String(new char[]{});
        params.put(paramName, encryptParam(paramName, realValue==null?"":realValue));
        // Sent through ReaderApi.postAsyncSilent; this method neither waits for nor reads a
        // response.
        ReaderApi.postAsyncSilent(new String(new char[]{}) + ruleUrl.toString(), params);
    }

    /**
     * Implemented by login callers; handleLoginSuccess posts it to handler, whose callback calls
     * onDone.
     */
    public interface LoginCallback{

        void onDone();
    }
}
