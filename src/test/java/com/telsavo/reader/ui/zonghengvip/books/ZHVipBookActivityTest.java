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
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import backend.Data;
import backend.ReaderServer;

/**
 * J-VIP-01 (VIP book zone): a link or push to "zh://?id=40", handed by the splash to the main screen, opens the VIP
 * zone; its boys' and girls' pages list the channel's books that have VIP chapters (a book without any is not in
 * the zone) under the filters' row, and a book opens its cover.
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
        await(() -> pager.findViewWithTag(0) != null && find(pager.findViewWithTag(0), "剑起云州") != null
                && pager.findViewWithTag(1) != null && find(pager.findViewWithTag(1), "长安花信") != null);
        View boys = pager.findViewWithTag(0);
        assertNotNull(find(boys, "星河旅人"));
        // The list runs on below the screen: scrolled to its end, it shows 雾港来信, then back at its top.
        RecyclerView books = ((PullToRefreshRecyclerView) boys.findViewById(R.id.recycler_view)).getRefreshableView();
        books.scrollToPosition(books.getAdapter().getItemCount() - 1);
        await(() -> find(boys, "雾港来信") != null);
        books.scrollToPosition(0);
        await(() -> find(boys, "星河旅人") != null && find(boys, "剑起云州") != null);
        assertFalse(texts(boys).contains("长安花信"));
        assertFalse(texts(pager.findViewWithTag(1)).contains("月光咖啡馆"));
        // The filters (人气 …) show in a row above the list, below the page's title strip.
        TextView order = boys.findViewById(R.id.order_text);
        View title = boys.findViewById(R.id.header_title_view);
        await(() -> "人气".contentEquals(order.getText()) && !order.isLayoutRequested());
        int[] filter = new int[2];
        int[] strip = new int[2];
        int[] list = new int[2];
        order.getLocationInWindow(filter);
        title.getLocationInWindow(strip);
        boys.findViewById(R.id.recycler_view).getLocationInWindow(list);
        assertTrue(order.getHeight() > 0 && filter[1] >= strip[1] + title.getHeight()
                && filter[1] + order.getHeight() <= list[1]);

        // A book under 10,000 words gives its count in 万 with the leading zero (the words of its chapters).
        Data.Book sword = ReaderServer.data().book(10005);
        List<String> line = texts(row(boys, "剑起云州"));
        assertTrue(line.toString(), line.contains(ReaderServer.data().category(sword.categoryId).name + " · "
                + String.format(Locale.ROOT, "%.1f万字", sword.totalWord() / 10000.0)));

        while (next() != null) { }
        tap(row(boys, "剑起云州"));
        BookCoverActivity cover = open(BookCoverActivity.class);
        assertEquals(10005, cover.getIntent().getIntExtra("bookId", 0));
    }
}
