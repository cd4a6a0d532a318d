package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;

import app.book.manager.DBInstance;
import app.watermark2.WatermarkManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-14: opening a book as a logged-in reader asks the server which of its chapters carry the watermark
 * (book 10003: its first two); they are kept in the book's content db, and the first chapter's page is drawn
 * with the reader's user id tiled across it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadWatermarkTest {

    @Test
    public void listedChapterIsDrawnWithTheUserId() throws Exception {
        ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader(10003);
        DBInstance db = DBInstance.getInstance(read);
        awaitServed(() -> sent("/api/watermark/state") > 0 && WatermarkManager.INSTANCE.containsChapter(1000301L)
                && db.getWatermarkChapterIds(10003).size() == 2);

        assertEquals(new HashSet<>(Arrays.asList(1000301L, 1000302L)), new HashSet<>(db.getWatermarkChapterIds(10003)));
        assertEquals(1000301, read.getReadChapterManager().getCurrentChapterId());
        int mark = ContextCompat.getColor(read, R.color.common_text_color_F3);
        await(() -> ReaderSteps.pixels(read, mark) > 0);
        assertTrue(ReaderSteps.pixels(read, mark) > 0);
    }
}
