/*
 * Central entry point for teen mode. It reads and writes the mode's flags through TeenagerPrefs,
 * opens the main screen at the store or personal tab, and opens the password and settings screens.
 * needsPasswordCheck combines the mode flag, remind switch, stored close version and close time.
 * setTeenagerState saves a change, then reloads shelf data and posts a NetworkEvent.
 * syncTeenagerState asks the server for the mode on a serial thread and applies any change.
 */
package app.teenager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telsavo.reader.net.bean.TeenagerStoreBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.teenager.TeenagerSettingActivity;
import com.telsavo.reader.ui.teenager.password.TeenagerPasswordActivity;

import device.info.DeviceInfo;

import app.book.manager.BookManager;
import app.event.NetworkEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.bookshelf.ShelfManager;
import app.util4.ThreadPoolManager;
import app.util4.TimeConstants;
import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description  :  青少年接口管理类</p>
 */
public class TeenagerManager {

    /**
     * 打开书城
     */
    public static void openBookStore() {
        Intent intent = new Intent(TelsaVoApp.mApp, ActivityMain.class);
        intent.putExtra("goto_book_store", true);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TelsaVoApp.mApp.startActivity(intent);
    }

    /**
     * 打开个人中心
     */
    public static void openPersonalCenter() {
        Intent intent = new Intent(TelsaVoApp.mApp, ActivityMain.class);
        intent.putExtra("goto_personal", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TelsaVoApp.mApp.startActivity(intent);
    }

    /**
     * 是否为青少年模式
     */
    public static boolean isTeenagerMode() {
        return TeenagerPrefs.isTeenagerState();
    }

    /**
     * 发起请求,获取青少年的书城列表
     */
    public static void fetchStoreList(int bookStoreId, LegacyApiCallback<ZHResponse<TeenagerStoreBean>>
            callback) {
        ReaderApi.getTeenagerStore(bookStoreId, callback);
    }

    /**
     * 需要给出密码输入的
     */
    public static boolean needsPasswordCheck() {
        // True only when the mode is off, reminders are on, the stored close version is not
        // current, and the last close is more than a week old.
        return !isTeenagerMode() && isRemindEnabled() && isVersionOutdated() && isCloseExpired();
    }

    public static boolean isRemindEnabled() {
        // The switch defaults to 1 in TeenagerPrefs, so reminders count as on until another value
        // is saved.
        return TeenagerPrefs.getRemindSwitch() == 1;
    }

    /**
     * 记录关闭的动作时间
     */
    public static void recordCloseTime() {
        TeenagerPrefs.setCloseTime(System.currentTimeMillis());
    }

    /**
     * 记录关闭动作的版本
     */
    public static void recordCloseVersion() {
        // Stored as the version code string so that isVersionOutdated can parse and compare it
        // later.
        TeenagerPrefs.setCloseVersion(DeviceInfo.getVersionCode(TelsaVoApp.mApp));
    }

    /**
     * 保存提醒的开关
     */
    public static void setRemindSwitch(int remind_switch) {
        TeenagerPrefs.setRemindSwitchValue(remind_switch);
    }

    public static void hideIfTeenager(View view) {
        if (view == null) {
            return;
        }
        // Visibility follows the mode at call time; a later mode change does not update this view.
        view.setVisibility(isTeenagerMode() ? View.GONE : View.VISIBLE);
    }

    public static void openPasswordPage(Context context, int reqCode) {
        // The cast selects the varargs overload with one null element, not a null array.
        startPasswordActivity(context, reqCode, (String) null);
    }

    public static void startPasswordActivity(Context context, int reqCode, String... args) {
        TeenagerPasswordActivity.startActivity(context, reqCode, args);
    }

    public static void openSettings(Context context) {
        TeenagerSettingActivity.startActivity(context);
    }

    public static boolean isCloseExpired() {
        // The close time defaults to 0, so with no recorded close the difference exceeds a week
        // and the result is true.
        return System.currentTimeMillis() - TeenagerPrefs.getCloseTime() > TimeConstants.millisPerWeek;
    }

    public static void setTeenagerState(boolean newState) {
        // Saving and reloading happen only on a real change, so repeating the same state does
        // nothing.
        if (TeenagerPrefs.isTeenagerState() != newState) {
            TeenagerPrefs.saveTeenagerState(newState);
            if (ShelfManager.getExistingInstance() != null) {
                ShelfManager.getExistingInstance().loadBooks();
            }
            BookManager.getInstance(TelsaVoApp.mApp).reloadShelfData();
            EventBus.getDefault().post(new NetworkEvent());
        }
    }

    public static void syncTeenagerState() {
        // The request is issued from the serial pool. Errors are ignored, so the stored state
        // stays as it is.
        ThreadPoolManager.executeSerial(() -> {
            ReaderApi.getCommonList(new LegacyApiCallback<ZHResponse<String>>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onSuccess(ZHResponse<String> response) {
                    if (isSuccess(response)) {
                        // A result of "1" sets the mode on. The state changes, and the store
                        // opens, only when the stored and server values differ; for example,
                        // stored true with result "0" turns the mode off.
                        if (TeenagerPrefs.isTeenagerState() && !TextUtils.equals(response.getResult(), "1")) {
                            setTeenagerState(TextUtils.equals(response.getResult(), "1"));
                            openBookStore();
                        } else if (!TeenagerPrefs.isTeenagerState() && TextUtils.equals(response.getResult(),
                                "1")) {
                            setTeenagerState(TextUtils.equals(response.getResult(), "1"));
                            openBookStore();
                        }
                    }
                }
            });
        });
    }

    /**
     * 判断版本是否过期
     */
    public static boolean isVersionOutdated() {
        if (TextUtils.isEmpty(TeenagerPrefs.getCloseVersion())) {
            return true;
        } else {
            try {
                // True when the stored close version is lower than the current version code:
                // stored 120 with current 121 gives true, and 121 with 121 gives false. An
                // unparsable value falls through to true.
                return !(Integer.parseInt(TeenagerPrefs.getCloseVersion()) >= Integer.parseInt(DeviceInfo.getVersionCode(TelsaVoApp.mApp)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


}
