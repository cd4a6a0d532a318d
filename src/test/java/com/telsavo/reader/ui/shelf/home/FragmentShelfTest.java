package com.telsavo.reader.ui.shelf.home;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.shelfOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-SHELF-01: the shelf tab of the main screen shows the books of the user who logs in (pulled from the
 * stand-in server's cloud shelf into the local store), and tapping one opens the reader on that book; a book not
 * read yet (未读) opens at its first chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentShelfTest {

    @Test
    public void theShelfShowsTheUsersBooksAndATapOpensOne() throws Exception {
        ActivityMain main = mainScreen();
        assertNull(find(main.findViewById(R.id.pull_refresh_view), "星河旅人")); // the shelf's list

        // The log-in pulls the user's cloud shelf (10001, 10003) into the local store and onto the shelf.
        View root = shelfOf(main, "13800000001", "reader123", "星河旅人", "长安花信");
        assertNotNull(find(root, "星河旅人"));
        assertNotNull(find(root, "长安花信"));
        assertNotNull(find(root, "林远"));

        View row = row(root, "星河旅人");
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRead.class.getName(), reader.getComponent().getClassName());
        assertEquals(10001, reader.getIntExtra("bookId", -1));
        assertNotNull(find(row, "未读"));
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, reader).setup().get();
        awaitServed(() -> read.readView != null && read.readView.getCurrentChapter() != null);
        assertEquals("第一章 旧星港", read.readView.getCurrentChapter().getName());
    }
}
