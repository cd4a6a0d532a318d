package com.telsavo.reader.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.store.FragmentBookStore;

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

/** J-SEARCH-01: the store's search icon opens the search screen; a title word finds its book. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void storeSearchFindsABookByTitle() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        FragmentBookStore store = (FragmentBookStore) main.pagerAdapter.getFragment(1);
        await(() -> store.searchButton != null);
        store.searchButton.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchBookActivity.class.getName(), next.getComponent().getClassName());
        SearchBookActivity search = Robolectric.buildActivity(SearchBookActivity.class, next).setup().get();
        await(() -> shown(search).contains("月光咖啡馆"));

        ((EditText) search.findViewById(R.id.et_search_edit)).setText("雾港");
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/search/mvc/suggest.do")));
        search.findViewById(R.id.btn_search).performClick();
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/search/")));
        View results = search.findViewById(R.id.vp_content_pager);
        await(() -> texts(results, new ArrayList<>()).contains("雾港来信"));
        List<String> shown = texts(results, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("雾港来信"));
        assertFalse(shown.toString(), shown.contains("星河旅人"));
    }
}
