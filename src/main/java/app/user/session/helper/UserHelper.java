package app.user.session.helper;

import android.content.Context;

import com.telsavo.reader.event.AccountChangeEvent;
import com.telsavo.reader.utils.ConfigUtils;

import org.greenrobot.eventbus.EventBus;

import device.info.DeviceInfo;

/**
 * The signed-in user of the session: the stored user id, and what follows a login.
 */
public class UserHelper {

    /** The user id stored on the device, 0 when nobody signed in. */
    public static int getUserId(Context context) {
        return DeviceInfo.getUserIdValue(context);
    }

    /** A user has logged in: the login state is stored and listeners are told the account changed. */
    public static void onLogin(Context context) {
        ConfigUtils.saveLoginState(true);
        EventBus.getDefault().post(new AccountChangeEvent());
    }
}
