package lib.common.reader.ui.feature.tip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the reading screen when the user comes back to it through the lock screen (screen on,
 * keyguard dismissed), so the chapter being read is reported again. Both broadcasts usually arrive
 * together; the listener drops the second.
 */
public class ReadTipManager {

    public interface TipDismissListener {
        void reportChapterRead(String str);
    }

    private final Context context;
    private TipDismissListener listener;
    private BroadcastReceiver receiver;

    public ReadTipManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(TipDismissListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.reportChapterRead(intent.getAction());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
