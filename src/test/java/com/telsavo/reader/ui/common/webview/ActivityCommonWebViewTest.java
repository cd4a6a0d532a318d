package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.webViewOf;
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
