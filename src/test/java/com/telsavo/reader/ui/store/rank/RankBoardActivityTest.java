package com.telsavo.reader.ui.store.rank;

import static org.junit.Assert.assertEquals;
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

/** J-STORE-05: the store's 排行 entry opens the rank boards; a channel's click board lists its books by clicks. */
@RunWith(RobolectricTestRunner.class)
public class RankBoardActivityTest {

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

    @Test
    public void storeOpensTheRankBoardsOfTheChannel() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        await(() -> find(main.getWindow().getDecorView(), "排行") != null);
        find(main.getWindow().getDecorView(), "排行").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RankBoardActivity.class.getName(), next.getComponent().getClassName());
        RankBoardActivity rank = Robolectric.buildActivity(RankBoardActivity.class, next).setup().get();
        await(() -> shown(rank).contains("1. 星河旅人"));
        List<String> shown = shown(rank);
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "玄幻", "都市", "点击榜", "收藏榜")));
        assertTrue(shown.toString(), shown.containsAll(List.of("1. 星河旅人", "2. 剑起云州", "3. 雾港来信")));
        assertFalse(shown.toString(), shown.contains("长安花信"));

        // The 都市 tab ranks that category's books only.
        View tab = find(rank.getWindow().getDecorView(), "都市");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        await(() -> shown(rank).contains("1. 雾港来信"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/rank/list ")
                && r.contains("rankMarkId=12") && r.contains("rankType=1")));
        assertTrue(shown(rank).toString(), shown(rank).contains("1. 雾港来信"));
    }
}
