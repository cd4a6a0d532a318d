package com.telsavo.reader.ui.zonghengvip.books;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-VIP-01 (VIP book zone): a link or push to "zh://?id=40", handed by the splash to the main screen, opens the VIP
 * zone; its boys' and girls' pages list the channel's books that have VIP chapters (a book without any is not in
 * the zone), and a book opens its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ZHVipBookActivityTest {

    @Test
    public void theZoneListsEachChannelsVipBooks() throws Exception {
        Application app = consented();
        loggedIn("13800000001");

        Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class).putExtra("zh_protocol", "zh://?id=40")).setup();
        Intent[] opened = new Intent[1];
        await(() -> {
            Intent i = next();
            if (i != null && ZHVipBookActivity.class.getName().equals(i.getComponent().getClassName())) opened[0] = i;
            return opened[0] != null;
        });
        assertNotNull(opened[0]);
        ZHVipBookActivity zone = Robolectric.buildActivity(ZHVipBookActivity.class, opened[0]).setup().get();
        View pager = zone.findViewById(R.id.view_pager);
        await(() -> pager.findViewWithTag(0) != null && find(pager.findViewWithTag(0), "雾港来信") != null
                && pager.findViewWithTag(1) != null && find(pager.findViewWithTag(1), "长安花信") != null);
        View boys = pager.findViewWithTag(0);
        assertNotNull(find(boys, "星河旅人"));
        assertNotNull(find(boys, "剑起云州"));
        assertFalse(texts(boys).contains("长安花信"));
        assertFalse(texts(pager.findViewWithTag(1)).contains("月光咖啡馆"));

        while (next() != null) { }
        tap(row(boys, "剑起云州"));
        BookCoverActivity cover = open(BookCoverActivity.class);
        assertEquals(10005, cover.getIntent().getIntExtra("bookId", 0));
    }
}
