package com.telsavo.reader.ui.read;

import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.telsavo.reader.R;

import app.shelf.BookShelfHelper;
import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J-READ-10: leaving the reader after a while asks to add the book to the shelf; 加入书架 keeps it there and on the server. */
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

        assertTrue(read.isFinishing());
        assertTrue(BookShelfHelper.instance.isBookInShelf(10001));
        assertTrue(user.shelfEntries.containsKey(10001));
    }
}
