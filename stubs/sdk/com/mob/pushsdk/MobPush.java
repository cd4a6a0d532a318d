// Stand-in for MobPush's com.mob.pushsdk.MobPush (the push host is not in this build): receivers are kept, no
// message ever arrives, and there is no registration id (the callback gets null).
package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final CopyOnWriteArrayList<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void setDeviceTokenByUser(String platform, String token) {
    }

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(null));
        }
    }
}
