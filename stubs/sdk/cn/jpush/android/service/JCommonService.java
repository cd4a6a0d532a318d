// Stand-in for JPush's cn.jpush.android.service.JCommonService: the service the app declares for the push SDK;
// with no push host it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
