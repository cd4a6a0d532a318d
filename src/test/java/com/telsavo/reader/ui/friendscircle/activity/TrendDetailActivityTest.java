package com.telsavo.reader.ui.friendscircle.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AppForumTrend;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-CIRCLE-07: a topic tapped in a post opens with the threads the server holds under it, newest and hottest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendDetailActivityTest {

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
    public void topicThreads() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        // What a post's topic link carries (FaceTextView): the topic of circle 20001.
        AppForumTrend trend = new AppForumTrend();
        trend.setId(50001L);
        trend.setForumsId(20001L);
        trend.setContent("星图之谜");
        trend.setParticipateNum(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("appTrendBean", trend);
        TrendDetailActivity page = Robolectric.buildActivity(TrendDetailActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        await(() -> texts(pager).contains("求推荐同类型的书\n"));
        String latest = texts(page.fragments.get(0).getView());
        assertTrue(latest, latest.contains("求推荐同类型的书\n") && latest.contains("开篇太有画面感了\n")
                && latest.contains("星图到底是谁留下的？\n"));
        assertTrue(latest.indexOf("求推荐同类型的书") < latest.indexOf("开篇太有画面感了"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("#星图之谜#\n"));

        // The hot tab puts the most liked and answered thread first.
        pager.setCurrentItem(1);
        await(() -> texts(page.fragments.get(1).getView()).contains("求推荐同类型的书\n"));
        String hot = texts(page.fragments.get(1).getView());
        assertTrue(hot, hot.indexOf("开篇太有画面感了") < hot.indexOf("求推荐同类型的书"));
    }
}
