package com.telsavo.reader.ui.audio;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telsavo.reader.R;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J-AUDIO-01: listening to a book opened in the reader speaks its chapters sentence by sentence through the
 * platform's text-to-speech and shows the chapter being read; at the first paid chapter (a reader who has not
 * logged in) listening stops and says why, without speaking the chapter; the player's controls each have a place of
 * their own; the page says in readable words that the chapter has no comments, then shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")   // the player and the comment list on one screen
public class ActivitySpeechTest {

    @Test
    public void listeningSpeaksTheFreeChaptersAndStopsAtThePaidOne() throws Exception {
        consented();
        ActivitySpeech page = SpeechSteps.listen();
        TextToSpeech tts = SpeechSteps.engine();
        awaitServed(() -> shadowOf(tts).getSpokenTextList().contains("请登录后购买"));

        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("第一章 旧星港", spoken.get(0));
        assertEquals("星港废弃已有十年，", spoken.get(1));
        assertTrue(spoken.contains("第三章 老领航员"));
        assertEquals("当前朗读已停止，", spoken.get(spoken.size() - 2));
        assertEquals("请登录后购买", spoken.get(spoken.size() - 1));
        assertFalse(String.join("", spoken).contains("破旧的货船")); // chapter 4's paid text
        assertEquals("第四章 起航", ((TextView) page.findViewById(R.id.speech_chapter_name_text)).getText().toString());
        // The player's controls are each shown in a place of their own, the play button with its art.
        List<Rect> places = new ArrayList<>();
        for (int id : new int[]{R.id.iv_speech_exit, R.id.speech_close_btn, R.id.add_to_bookcase, R.id.speech_cover_bg,
                R.id.catalogue, R.id.speech_seek_bar, R.id.iv_speech_stop, R.id.iv_speech_prev, R.id.speech_play_button,
                R.id.iv_speech_next, R.id.ivSpeechPauseNext, R.id.speaker_speed_text, R.id.speaker_time_text,
                R.id.tv_speech_options, R.id.tv_speech_stop}) {
            View v = page.findViewById(id);
            Rect r = new Rect();
            assertTrue(v.getResources().getResourceEntryName(id), v.isShown() && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0);
            for (Rect other : places) {
                assertFalse(v.getResources().getResourceEntryName(id), Rect.intersects(r, other));
            }
            places.add(r);
        }
        assertNotNull(((ImageView) page.findViewById(R.id.play_icon)).getDrawable());
        // Chapter 4 has no comments yet: the comment area's words read on the page's dark layer.
        await(() -> page.getCommentFragment().chapterId == 1000104 && page.getCommentFragment().baseLayout.headerTitle.isShown());
        View layer = page.findViewById(R.id.speech_bg_view);
        await(() -> layer.getBackground() instanceof ColorDrawable); // the cover's colour
        int ground = ColorUtils.compositeColors(((ColorDrawable) layer.getForeground()).getColor(), ((ColorDrawable) layer.getBackground()).getColor());
        assertTrue(ColorUtils.calculateContrast(page.getCommentFragment().baseLayout.headerTitle.getCurrentTextColor(), ground) > 3);
        // Two readers comment on chapter 4 in the book's circle; a tap on the comment area loads them,
        // newest first.
        Data.Circle circle = ReaderServer.data().circles.get(0);
        List<Data.Post> threads = new ArrayList<>(circle.threads); // a new list: the server may be reading the old one
        threads.add(comment(390001, 10086002, "第四章终于要起航了"));
        threads.add(comment(390002, 10086003, "领航员的身份有伏笔"));
        circle.threads = threads;
        tap(layer);
        await(() -> find(page.getWindow().getDecorView(), "领航员的身份有伏笔") != null);
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.indexOf("领航员的身份有伏笔") < shown.indexOf("第四章终于要起航了"));
    }

    private static Data.Post comment(long id, long userId, String content) {
        Data.Post p = new Data.Post();
        p.id = id;
        p.userId = userId;
        p.chapterId = 1000104;
        p.content = content;
        p.createTime = 1767700000000L + id;
        return p;
    }
}
