package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
 * J-READ-01: 开始阅读 on a cover opens the reader, which fetches the first chapter's text from the server;
 * turning the pages past the chapter's last page shows the next chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityReadTest {

    @Test
    public void theReaderFetchesTheFirstChaptersText() throws Exception {
        Application app = consented();
        BookCoverActivity cover = cover(10001);
        View root = cover.getWindow().getDecorView();
        await(() -> find(root, "星河旅人") != null);
        tappable(root, "开始阅读").performClick();
        // The reader opens through the directory service the app starts.
        Intent[] started = new Intent[1];
        awaitServed(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertNotNull(next);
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
            long t = SystemClock.uptimeMillis();
            read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() - 10, page.getHeight() / 2f, 0));
            read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, page.getWidth() - 10, page.getHeight() / 2f, 0));
            for (int frame = 0; frame < 20; frame++) {
                ReaderSteps.draw(read);
                settle(50);
            }
        }
        assertEquals("第二章 星图", read.readView.getCurrentChapter().getName());
        assertTrue(ChapterCacheManager.getInstance().loadContent(10001, 1000102).getContentPrams().contains("星图上的航线"));
    }
}
