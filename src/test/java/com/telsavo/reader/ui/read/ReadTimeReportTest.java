package com.telsavo.reader.ui.read;

import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.telsavo.reader.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.event.ReadDurationEvent;
import backend.Data;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J-READ-12: the time spent reading is reported when the reader is left; the server adds it to today's total. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTimeReportTest {

    @Test
    public void leavingTheReaderReportsTheTimeRead() throws Exception {
        Data.User user = ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(90)); // a minute and a half on the page
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(user.readTime.isEmpty());

        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick(); // 不用了
        settle(3000);

        assertTrue(read.isFinishing());
        ReaderSteps.reader.pause().stop().destroy(); // as the system ends a finishing activity
        settle(3000);
        long total = user.readTime.get(today);
        assertTrue(total >= 90);
        // Today's total as the server answered it, for the shelf to show.
        assertEquals(total, EventBus.getDefault().getStickyEvent(ReadDurationEvent.class).getReadTime());
    }
}
