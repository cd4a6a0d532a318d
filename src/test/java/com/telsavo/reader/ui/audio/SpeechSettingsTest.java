package com.telsavo.reader.ui.audio;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.audio.dialog.DialogSpeechSpeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * J-AUDIO-01, the listening page's settings: the speed chosen on its speed dialog and the speaker chosen from
 * its voice list are kept (read prefs speech_speed, speech_sex) and applied to the speaking engine at once; the
 * sleep timer counts down on the page and its end stops listening until play is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechSettingsTest {

    /** A finger dragging the seek bar's thumb from where it is to the spot of progress `to`. */
    private static void drag(SeekBar bar, int to) {
        float from = bar.getPaddingLeft() + bar.getThumb().getBounds().centerX();
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * to / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (from + x) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the latest list dialog showing this text. */
    private static void choose(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    @Test
    public void speedAndVoiceAreKeptAndAppliedAndTheTimerStopsListening() throws Exception {
        Application app = consented();
        SharedPreferences prefs = app.getSharedPreferences("read", 0);
        ActivitySpeech page = SpeechSteps.listen();
        TextToSpeech tts = SpeechSteps.engine();
        awaitServed(() -> shadowOf(tts).getSpokenTextList().contains("请登录后购买"));
        int spoken = shadowOf(tts).getSpokenTextList().size();
        TextView speedText = page.findViewById(R.id.speaker_speed_text);
        TextView timerText = page.findViewById(R.id.speaker_time_text);
        assertEquals("语速：1.0", speedText.getText().toString());

        // Speed: the dialog's bar dragged from 1.0x to 2.0x is kept, shown, and speaking restarts at that rate.
        tap(speedText);
        DialogSpeechSpeed dialog = (DialogSpeechSpeed) page.getSupportFragmentManager().findFragmentByTag("DialogSpeechSpeed");
        assertEquals(5, dialog.seekBar.getProgress());
        // The sheet spans the screen's width, so its bar can be reached.
        assertEquals(page.getWindow().getDecorView().getWidth(), dialog.getDialog().getWindow().getDecorView().getWidth());
        assertTrue(dialog.seekBar.getWidth() > page.getWindow().getDecorView().getWidth() / 2);
        drag(dialog.seekBar, 10);
        await(() -> shadowOf(tts).getSpokenTextList().size() > spoken);
        assertEquals(10, prefs.getInt("speech_speed", 0));
        assertEquals("语速：2.0", speedText.getText().toString());
        assertEquals(200, rate(tts));

        // Voice: a speaker chosen is kept, and the engine is rebuilt for it with the speed kept.
        tap(page.findViewById(R.id.speech_chapter_name_text));
        choose("甜美女声");
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != tts);
        TextToSpeech rebuilt = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(12, prefs.getInt("speech_sex", 0));

        // Timer: 15 minutes count down on the page; at the end what was to be spoken is dropped and the
        // label returns; the play button speaks again.
        tap(timerText);
        choose("15分钟");
        assertTrue(timerText.getText().toString(), timerText.getText().toString().matches("14:5\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("不开启", timerText.getText().toString());
        shadowOf(rebuilt).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the new voice's engine comes up
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, rate(rebuilt));
        assertEquals(0, shadowOf(rebuilt).getSpokenTextList().size());
        tap(page.findViewById(R.id.speech_play_button));
        await(() -> shadowOf(rebuilt).getSpokenTextList().contains("请登录后购买"));
        assertTrue(shadowOf(rebuilt).getSpokenTextList().contains("请登录后购买"));
    }

    /** The speech rate the platform engine was given, in hundredths. */
    private static int rate(TextToSpeech tts) {
        return ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate");
    }
}
