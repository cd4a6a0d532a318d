package com.telsavo.reader.ui.store.category;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;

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

/** J-STORE-03: the category screen lists the boys' categories with book counts, the girls' tab its own. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void categoriesOfEachGenderTab() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        await(() -> texts(category.getWindow().getDecorView(), new ArrayList<>()).contains("玄幻"));
        List<String> shown = texts(category.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("男生分类") && shown.contains("玄幻") && shown.contains("2 部"));
        assertFalse(shown.toString(), shown.contains("古言"));

        ((TabLayout) category.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        await(() -> texts(category.getWindow().getDecorView(), new ArrayList<>()).contains("古言"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/catefine/page") && r.contains("bookType=1")));
        shown = texts(category.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("女生分类") && shown.contains("古言") && shown.contains("现言"));
    }
}
