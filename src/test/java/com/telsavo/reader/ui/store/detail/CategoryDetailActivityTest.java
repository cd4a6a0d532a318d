package com.telsavo.reader.ui.store.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** J-STORE-03: a category tapped on the category screen opens its book list; the 完结 filter narrows it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> shown(android.app.Activity a) {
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
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void categoryOpensItsBooksAndAFilterNarrowsThem() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        await(() -> shown(category).contains("玄幻"));
        tap(find(category.getWindow().getDecorView(), "玄幻"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, next).setup().get();
        await(() -> shown(detail).contains("星河旅人"));
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州"));
        assertFalse(shown.toString(), shown.contains("雾港来信"));

        // Both 玄幻 books are still being written: the 完结 filter leaves none.
        tap(find(detail.getWindow().getDecorView(), "完结"));
        await(() -> !shown(detail).contains("星河旅人") && ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/catefine/search ") && r.contains("serialStatus=1")));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/catefine/search ")
                && r.contains("cateFineId=11") && r.contains("serialStatus=1")));
        assertFalse(shown(detail).toString(), shown(detail).contains("星河旅人") || shown(detail).contains("剑起云州"));
    }
}
