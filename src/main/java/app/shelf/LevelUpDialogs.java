/*
 * Keeps at most one level-up dialog on screen. Each show dismisses the previous dialog if it is
 * still showing, posts a bottom-bar event, shows a new dialog and remembers it through a weak
 * reference.
 */
package app.shelf;

import android.content.Context;

import com.telsavo.reader.net.bean.BookFansLevelUpNotice;

import app.event.ReadBottomBarEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LevelUpDialogs {
    /**
     * A weak reference, so a remembered dialog can still be collected; get() may return null.
     */
    public static WeakReference<LevelUpDialog> current;

    public static void show(Context ctx, BookFansLevelUpNotice info) {
        if (info == null) return;
        showDialog(ctx, info.getLevelUpImage(), info.getLevelUpColor(),
                info.getOldLevelName(), info.getNewLevelName());
    }

    public static void showDialog(Context context, String imageUrl, String colorHex, String oldLevelName, String newLevelName) {
        if (context == null) return;

        // 关闭之前的弹窗
        if (current != null) {
            LevelUpDialog prev = current.get();
            if (prev != null && prev.isShowing()) {
                // The previous dialog is dismissed directly, without its fade-out.
                prev.dismiss();
            }
            current.clear();
        }

        // The event is posted before the new dialog is shown.
        EventBus.getDefault().post(new ReadBottomBarEvent());

        LevelUpDialog dialog = new LevelUpDialog(context, imageUrl, colorHex, oldLevelName, newLevelName);
        dialog.show();

        // 记录新弹窗
        current = new WeakReference<>(dialog);
    }
}
