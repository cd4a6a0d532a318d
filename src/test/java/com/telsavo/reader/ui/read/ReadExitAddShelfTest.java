package com.telsavo.reader.ui.read;

import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.read.dialog.ExitReaderDialog;

import app.shelf.BookShelfHelper;
import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-READ-10: leaving the reader after a while asks to add the book to the shelf; 加入书架 keeps it there and on the server.
 * Leaving a book the server recommends another for, the screen returned to offers that book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadExitAddShelfTest {

    @Test
    public void backAfterReadingOffersTheShelfAndAddsTheBook() throws Exception {
        Data.User user = ReaderSteps.login("13800000002");
        ActivityRead read = ReaderSteps.openReader();
        assertFalse(BookShelfHelper.instance.isBookInShelf(10001));
        // Half a minute of reading (a shorter stay leaves without asking).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));

        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
        assertFalse(read.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 加入书架
        settle(3000);
        AppSteps.await(() -> user.shelfEntries.containsKey(10001)); // the shelf's sync reaches the server

        assertTrue(read.isFinishing());
        assertTrue(BookShelfHelper.instance.isBookInShelf(10001));
        assertTrue(user.shelfEntries.containsKey(10001));

        // 雾港来信 has an exit recommendation (books.json): leaving its reader, the cover it returns to offers 星河旅人.
        BookCoverActivity fogCover = AppSteps.cover(10002);
        ActivityController<ActivityRead> fog = Robolectric.buildActivity(ActivityRead.class, ReaderSteps.startReading(fogCover)).setup();
        AppSteps.await(() -> fog.get().exitPopIcon != null);
        fog.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fog.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(fog.get().isFinishing());
        fog.pause();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(fogCover);   // as the system brings the cover back
        fog.stop().destroy();
        AppSteps.await(() -> ShadowDialog.getLatestDialog() instanceof ExitReaderDialog);
        assertNotNull(AppSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "星河旅人"));
    }
}
