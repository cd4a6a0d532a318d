package common.base.app.ui.nav;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import app.event.CountEvent;

/**
 * Tells the circle (quanzi) tab that something it shows changed. The type travels as a CountEvent
 * to the circle screens (TabPresenter.onRefreshEvent): 0 circle tab opened, 1 user info changed,
 * 2 reader closed, 4 circle followed, 7 comment sent.
 */
public final class QuanziNavigator {

    private QuanziNavigator() {
    }

    public static void navigate(Context context, int type) {
        EventBus.getDefault().post(new CountEvent(type));
    }

    public static void open(Context context, int type) {
        navigate(context, type);
    }

    public static void onCommentSent(Context context, int type) {
        navigate(context, type);
    }

    /**
     * Posts after delayMs on the main thread.
     */
    public static void refreshUserInfo(Context context, int type, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> navigate(context, type), delayMs);
    }
}
