/*
 * Decides from the network state and the cellular-download setting whether a download may start,
 * and asks the user before downloading over mobile data, reporting the choice through
 * ConfirmCallback.
 */
package app.util4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import app.util5.NetworkUtils;

/**
 * 下载前的网络确认
 */
public class DownloadPrompt {

    public interface ConfirmCallback {
        void onResult(boolean granted);
    }

    /**
     * 0 no network (nothing starts), 1 start at once (Wi-Fi, or mobile data allowed in the settings),
     * 2 ask first (mobile data).
     */
    public static int getDownloadPolicy(Context context) {
        if (NetworkUtils.isNoNetwork(context)) {
            return 0;
        }
        // Only mobile data with the setting off asks first; mobile data with the setting on, or
        // any other connection, returns 1.
        if (NetworkUtils.isMobileNetwork(context) && !AppSettings.isCellularDownload()) {
            return 2;
        }
        return 1;
    }

    public static void showDownloadConfirm(Activity activity, ConfirmCallback callback) {
        ConfirmDialogUtil.showConfirmDialog(activity, "当前属于非wifi环境，是否使用流量下载？", "取消", "确定",
                new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Each button dismisses the dialog before reporting, true for confirm and
                        // false for cancel; callback must not be null.
                        dialog.dismiss();
                        callback.onResult(true);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        callback.onResult(false);
                    }
                });
    }
}
