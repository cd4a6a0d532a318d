package com.telsavo.reader.ui.store.mark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.ui.store.category.ActivityCategory;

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

/** J-STORE-04: a tag on the category screen opens its books; a related tag narrows them to the books with both. */
@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {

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

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aTagListsItsBooksAndARelatedTagNarrowsThem() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        await(() -> shown(category).contains("冒险"));
        tap(find(category.getWindow().getDecorView(), "冒险"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, next).setup().get();
        await(() -> shown(mark).contains("剑起云州"));
        List<String> shown = shown(mark);
        assertTrue(shown.toString(), shown.containsAll(List.of("冒险", "共2部作品带有「冒险」标签", "星河旅人", "剑起云州", "仙侠")));
        assertFalse(shown.toString(), shown.contains("雾港来信"));

        tap(find(mark.getWindow().getDecorView(), "仙侠"));
        await(() -> shown(mark).contains("剑起云州") && ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/catefine/search ") && r.contains("keyWords=仙侠,冒险")));
        assertTrue(shown(mark).toString(), shown(mark).contains("剑起云州") && !shown(mark).contains("星河旅人"));
    }
}
