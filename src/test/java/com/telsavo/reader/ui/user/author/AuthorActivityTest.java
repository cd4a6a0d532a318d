package com.telsavo.reader.ui.user.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J-AUTH-01: the author's name on a book's cover opens the author's page: profile, counts and works. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void coverAuthorOpensTheAuthorPageWithItsWorks() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("read", 0).edit().putBoolean("hasAgreePrivateService", true).commit();
        BookCoverActivity.startActivity(app, 10005);
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView tips = cover.findViewById(com.telsavo.reader.R.id.tips_view);
        await(() -> "林远".contentEquals(tips.getText()));
        tips.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(501L, next.getLongExtra("authorId", 0));

        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, next).setup().get();
        await(() -> shown(author).contains("剑起云州"));
        List<String> shown = shown(author);
        assertTrue(shown.toString(), shown.containsAll(List.of("林远", "作品", "动态", "书单", "1个圈子 · 0人关注")));
        assertEquals("2", ((TextView) author.findViewById(com.telsavo.reader.R.id.book_count_text)).getText().toString());
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州") && !shown.contains("雾港来信"));
    }
}
