package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;


import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-12: the time spent reading is reported when the reader is left; the server adds it to today's total,
 * which the shelf then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTimeReportTest {

    @Test
    public void leavingTheReaderReportsTheTimeRead() throws Exception {
        Data.User user = ReaderSteps.login("13800000001");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        user.readTime.put(today, 59_000L); // 59 seconds read earlier today
        View shelf = mainScreen().getWindow().getDecorView();
        ActivityRead read = ReaderSteps.openReader();
        // A few seconds on the page, on the app's clock (which a loaded machine's real seconds may barely move).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // what the server has so far (the page's tick reports early only once the reward threshold has passed)
        long before = user.readTime.get(today);

        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(3000); // the book is on this user's shelf: no offer to add it

        assertTrue(read.isFinishing());
        ReaderSteps.reader.pause().stop().destroy(); // as the system ends a finishing activity
        // the server adds the time read to today's total, and the shelf shows the total it answered
        await(() -> user.readTime.get(today) > 60_000 && user.readTime.get(today) > before
                && find(shelf, "今日阅读1分钟") != null);
        assertTrue(user.readTime.get(today) > 60_000 && user.readTime.get(today) > before);
        assertNotNull(find(shelf, "今日阅读1分钟"));
    }
}
