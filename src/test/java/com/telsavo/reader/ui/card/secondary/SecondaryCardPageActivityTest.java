package com.telsavo.reader.ui.card.secondary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.ui.home.ActivityMain;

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

/** J-STORE-02: the store card's 更多 opens the secondary channel page: a card stream per tab, 男生 and 女生. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryCardPageActivityTest {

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
    public void moreOpensTheChannelStreamsAndTheTabsSwitchThem() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        await(() -> find(main.getWindow().getDecorView(), "更多") != null);
        tap(find(main.getWindow().getDecorView(), "更多"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SecondaryCardPageActivity page = Robolectric.buildActivity(SecondaryCardPageActivity.class, next).setup().get();
        await(() -> shown(page).contains("剑起云州"));
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("男生", "女生", "最近更新", "星河旅人", "雾港来信")));
        assertFalse(shown.toString(), shown.contains("长安花信"));

        tap(find(page.getWindow().getDecorView(), "女生"));
        await(() -> shown(page).contains("长安花信"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/sc/newCard ")
                && r.contains("pageId=Android_nvsheng_more")));
        assertTrue(shown(page).toString(), shown(page).contains("长安花信") && shown(page).contains("月光咖啡馆"));
    }
}
