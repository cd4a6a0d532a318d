/*
 * Hands push start-up to MobPushHelper; init keeps no state of its own.
 */
package common.base.app.ui.push;

import android.content.Context;

import app.push2.MobPushHelper;

/**
 * 推送初始化
 */
public final class PushInitializer {

    private PushInitializer() {
    }

    public static void init(Context context) {
        MobPushHelper.INSTANCE.initPush();
    }
}
