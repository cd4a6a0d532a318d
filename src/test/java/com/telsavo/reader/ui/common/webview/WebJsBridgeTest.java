/*
 * Exercises the web view's JavaScript bridge from inside the test by passing its handler JSON
 * strings shaped as a page would send them. Each message names an apiName and, for native calls,
 * an appFunc with its data, and each effect is read from the queue of started activities, the web
 * view shadow's last loaded address, the SMS manager shadow or the toasts. All messages go to one
 * page in order, and the looper is idled after each so posted work runs before the check; the
 * malformed messages in the middle must leave nothing queued.
 */
package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.webViewOf;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * J-WEB-02: the feedback page (from the about page) calls the "telsavo" bridge: a native call opens a book's cover, a link
 * loads in the same view, and a link that is no web address is refused; a message without params does nothing, an SMS
 * the page asks for goes only once the user confirms it, and a book the page adds to the shelf is shown being added.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {

    @Test
    public void aPageDrivesTheAppThroughTheBridge() throws InterruptedException {
        consented();
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class).setup().get();
        find(about.getWindow().getDecorView(), "意见反馈").performClick();
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewOf(page.getWindow().getDecorView());
        // The feedback page is the one loaded, so the bridge taken below belongs to it.
        assertEquals(true, shadowOf(web).getLastLoadedUrl().startsWith(UrlConfig.FEEDBACK_URL));
        BaseWebView.JsBridge telsavo = (BaseWebView.JsBridge) shadowOf(web).getJavascriptInterface("telsavo");

        // A native_call with appFunc jump_book_cover starts the cover screen at once, the numeric
        // bookId carried as an int extra.
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb1\","
                + "\"params\":{\"appFunc\":\"jump_book_cover\",\"data\":{\"bookId\":10002}}}");
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(10002, cover.getIntExtra("bookId", 0));

        // link_to keeps the user in this view: the href becomes the view's next loaded address
        // instead of a new screen.
        telsavo.getJsCall("{\"apiName\":\"link_to\",\"params\":{\"href\":\"https://wv.novelapp.example/app/help\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shadowOf(web).getLastLoadedUrl().startsWith("https://wv.novelapp.example/app/help"));

        // A file address given to view_to must start no activity.
        telsavo.getJsCall("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_webview\",\"url\":\"file:///sdcard/x.html\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a link that is no web address opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Each of these lacks params; none may start a screen or throw.
        telsavo.getJsCall("{\"apiName\":\"link_to\"}");
        telsavo.getJsCall("{\"apiName\":\"view_to\"}");
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a message without params does nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String sms = "{\"apiName\":\"native_call\",\"handlerId\":\"cb3\",\"params\":{\"appFunc\":\"send_sms\","
                + "\"data\":{\"smsTo\":\"10658000\",\"smsBody\":\"订阅雾港来信\",\"sendMode\":\"auto\"}}}";
        // The shadow is taken before sending so its last-sent record can be read both before and
        // after confirmation.
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        telsavo.getJsCall(sms);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with sendMode auto the message waits for the user.
        assertNull("no SMS goes before the user confirms it", smsManager.getLastSentTextMessageParams());
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's text must name both the number and the body; its lines serve as the failure
        // message.
        assertTrue(lines(confirm), lines(confirm).contains("10658000") && lines(confirm).contains("订阅雾港来信"));
        // Cancelling leaves the SMS unsent; the same message is then sent again to get a fresh
        // dialog.
        tap(find(confirm, "取消"));
        assertNull("a cancelled SMS is not sent", smsManager.getLastSentTextMessageParams());
        telsavo.getJsCall(sms);
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // After 确定 the exact destination and body from the message are sent.
        assertEquals("10658000", smsManager.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("订阅雾港来信", smsManager.getLastSentTextMessageParams().getText());

        // add_to_bookshelf takes the book as a nested object with its id, name and author.
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb4\",\"params\":{\"appFunc\":\"add_to_bookshelf\","
                + "\"data\":{\"book\":{\"bookId\":10003,\"name\":\"长安花信\",\"authorName\":\"苏晚\"}}}}");
        // Either toast ends the wait, so the checks below can tell the adding toast from a network
        // error.
        awaitServed(() -> ShadowToast.showedToast("正在加入书架…") || ShadowToast.showedToast("网络不可用，请检查网络"));
        assertTrue("its chapter list came: the book is being added", ShadowToast.showedToast("正在加入书架…"));
        assertFalse("no network fault is told", ShadowToast.showedToast("网络不可用，请检查网络"));
    }
}
