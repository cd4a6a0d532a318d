// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver: the receiver the app declares for the push
// SDK; with no push host it does nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
