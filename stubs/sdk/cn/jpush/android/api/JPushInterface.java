// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push host is not in this build).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setBadgeNumber(Context context, int num) {
    }
}
