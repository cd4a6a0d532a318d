package com.telsavo.reader.ui.audio.dialog;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.bound;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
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
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.read.ActivityRead;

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
 * J-AUDIO-02: listening reaches a paid chapter the reader has not bought: the listening page offers it for sale
 * with its price and the reader's balance; buying it pays the price from the balance on the server and the
 * chapter is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSpeechBuyChapterTest {

    @Test
    public void paidChapterReachedWhileListeningIsBoughtAndSpoken() throws Exception {
        Application app = consented();
        logIn("13800000001", "reader123");
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        // The book is read first: the reader keeps its chapters, the listening page speaks from them.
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
        Supplier<List<String>> spoken = shadowOf(tts)::getSpokenTextList; // a copy each time
        DialogSpeechBuyChapter[] dialog = new DialogSpeechBuyChapter[1];
        awaitServed(() -> (dialog[0] = (DialogSpeechBuyChapter) page.getSupportFragmentManager()
                .findFragmentByTag("DialogSpeechBuyChapter")) != null && dialog[0].getView() != null
                && spoken.get().contains("请购买后收听"));
        assertTrue(spoken.get().toString(), dialog[0] != null && dialog[0].getView() != null && spoken.get().contains("请购买后收听"));

        List<String> offer = texts(dialog[0].getView());
        assertEquals("第四章 起航", offer.get(0));
        assertTrue(offer.toString(), offer.get(1).startsWith("10 "));   // its price
        assertTrue(offer.toString(), offer.get(2).startsWith("100 "));  // the balance
        assertTrue(spoken.get().toString(), spoken.get().contains("第三章 老领航员"));
        assertFalse(String.join("", spoken.get()).contains("破旧的货船")); // chapter 4's paid text

        tap(dialog[0].tvBuy);
        String paid = "破旧的货船在黎明时分离开了星港。";
        awaitServed(() -> spoken.get().contains(paid));
        assertTrue(spoken.get().toString(), spoken.get().contains(paid));
        assertTrue(user.bought.contains(1000104));
        assertEquals(90, user.balance);
        assertFalse(dialog[0].isAdded()); // the offer closed once bought
    }
}
