/*
 * Shows and hides a failure layout on a BaseWebView using flags stored on the view and messages on
 * a handler that is created on the first showErrorView call. onReceivedError only sets
 * shouldShowErrView. onPageFinished then shows the error view and schedules message 2 to clear the
 * flag after 2000 ms, or, if no error is pending, schedules message 1 to hide the view after 100
 * ms. The retry button clears the flag, hides the layout and sends message 0, which stops and
 * reloads the page 300 ms later. Links that are not http or https are passed to other apps through
 * ACTION_VIEW.
 */
package app.constant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.webapi.BaseWebView;

import app.util4.ClickUtils;
import app.util4.SafeHandler;

public class WebViewErrorClient extends WebViewClient {

    /**
     * Stays null until showErrorView runs with a non-null fail layout. Its callback remains bound
     * to the BaseWebView passed on that first call.
     */
    public Handler handler;

    @SensorsDataInstrumented
    private void onRetryClick(BaseWebView webView, View view){
        // When ClickUtils.isFastClick(500) reports a fast click, the retry is skipped, but the
        // click is still tracked below.
        if (!ClickUtils.isFastClick(500)) {
            // Message 2 clears shouldShowErrView so that the next onPageFinished takes the success
            // branch, unless onReceivedError sets the flag again first. handler is non-null here
            // because the listener and the handler are both set up in showErrorView.
            handler.sendEmptyMessage(2);
            webView.getFailLayout().setVisibility(View.GONE);
            webView.setErrViewShown(false);
            webView.setLoadingVisible(false);
            webView.startReloading();
            // The reload runs 300 ms later as message 0, which stops any load in progress before
            // reloading.
            handler.sendEmptyMessageDelayed(0, 300);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void handleErrorMessage(BaseWebView webView,Message msg){
        try {
            // Unknown message codes are ignored. Exceptions are printed so that a failing view
            // call does not escape the handler callback.
            switch (msg.what) {
                //重试时重新加载
                case 0: {
                    webView.stopLoading();
                    webView.reload();
                    break;
                }

                //页面加载成功后隐藏错误视图
                case 1: {
                    hideErrorView(webView);
                    break;
                }

                case 2: {
                    webView.setShouldShowErrView(false);
                    break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets loading visible to true, unlike the retry path, which hides it.
     */
    public final void hideErrorView(BaseWebView webView){
        webView.getFailLayout().setVisibility(View.GONE);
        webView.setErrViewShown(false);
        webView.setLoadingVisible(true);
    }

    public final void showErrorView(BaseWebView webView){
        // With no fail layout, nothing is shown and handler stays null. onPageFinished then clears
        // the flag directly.
        if (webView.getFailLayout() == null) {
            return;
        }
        View reloadButton = webView.getFailLayout().findViewById(R.id.txt_reload_web);
        if (reloadButton != null) {
            reloadButton.setOnClickListener(view -> onRetryClick(webView,view));
        }

        // Created only once; later calls reuse the existing handler.
        if (handler == null) {
            handler = new SafeHandler(msg -> handleErrorMessage(webView,msg));
        }

        webView.getFailLayout().setVisibility(View.VISIBLE);
        webView.setLoadingVisible(false);
        webView.setErrViewShown(true);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        final BaseWebView baseWebView = (BaseWebView)webView;
        // The clear-history request applies to one page: the flag is reset after clearing, so
        // later pages keep their history.
        if(baseWebView.isClearHistory()) {
            webView.clearHistory();
            baseWebView.setClearHistory(false);
        }

        if (baseWebView.isShouldShowErrView()) {
            if (!baseWebView.isErrViewShown()) {
                showErrorView(baseWebView);
            }

            // Any pending message 2 is replaced, so the flag clears 2000 ms after the latest
            // finish. For example, finishes at t=0 and t=1500 clear it at t=3500.
            if(handler != null) {
                if (handler.hasMessages(2)) {
                    handler.removeMessages(2);
                }
                handler.sendEmptyMessageDelayed(2, 2000);
            } else {
                // No handler exists when there is no fail layout, so the flag is cleared at once.
                baseWebView.setShouldShowErrView(false);
            }

        } else if (handler != null) {
            // Repeated successful finishes also coalesce into a single hide, 100 ms after the
            // latest one.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 100);
        }

        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        final BaseWebView baseWebView = (BaseWebView)view;
        // Only the flag is set here; the error view itself appears in the next onPageFinished.
        baseWebView.setShouldShowErrView(true);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, and the superclass method is not called.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // Schemes other than http and https go to ACTION_VIEW. If no app handles the intent,
            // the exception is printed and the WebView does not load it.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));

                webView.getContext().startActivity(intent);
                return true;
            }
        } catch(Exception e){
            e.printStackTrace();
            return true;
        }

        // http and https addresses return false, so the WebView loads them itself. A null url
        // throws inside startsWith and is caught above, which returns true.
        return false;

    }
}
