package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.LastReaderActivityNew;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-11: turning past the last chapter's text opens the book-end page, which shows the server's
 * book-end feed (the other books, those of the book's channel first) under 未完待续. A failed feed (server
 * busy) leaves no spinner: the page shows its load error, whose refresh loads the feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookEndTest {

    @Test
    public void theLastPageShowsTheBookEndRecommendations() throws Exception {
        ReaderServer.data().failOnce.put("/app/readTail/feed", 500);
        ActivityRead read = ReaderSteps.openReader(10004);
        View page = read.findViewById(R.id.flRoot);
        // the book opens at its title page, whose author line takes a tap on the page's middle: turn past it
        ReaderSteps.turnPage(read, page);
        ReaderSteps.openMenu(read, page);
        tap(read, read.findViewById(R.id.catalogue_button));
        tap(read, find(read.findViewById(R.id.catalogue_container), "第四章 天亮以前"));
        settle(4000);
        assertEquals(1000404, read.getReadChapterManager().getCurrentChapterId());
        assertTrue(!read.readView.endPage.isShown());

        // Taps on the page's right edge turn it (the chapter's end view may take a page of its own); each
        // turn runs as the screen draws its frames.
        for (int i = 0; i < 4 && !read.readView.endPage.isShown(); i++) {
            ReaderSteps.draw(read);
            long t = SystemClock.uptimeMillis();
            read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() - 10, page.getHeight() / 2f, 0));
            read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, page.getWidth() - 10, page.getHeight() / 2f, 0));
            for (int frame = 0; frame < 40 && !read.readView.endPage.isShown(); frame++) {
                ReaderSteps.draw(read);
                settle(50);
            }
        }
        // The feed's first answer is an error: the spinner goes, the load error shows, and its refresh asks again.
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/app/readTail/feed")));
        settle(1000);
        assertEquals(View.GONE, read.readView.endPage.findViewById(R.id.fav_loading).getVisibility());
        await(() -> {
            ReaderSteps.draw(read);
            return find(read.readView.endPage, "加载失败，请点击重试") != null;
        });
        AppSteps.tap(read.readView.endPage.findViewById(R.id.btn_common_net_refresh));
        await(() -> {
            ReaderSteps.draw(read);
            return read.readView.endPage.isShown() && find(read.readView.endPage, "长安花信") != null;
        });
        assertTrue(read.readView.endPage.isShown());

        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/app/readTail/feed") && r.contains("bookId=10004")));
        assertNotNull(find(read.readView.endPage, "未完待续"));
        assertEquals(4, read.readView.endPage.getReadEndPageAdapter().getItemCount());

        // 最近读者 (the last chapter's page): the book's tickets and the other books of its channel.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppSteps.tap(read.readView.endPage.findViewById(R.id.tv_read_end_last));
        LastReaderActivityNew last = open(LastReaderActivityNew.class);
        await(() -> find(last.getWindow().getDecorView(), "长安花信") != null);
        assertNotNull(find(last.getWindow().getDecorView(), "长安花信"));
    }
}
