package com.telsavo.reader.ui.audio.dialog;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.bound;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.audio.ActivitySpeech;
import com.telsavo.reader.ui.audio.SpeechService;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.read.ActivityRead;

import app.constant.ApiUrls;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.function.Supplier;

/**
 * J-AUDIO-02, a balance short of the price: the offer to buy the paid chapter reached while listening says
 * 购买 with the balance; tapping it opens the recharge page for the chapter's price instead of buying, and
 * nothing is bought or paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSpeechBuyChapterShortTest {

    @Test
    public void aShortBalanceIsSentToRecharge() throws Exception {
        Application app = consented();
        logIn("13800000002", "night456");
        Data.User user = ReaderServer.data().userByMobile("13800000002");
        BookCoverActivity cover = cover(10001);
        awaitServed(() -> cover.book != null);
        cover.findViewById(R.id.read_now_button).performClick();
        Intent[] reading = new Intent[1];
        awaitServed(() -> (reading[0] = next()) != null);
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, reading[0]).setup().get();
        awaitServed(() -> read.getReadChapterManager() != null);

        bound(SpeechService.class); // the system creates the speech service when the listening page binds to it
        ActivitySpeech.launchAtPosition(app, 10001, 1000101, -1);
        ActivitySpeech page = open(ActivitySpeech.class);
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the platform engine is ready
        Supplier<List<String>> spoken = shadowOf(tts)::getSpokenTextList;
        DialogSpeechBuyChapter[] dialog = new DialogSpeechBuyChapter[1];
        awaitServed(() -> (dialog[0] = (DialogSpeechBuyChapter) page.getSupportFragmentManager()
                .findFragmentByTag("DialogSpeechBuyChapter")) != null && dialog[0].getView() != null
                && spoken.get().contains("请购买后收听"));
        assertTrue(spoken.get().toString(), dialog[0] != null && dialog[0].getView() != null);

        List<String> offer = texts(dialog[0].getView());
        assertTrue(offer.toString(), offer.get(1).startsWith("10 ")); // its price
        assertTrue(offer.toString(), offer.get(2).startsWith("5 "));  // the balance, short of it
        assertEquals("购买", dialog[0].tvBuy.getText().toString());

        tap(dialog[0].tvBuy);
        Intent recharge = next();
        assertEquals(ActivityCommonWebView.class.getName(), recharge.getComponent().getClassName());
        assertEquals(String.format(ApiUrls.payAmountUrlFormat, 10, "2") + "&bookId=10001",
                recharge.getStringExtra("param_url"));
        awaitServed(() -> !dialog[0].isAdded());
        assertFalse(dialog[0].isAdded());
        assertEquals(0, sent("/api/chapter/buy"));
        assertFalse(user.bought.contains(1000104));
        assertEquals(5, user.balance);
        assertFalse(String.join("", spoken.get()).contains("破旧的货船")); // chapter 4's paid text
    }
}
