/*
 * Dispatches JSON messages sent from page JavaScript. call parses the string, reads apiName and an
 * optional params object, and then does one of three things: loads a new address in the same
 * WebView, routes to a native screen through handleScreenRoute, or passes a native_call and its
 * handlerId to a new WebJsBridge. Addresses are passed through isWebUrl before anything is opened.
 * A JSONException is printed and that message is dropped.
 */
package app.constant;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

import app.lorvato.PacketWebLauncher;
import app.login.LoginHelper;
import app.util.unicode.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        final String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * screen is required: if it is missing, getString throws and the catch below drops the
     * request. An unrecognised screen value does nothing, and "login" and "login_old" take the
     * same action.
     */
    public final void handleScreenRoute(Context ctx, JSONObject params) {
        try {
            final String screen = params.getString("screen");

            if ("common_webview".equals(screen)) {
                String toPage = "";
                if (params.has("toPage"))
                    toPage = params.getString("toPage");

                // url is required for common_webview, while toPage is optional and defaults to "".
                final String url = params.getString("url");

                if (!isWebUrl(url)) {
                    return;
                }

                // Only toPage "redPacketDetail" goes to PacketWebLauncher; any other value,
                // including the empty default, opens the common web view.
                if ("redPacketDetail".equals(toPage))
                    PacketWebLauncher.openUrl(ctx,url);
                else
                    ActivityCommonWebView.startWithUrl(ctx,url);

            } else if ("login".equals(screen)) {
                LoginHelper.getInstance().loginDefault(ctx);

            } else if ("login_old".equals(screen)) {
                LoginHelper.getInstance().loginDefault(ctx);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void call(Context ctx, BaseWebView webView, String nativeJsBridge) {
        try {
            Logger.logInfo("js:"+nativeJsBridge);
            final JSONObject root = new JSONObject(nativeJsBridge);
            final String apiName = root.getString("apiName");
            // A missing or non-object params becomes an empty object, so the optString calls below
            // return "" instead of throwing.
            final JSONObject params = root.optJSONObject("params") != null
                    ? root.optJSONObject("params") : new JSONObject();

            if ("link_to".equals(apiName)) {
                // If href is absent, optString returns "", which isWebUrl rejects, so nothing is
                // loaded.
                final String href = params.optString("href");

                // ctx must be an Activity past this point. Any other Context throws
                // ClassCastException, which the JSONException catch does not handle.
                if (!isWebUrl(href)) {
                    return;
                }

                ((Activity)ctx).runOnUiThread(() -> {
                    // The analytics hook receives the same address first; the WebView load itself
                    // is done on the UI thread by the following line.
                    JSHookAop.loadUrl(webView,href);
                    webView.loadUrl(href);
                });

            } else if ("view_to".equals(apiName)) {
                handleScreenRoute(ctx, params);

            } else if ("native_call".equals(apiName)) {
                // handlerId is required for native_call. appFunc defaults to "" and data may be
                // null when absent.
                final String handlerId = root.getString("handlerId");
                final String appFunc = params.optString("appFunc");
                final JSONObject data = params.optJSONObject("data");

                // A new WebJsBridge is created for every native_call, so this class keeps no
                // bridge state between messages.
                final WebJsBridge bridge = new WebJsBridge(ctx, webView);
                bridge.call(appFunc, data, handlerId);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
