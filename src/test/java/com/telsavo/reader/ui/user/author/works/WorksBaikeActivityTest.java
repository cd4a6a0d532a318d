package com.telsavo.reader.ui.user.author.works;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-ROLE-01: a book's encyclopedia (introduction, tags, roles) and its milestones, made by the server from its data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksBaikeActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void encyclopediaAndMilestones() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        // As the book page opens it for a book with both: milestones and encyclopedia, on the encyclopedia.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksBaikeActivity.class)
                .putExtra("bookId", 10001L).putExtra("initFocusType", 1).putExtra("showType", 3);
        WorksBaikeActivity page = Robolectric.buildActivity(WorksBaikeActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("沈母\n"));
        String baike = texts(root);
        assertTrue(baike, baike.contains("少年沈舟在废弃的星港捡到一张旧星图，从此踏上穿越星河的旅程。\n"));
        assertTrue(baike, baike.contains("作品标签\n") && baike.contains("星际\n"));
        assertTrue(baike, baike.contains("作品角色\n") && baike.contains("沈舟\n") && baike.contains("老领航员\n"));

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> texts(root).contains("连载6章\n"));
        String milestones = texts(root);
        assertTrue(milestones, milestones.contains("星河旅人 连载6章\n"));
        int latest = milestones.indexOf("更新至第六章 灯塔\n");
        assertTrue(milestones, latest >= 0 && latest < milestones.indexOf("更新至第一章 旧星港\n"));
    }
}
