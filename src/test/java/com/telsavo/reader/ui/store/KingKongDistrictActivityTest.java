package com.telsavo.reader.ui.store;

import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loaded;
import static com.telsavo.reader.AppSteps.mainTab;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J-STORE-06: the store's 完本 entry opens the finished-books district, 男生完本 and 女生完本, each the web
 * page of that channel's list (the H5 page itself is not drawn under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class KingKongDistrictActivityTest {

    @Test
    public void storeOpensTheFinishedBooksOfBothChannels() throws Exception {
        tap(mainTab(1, "完本"));   // the store tab
        Intent next = next();
        assertEquals(KingKongDistrictActivity.TYPE_FINISHED, next.getIntExtra("district_type", -1));

        KingKongDistrictActivity district = Robolectric.buildActivity(KingKongDistrictActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(find(district.getWindow().getDecorView(), "男生完本"));
        // The tabs have room for their words, and the page under them for its web view's frame.
        TextView tab = find(district.getWindow().getDecorView(), "男生完本");
        assertTrue(tab.getHeight() >= tab.getLineHeight());
        assertTrue(district.findViewById(com.telsavo.reader.R.id.frag_wv_refreshview).getHeight() > 0);
        List<String> urls = loaded(district.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("/app/book/city/end") && u.contains("isFemale=0")));

        tappable(district.getWindow().getDecorView(), "女生完本").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        urls = loaded(district.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("/app/book/city/end") && u.contains("isFemale=1")));
    }
}
