package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.book.manager.DBInstance;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J-READ-08: a chapter published after the book was opened is found by the update check and joins the catalogue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadChapterUpdateTest {

    @Test
    public void aNewChapterOnTheServerReachesTheCatalogue() throws Exception {
        ActivityRead read = ReaderSteps.openReader();
        int before = DBInstance.getInstance(TelsaVoApp.mApp).getAllChapters(10001, null).size(); // 2 volumes, 6 chapters
        read.finish();
        ReaderSteps.reader.pause().stop().destroy();

        // The author publishes a seventh chapter.
        Data.Chapter c = new Data.Chapter();
        c.chapterId = 1000107;
        c.tomeId = 100012;
        c.name = "第七章 归航";
        c.paragraphs.add("灯塔的光把货船送回了来时的航道。");
        c.createTime = System.currentTimeMillis();
        ReaderServer.data().book(10001).chapters.add(c);

        read = ReaderSteps.openReader();
        settle(3000);
        assertEquals(before + 1, DBInstance.getInstance(TelsaVoApp.mApp).getAllChapters(10001, null).size());
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(R.id.catalogue_button));
        // The new chapter is the list's last row, below the catalogue's fold: the reader scrolls down to it.
        ListView chapters = read.findViewById(R.id.catalogue_container).findViewById(R.id.lv_capter_list);
        chapters.setSelection(chapters.getCount() - 1);
        settle(500);
        assertNotNull(find(read.findViewById(R.id.catalogue_container), "第七章 归航"));
        assertNull(find(read.findViewById(R.id.catalogue_container), "第八章"));
    }
}
