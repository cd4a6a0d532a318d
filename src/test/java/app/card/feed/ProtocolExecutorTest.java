/*
 * Drives the app's link router through the "telsavo" JavaScript interface of a real web page
 * screen. The about screen's feedback entry opens the common web view, and its bridge object is
 * taken from the WebView's shadow. route wraps each link in a native_call message with appFunc
 * "protocol", runs the main looper and returns the activity the app then asked to start. The test
 * checks the component and extras of each intent, the action and data of the browser intent, and
 * that a link with no id starts nothing.
 */
package app.card.feed;

import static com.telsavo.reader.AppSteps.webViewOf;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.store.category.ActivityCategory;
import com.telsavo.reader.ui.store.rank.RankBoardActivity;
import com.telsavo.reader.ui.user.MyMessageActivity;
import com.telsavo.reader.webapi.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-WEB-03: zh links handed to the router by an H5 page ("protocol" through the telsavo bridge) open their
 * screens: messages, a circle, categories, the rank board, the system browser (with the address's own escapes kept); a
 * link without a known id opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolExecutorTest {

    private static Intent route(BaseWebView.JsBridge telsavo, String link) {
        // The message is JSON text that carries the link as params.data.url under appFunc
        // "protocol".
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb\","
                + "\"params\":{\"appFunc\":\"protocol\",\"data\":{\"url\":\"" + link + "\"}}}");
        // Idling the main looper lets any work the call posted there run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own link started, or null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void zhLinksFromAPageOpenTheirScreens() {
        consented();
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class).setup().get();
        // The feedback entry asks for ActivityCommonWebView, and open then starts that screen from
        // the recorded intent.
        find(about.getWindow().getDecorView(), "意见反馈").performClick();
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebView.JsBridge telsavo = (BaseWebView.JsBridge)
                shadowOf(webViewOf(page.getWindow().getDecorView())).getJavascriptInterface("telsavo");

        assertEquals(MyMessageActivity.class.getName(), route(telsavo, "zh://?id=5").getComponent().getClassName());
        Intent circle = route(telsavo, "zh://?id=3&circleId=20001");
        assertEquals(CirCleDetailActivity.class.getName(), circle.getComponent().getClassName());
        // getLongExtra returns 20001 only if the query's "20001" was stored as a long extra,
        // because an extra of another type reads back as the default 0.
        assertEquals(20001L, circle.getLongExtra("circleId", 0));
        Intent category = route(telsavo, "zh://?id=14&gender=2");
        assertEquals(ActivityCategory.class.getName(), category.getComponent().getClassName());
        // gender, in contrast, is handed on as the string "2".
        assertEquals("2", category.getStringExtra("gender"));
        assertEquals(RankBoardActivity.class.getName(), route(telsavo, "zh://?id=16").getComponent().getClassName());
        // The url parameter is percent-encoded inside the link, so decoding it once gives the
        // address that the ACTION_VIEW intent carries as its data.
        Intent browser = route(telsavo, "zh://?id=10&url=https%3A%2F%2Fwww.novelapp.example%2Fnews");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.novelapp.example/news", browser.getDataString());
        // an escape the address holds (%2B, a plus in its query) reaches the browser as the page encoded it
        browser = route(telsavo, "zh://?id=10&url=https%3A%2F%2Fwww.novelapp.example%2Fs%3Fq%3Da%252Bb");
        // "%252B" decodes once to "%2B", which stays in the data string. This shows the router
        // decodes the url parameter only one level.
        assertEquals("https://www.novelapp.example/s?q=a%2Bb", browser.getDataString());

        assertNull("a link without an id opens nothing", route(telsavo, "zh://?bookId=10001"));
    }
}
