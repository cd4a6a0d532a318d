package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;

import app.book.manager.DBInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-04: the mark a pull-down leaves on a page comes back with the book: opened again from its cover, the reader
 * shows the ribbon on that page, and a pull-down there removes the mark, from the page and from the book's marks,
 * instead of storing it twice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookMarkTest {

    @Test
    public void aMarkedPageShowsItsRibbonWhenTheBookOpensAgainAndAPullRemovesIt() throws Exception {
        ReaderSteps.login("13800000002");
        ActivityRead read = ReaderSteps.openReader();
        await(() -> read.readView.needsChapterPurchase());
        pullDown(read);
        DBInstance marks = DBInstance.getInstance(read);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).size() == 1);

        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(read.isFinishing());
        ReaderSteps.reader.pause().stop().destroy();
        ActivityRead again = Robolectric.buildActivity(ActivityRead.class,
                ReaderSteps.startReading(AppSteps.cover(10001))).setup().get();
        await(() -> again.readView.isCurrentSequenceMarked());
        int ribbon = ContextCompat.getColor(again, R.color.read_page_book_mark_bg_mode_default);
        assertTrue(ReaderSteps.pixels(again, ribbon) > 0);

        pullDown(again);
        await(() -> marks.getBookMarksOfChapter(10001, 1000101).isEmpty());
        assertFalse(again.readView.isCurrentSequenceMarked());
        assertEquals(0, ReaderSteps.pixels(again, ribbon));
    }

    /** A finger's pull down the page, as the screen delivers it: down near the top, moves of 20 px, up 300 px lower. */
    private static void pullDown(ActivityRead read) {
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            read.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 160, 400, 0));
    }
}
