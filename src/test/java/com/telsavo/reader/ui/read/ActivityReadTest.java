package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.reader.layout.ChapterRoles;
import app.reader.page.ChapterCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-BOOK-01, J-READ-01: a book's cover shows the book from the server; its 开始阅读 opens the reader, which fetches
 * the first chapter's text from the server; turning the pages past the chapter's last page shows the next chapter,
 * where a tap on the page's centre opens the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityReadTest {

    @Test
    public void theReaderFetchesTheFirstChaptersText() throws Exception {
        ReaderSteps.login("13800000001"); // the chapter end's buttons (发红包, votes) act for an account
        consented();
        // The cover shows the book from the server; the reader opens through the directory service the app starts.
        BookCoverActivity cover = cover(10001);
        View root = cover.getWindow().getDecorView();
        await(() -> find(root, "星河旅人") != null && find(root, "林远") != null);
        Intent next = ReaderSteps.startReading(cover);
        assertEquals(ActivityRead.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("bookId", -1));
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, next).setup().get();
        ChapterRoles[] text = new ChapterRoles[1];
        awaitServed(() -> (text[0] = ChapterCacheManager.getInstance().loadContent(10001, 1000101)) != null
                && text[0].getContentPrams().contains("星港废弃已有十年"));
        assertNotNull(text[0]);
        assertTrue(text[0].getContentPrams().contains("星港废弃已有十年"));

        // Taps on the page's right edge turn it; each turn runs as the screen draws its frames.
        View page = read.findViewById(R.id.flRoot);
        settle(2000);
        for (int turn = 0; turn < 4 && read.readView.getCurrentChapter().getChapterId() == 1000101; turn++) {
            ReaderSteps.turnPage(read, page);
        }
        assertEquals("第二章 星图", read.readView.getCurrentChapter().getName());
        awaitServed(() -> (text[0] = ChapterCacheManager.getInstance().loadContent(10001, 1000102)) != null
                && text[0].getContentPrams().contains("星图上的航线"));
        assertTrue(text[0].getContentPrams().contains("星图上的航线"));

        // A tap on the page's centre opens the reader's menu there too (not the chapter end's buttons), and
        // starts no other screen.
        for (int frame = 0; frame < 20; frame++) {
            ReaderSteps.draw(read);
            settle(100);
        }
        ReaderSteps.tap(read, page);
        Intent started = next();
        assertNull(String.valueOf(started), started);
        assertTrue(read.findViewById(R.id.top_bar).isShown());
    }
}
