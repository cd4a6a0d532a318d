/*
 * Opens packet pages in the common web view. It opens either the detail page, built from the
 * detail base URL plus an id query, or any given URL, and skips empty or null URLs.
 */
package app.lorvato;

import android.content.Context;
import android.text.TextUtils;

import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.constant.ApiUrls;

public class PacketWebLauncher {

    public static void openPacketRule(Context context, int luckyId) {
        String url = ApiUrls.redPacketDetailUrl + "?id=" + luckyId;
        ActivityCommonWebView.startWithLuckyDetail(context, url, true);
    }

    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            ActivityCommonWebView.startWithLuckyDetail(context, url, true);
        }
    }
}
