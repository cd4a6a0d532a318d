package com.telsavo.reader.ui.audio;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.bound;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.telsavo.reader.ui.audio.dialog.DialogSpeechBuyChapter;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ReaderSteps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/** Steps the listening tests share: a book read, then listened to on the listening page. */
public final class SpeechSteps {

    private SpeechSteps() {
    }

    /**
     * Book 10001 read from its cover (the reader keeps its chapters, the listening page speaks from them), then
     * the listening page opened at its first chapter as the reader's listen button opens it, its engine ready.
     */
    public static ActivitySpeech listen() throws InterruptedException {
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, ReaderSteps.startReading(cover(10001))).setup().get();
        awaitServed(() -> read.getReadChapterManager() != null);

        bound(SpeechService.class); // the system creates the speech service when the listening page binds to it
        ActivitySpeech.launchAtPosition(RuntimeEnvironment.getApplication(), 10001, 1000101, -1);
        ActivitySpeech page = open(ActivitySpeech.class);
        await(() -> engine() != null);
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the platform engine is ready
        return page;
    }

    /** The platform engine the listening page speaks through (the last one it made). */
    public static TextToSpeech engine() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /** What the listening page's engine has spoken so far. */
    public static List<String> spoken() {
        return shadowOf(engine()).getSpokenTextList();
    }

    /**
     * Consent given and logged in with this account, book 10001 listened to until the offer to buy its paid
     * chapter shows and the page has said why listening stopped (said): that offer.
     */
    public static DialogSpeechBuyChapter offered(String mobile, String password, String said) throws InterruptedException {
        consented();
        logIn(mobile, password);
        ActivitySpeech page = listen();
        DialogSpeechBuyChapter[] dialog = new DialogSpeechBuyChapter[1];
        awaitServed(() -> (dialog[0] = (DialogSpeechBuyChapter) page.getSupportFragmentManager()
                .findFragmentByTag("DialogSpeechBuyChapter")) != null && dialog[0].getView() != null
                && spoken().contains(said));
        assertTrue(spoken().toString(), dialog[0] != null && dialog[0].getView() != null && spoken().contains(said));
        return dialog[0];
    }
}
