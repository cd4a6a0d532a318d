package com.telsavo.reader.ui.audio;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.bound;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.telsavo.reader.R;

import app.speech.v2.OfflineResource;

import com.telsavo.reader.ui.audio.dialog.DialogSpeechBuyChapter;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ReaderSteps;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Steps the listening tests share: a book read, then listened to on the listening page. */
public final class SpeechSteps {

    private SpeechSteps() {
    }

    /**
     * Book 10001 read from its cover (the reader keeps its chapters, the listening page speaks from them), then
     * the reader's menu and its listen button, which opens the listening page at the chapter read, its engine ready.
     */
    public static ActivitySpeech listen() throws Exception {
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, ReaderSteps.startReading(cover(10001))).setup().get();
        awaitServed(() -> read.getReadChapterManager() != null && read.readView != null && read.readView.getCurrentChapter() != null);

        bound(SpeechService.class); // the system creates the speech service when the listening page binds to it
        placeVoicePacks();
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        ReaderSteps.tap(read, read.findViewById(R.id.night_toggle_view)); // 听书
        Intent[] started = new Intent[1];
        awaitServed(() -> (started[0] = next()) != null);
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), ActivitySpeech.class.getName(),
                started[0] == null ? null : started[0].getComponent().getClassName());
        ActivitySpeech page = Robolectric.buildActivity(ActivitySpeech.class, started[0]).setup().get();
        await(() -> engine() != null);
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the platform engine is ready
        return page;
    }

    /**
     * The voice packs as an earlier download left them on the device: the stand-in server cannot serve files that
     * pass the app's check of each file's MD5 against the TTS vendor's own files; the TTS stand-in reads none.
     */
    public static void placeVoicePacks() throws java.io.IOException {
        for (String file : OfflineResource.FILE_MD5.keySet()) {
            File f = new File(OfflineResource.getTextResourceFile()).toPath().resolveSibling(file).toFile();
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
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
    public static DialogSpeechBuyChapter offered(String mobile, String password, String said) throws Exception {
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
