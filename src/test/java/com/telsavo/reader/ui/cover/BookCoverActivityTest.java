package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ReaderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J-BOOK-01: the store opens a book's cover page; it shows the book from the server and 开始阅读 opens the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookCoverActivityTest {

    @Test
    public void coverShowsTheBookAndStartsReading() throws Exception {
        consented();
        BookCoverActivity cover = cover(10001);
        View root = cover.getWindow().getDecorView();
        await(() -> find(root, "星河旅人") != null);
        assertNotNull(find(root, "星河旅人"));
        assertNotNull(find(root, "林远"));

        Intent next = ReaderSteps.startReading(cover);
        assertNotNull(next);
        assertEquals(ActivityRead.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("bookId", -1) == 10001);
    }
}
