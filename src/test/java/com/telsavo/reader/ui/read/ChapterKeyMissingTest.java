package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import app.book.manager.ChapterQueries;
import app.theme.ThemeResources;

import com.telsavo.reader.db.po.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-SEC-03, its error path: an account stored without its content keys (no privateKey or chapterKey, as an account
 * saved before the log-in reply carried them) opens book 10005, whose first chapter the server sends encrypted. The
 * decrypt answers 1002 (no RSA private key), so the reader keeps no copy of it: the stored chapter is dropped and
 * marked not downloaded (downTime -1), and the reader's chapter waits to be fetched again (status 4): the page shows
 * 加载失败点击重试.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterKeyMissingTest {

    @Test
    public void withoutItsKeysAnEncryptedChapterIsNotKept() throws Exception {
        consented();
        loggedIn("13800000001");
        ActivityRead read = ReaderSteps.openReader(10005);
        long[] seen = new long[2];
        awaitServed(() -> (seen[0] = downTime(1000501)) == -1
                && (seen[1] = read.getReadChapterManager().getCurrentStatus()) == 4);

        assertEquals(1000501, read.getReadChapterManager().getCurrentChapterId());
        assertEquals(-1, seen[0]);
        assertEquals(4, seen[1]);
        int hint = ContextCompat.getColor(read, ThemeResources.getColorArray().get(38));
        awaitServed(() -> ReaderSteps.pixels(read, hint) > 0); // the page shows 加载失败点击重试 in the hint's colour
    }

    /** The chapter's download time as the book's catalogue stores it. */
    private static long downTime(int chapterId) {
        for (Chapter c : ChapterQueries.getChapterList(10005, new SparseArray<>())) {
            if (c.getChapterId() == chapterId) {
                return c.getDownTime();
            }
        }
        return 0;
    }
}
