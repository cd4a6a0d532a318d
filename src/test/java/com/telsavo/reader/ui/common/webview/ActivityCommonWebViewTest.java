package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;

import analytics.events.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-WEB-01: "user terms" on the about page opens the common web view, which loads the terms page with scripts on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommonWebViewTest {

    static WebView webViewOf(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewOf(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void termsOpenInTheCommonWebView() {
        consented();
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class).setup().get();
        find(about.getWindow().getDecorView(), "用户协议").performClick();
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewOf(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(UrlConfig.TERMS_URL));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
