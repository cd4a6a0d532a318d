package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.webViewOf;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.webapi.BaseWebView;

import analytics.events.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-WEB-02: the feedback page (from the about page) calls the "telsavo" bridge: a native call opens a book's cover, a link
 * loads in the same view, and a link that is no web address is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    @Test
    public void aPageDrivesTheAppThroughTheBridge() {
        consented();
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class).setup().get();
        find(about.getWindow().getDecorView(), "意见反馈").performClick();
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewOf(page.getWindow().getDecorView());
        assertEquals(true, shadowOf(web).getLastLoadedUrl().startsWith(UrlConfig.FEEDBACK_URL));
        BaseWebView.JsBridge telsavo = (BaseWebView.JsBridge) shadowOf(web).getJavascriptInterface("telsavo");

        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb1\","
                + "\"params\":{\"appFunc\":\"jump_book_cover\",\"data\":{\"bookId\":10002}}}");
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(10002, cover.getIntExtra("bookId", 0));

        telsavo.getJsCall("{\"apiName\":\"link_to\",\"params\":{\"href\":\"https://wv.novelapp.example/app/help\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shadowOf(web).getLastLoadedUrl().startsWith("https://wv.novelapp.example/app/help"));

        telsavo.getJsCall("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_webview\",\"url\":\"file:///sdcard/x.html\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a link that is no web address opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
