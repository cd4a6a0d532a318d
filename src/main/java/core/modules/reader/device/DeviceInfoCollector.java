package core.modules.reader.device;

import android.content.Context;

import app.cert.MartialHelper;

/**
 * Reads the device id of the risk SDK and its session id, and hands both to the listener.
 */
public class DeviceInfoCollector {

    public interface Listener {
        void onCollected(String m, String a);
    }

    public void collect(Context context, Listener listener) {
        String m = MartialHelper.getDeviceId();
        String a;
        try {
            a = MartialHelper.getNetSid();
        } catch (Throwable e) {
            e.printStackTrace();
            a = null;
        }
        listener.onCollected(m, a);
    }
}
