package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.reader.layout.ChapterRoles;
import app.reader.page.ChapterCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J-READ-01: 开始阅读 on a cover opens the reader, which fetches the first chapter's text from the server. */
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
        Robolectric.buildActivity(ActivityRead.class, next).setup();
        ChapterRoles[] text = new ChapterRoles[1];
        awaitServed(() -> (text[0] = ChapterCacheManager.getInstance().loadContent(10001, 1000101)) != null
                && text[0].getContentPrams().contains("星港废弃已有十年"));
        assertNotNull(text[0]);
        assertTrue(text[0].getContentPrams().contains("星港废弃已有十年"));
    }
}
