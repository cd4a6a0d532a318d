package com.telsavo.reader.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.read.ActivityRead;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J-AUDIO-01: listening to a book opened in the reader speaks its chapters sentence by sentence through the
 * platform's text-to-speech and shows the chapter being read; at the first paid chapter (a reader who has not
 * logged in) listening stops and says why, without speaking the chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySpeechTest {

    /** Lets the app work, running the services it starts (the reader opens through one). */
    static void await(BooleanSupplier done) throws Exception {
        await(done, true);
    }

    static void await(BooleanSupplier done, boolean runServices) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Intent s; runServices && (s = shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void listeningSpeaksTheFreeChaptersAndStopsAtThePaidOne() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read", 0).edit().putBoolean("hasAgreePrivateService", true).commit();
        BookCoverActivity.startActivity(app, 10001);
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> cover.book != null);
        cover.findViewById(R.id.read_now_button).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(ActivityRead.class, next[0]).setup();
        await(() -> false);

        // The system creates the speech service when the listening page binds to it.
        Intent bind = new Intent(app, SpeechService.class);
        ServiceController<SpeechService> service = Robolectric.buildService(SpeechService.class, bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechService.class),
                service.get().onBind(bind));
        service.create();
        // The reader's listen button opens the page at the chapter being read.
        ActivitySpeech.launchAtPosition(app, 10001, 1000101, -1);
        ActivitySpeech page = Robolectric.buildActivity(ActivitySpeech.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, false);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the platform engine is ready
        await(() -> shadowOf(tts).getSpokenTextList().contains("请登录后购买"), false);

        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("第一章 旧星港", spoken.get(0));
        assertEquals("星港废弃已有十年，", spoken.get(1));
        assertTrue(spoken.contains("第三章 老领航员"));
        assertEquals("当前朗读已停止，", spoken.get(spoken.size() - 2));
        assertEquals("请登录后购买", spoken.get(spoken.size() - 1));
        assertFalse(String.join("", spoken).contains("破旧的货船")); // chapter 4's paid text
        assertEquals("第四章 起航", ((TextView) page.findViewById(R.id.speech_chapter_name_text)).getText().toString());
    }
}
