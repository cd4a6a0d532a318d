package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;

import app.book.manager.DBInstance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-04: the mark a pull-down leaves on a page comes back with the book: opened again from its cover, the reader
 * shows the ribbon on that page, also after the menu's 下一章 and 上一章, and a pull-down there removes the mark, from
 * the page and from the book's marks, instead of storing it twice. A chapter's end page, with no text, takes no mark;
 * a pull-down on a page removes the marks it holds, also one made at another font size that lies inside the page
 * rather than at its start. Left on a chapter's second page, the book opens again on that page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookMarkTest {

    @Test
    public void aMarkedPageShowsItsRibbonWhenTheBookOpensAgainAndAPullRemovesIt() throws Exception {
        ReaderSteps.login("13800000002");
        ActivityRead read = ReaderSteps.openReader();
        View root = read.findViewById(R.id.flRoot);
        await(() -> read.readView.needsChapterPurchase());
        // 第一章's end page (2/2) holds no text: a pull-down there stores no mark; page 1's stores its text.
        ReaderSteps.turnPage(read, root);
        await(() -> read.readView.getCurrentPage() == 1);
        pullDown(read);
        ReaderSteps.turnPage(read, root, 10);
        await(() -> read.readView.getCurrentPage() == 0);
        pullDown(read);
        DBInstance marks = DBInstance.getInstance(read);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).size() == 1);
        assertTrue(marks.getBookMarksOfChapter(10001, 1000101).get(0).getMark_content().contains("星港废弃已有十年"));

        ActivityRead again = reopen(read);
        await(() -> again.readView.isCurrentSequenceMarked());
        // The page draws the ribbon at its top right, where the banner of a red packet the reader's poll brings may lie
        // over the window; the page view is drawn alone.
        View sheet = again.readView.getContentView();
        int ribbon = ContextCompat.getColor(again, R.color.read_page_book_mark_bg_mode_default);
        assertTrue(ReaderSteps.pixels(sheet, ribbon) > 0);
        // The menu's 下一章 then 上一章 draw the marked page anew: it keeps its ribbon.
        View page = again.findViewById(R.id.flRoot);
        ReaderSteps.openMenu(again, page);
        ReaderSteps.tap(again, again.findViewById(R.id.read_box_panel_0839));
        await(() -> again.readView.getSequence() == 2);
        ReaderSteps.tap(again, again.findViewById(R.id.reply_praise_img));
        await(() -> again.readView.getSequence() == 1 && again.readView.isCurrentSequenceMarked());
        assertTrue(ReaderSteps.pixels(sheet, ribbon) > 0);
        ReaderSteps.tap(again, page);

        pullDown(again);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).isEmpty());
        assertFalse(again.readView.isCurrentSequenceMarked());
        assertEquals(0, ReaderSteps.pixels(sheet, ribbon));

        // Made on 第一章's page 2 at a font eight steps larger, a mark lies inside page 1 once the font is back: the
        // page shows it, and a pull-down there removes it.
        fontSize(again, R.id.increase_font_button);
        ReaderSteps.turnPage(again, page);
        await(() -> again.readView.getCurrentPage() == 1);
        pullDown(again);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).size() == 1);
        assertTrue(marks.getBookMarksOfChapter(10001, 1000101).get(0).getMark_position() > 0);
        // Left on page 2, the book opens again there (J-READ-01), not on its chapter's first page; left on page 1
        // after that, it opens on page 1.
        ActivityRead third = reopen(again);
        await(() -> third.readView.getCurrentPage() == 1 && third.readView.isCurrentSequenceMarked());
        assertTrue(ReaderSteps.pixels(third.readView.getContentView(), ribbon) > 0);
        assertEquals(1, third.readView.getCurrentPage()); // drawn, the page stays
        ReaderSteps.turnPage(third, third.findViewById(R.id.flRoot), 10);
        await(() -> third.readView.getCurrentPage() == 0);
        ActivityRead fourth = reopen(third);
        await(() -> fourth.readView.needsChapterPurchase());
        assertEquals(0, fourth.readView.getCurrentPage());
        fontSize(fourth, R.id.decrease_font_button);
        await(() -> fourth.readView.isCurrentSequenceMarked());
        pullDown(fourth);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).isEmpty());
    }

    /** The reader left with the back key, then the book opened again from its cover's 开始阅读. */
    private static ActivityRead reopen(ActivityRead read) throws Exception {
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(read.isFinishing());
        ReaderSteps.reader.pause().stop().destroy();
        ReaderSteps.reader = Robolectric.buildActivity(ActivityRead.class,
                ReaderSteps.startReading(AppSteps.cover(10001))).setup();
        return ReaderSteps.reader.get();
    }

    /** 设置's A+ or A- tapped eight times from the menu, which a tap mid-page then closes. */
    private static void fontSize(ActivityRead read, int button) throws Exception {
        View root = read.findViewById(R.id.flRoot);
        ReaderSteps.openMenu(read, root);
        ReaderSteps.tap(read, read.findViewById(R.id.read_filter_side));
        for (int step = 0; step < 8; step++) {
            read.findViewById(button).performClick();
        }
        ReaderSteps.tap(read, root);
    }

    /** A finger's pull down the page, as the screen delivers it: down near the top, moves of 20 px, up 300 px lower. */
    private static void pullDown(ActivityRead read) {
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            read.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the release's spring-back (600 ms at most)
    }
}
