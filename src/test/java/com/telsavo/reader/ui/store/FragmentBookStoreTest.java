package com.telsavo.reader.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

/** J-STORE-01: the store tab of the main screen shows the server's card pages, one per channel tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBookStoreTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> page(FragmentBookStore store) {
        List<String> out = new ArrayList<>();
        Fragment page = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + store.viewPager.getId()
                + ":" + store.viewPager.getCurrentItem());
        if (page != null && page.getView() != null) texts(page.getView(), out);
        return out;
    }

    @Test
    public void storeTabShowsCardsOfTheChosenChannel() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        FragmentBookStore store = (FragmentBookStore) main.pagerAdapter.getFragment(1);
        await(() -> page(store).contains("主编力荐"));
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("女生", store.tabLayout.getTabAt(2).getText().toString());

        store.tabLayout.getTabAt(2).view.performClick();
        await(() -> page(store).contains("长安花信"));
        assertEquals(2, store.viewPager.getCurrentItem());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/sc/newCard") && r.contains("Android_nvsheng")));
        List<String> shown = page(store);
        assertTrue(shown.toString(), shown.contains("主编力荐") && shown.contains("长安花信") && shown.contains("月光咖啡馆"));
        assertFalse(shown.toString(), shown.contains("星河旅人"));

        store.tabLayout.getTabAt(1).view.performClick();
        await(() -> page(store).contains("星河旅人"));
        shown = page(store);
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州"));
        assertFalse(shown.toString(), shown.contains("长安花信"));
    }
}
