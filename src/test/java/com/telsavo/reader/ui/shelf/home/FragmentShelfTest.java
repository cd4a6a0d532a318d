package com.telsavo.reader.ui.shelf.home;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-SHELF-01: the shelf tab of the main screen shows the books of the user who logs in (pulled from the
 * stand-in server's cloud shelf into the local store), and tapping one opens the reader on that book; a book not
 * read yet (未读) opens at its first chapter. A book added from its cover has the shelf's newest chapters fetched again.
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

        // Back on the shelf, its card above the books opens the book it recommends: the card's tap target holds its
        // cover and words.
        main.tabLayout.getTabAt(1).select();
        main.tabLayout.getTabAt(0).select();
        View card = main.findViewById(R.id.item_bookcard_layout);
        await(() -> card.isShown() && card.getHeight() > 0);
        assertNotNull(card.findViewById(R.id.item_bookcard_title));
        long recommended = ((ShelfTopCardView) card.getParent().getParent()).getBookCard().getBookId();
        Thread.sleep(600);
        card.performClick();
        Intent[] opened = new Intent[1];
        awaitServed(() -> opened[0] != null || (opened[0] = next()) != null);
        assertEquals(ActivityRead.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(recommended, opened[0].getIntExtra("bookId", -1));

        View row = row(root, "星河旅人");
        assertFalse(row.findViewById(R.id.shelf_actions).isShown()); // the tips bar's close button stays in its bar
        Thread.sleep(600);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRead.class.getName(), reader.getComponent().getClassName());
        assertEquals(10001, reader.getIntExtra("bookId", -1));
        assertNotNull(find(row, "未读"));
        ActivityRead read = Robolectric.buildActivity(ActivityRead.class, reader).setup().get();
        awaitServed(() -> read.readView != null && read.readView.getCurrentChapter() != null);
        assertEquals("第一章 旧星港", read.readView.getCurrentChapter().getName());

        // The menu's 宫格模式 lays the shelf out as covers with their names.
        tap(main.findViewById(R.id.iv_plus));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.shelf_menu_mode_edit));
        await(() -> row(root, "长安花信") != null && row(root, "长安花信").findViewById(R.id.book_shelf_item_book_name) != null);
        assertNotNull(row(root, "星河旅人").findViewById(R.id.book_self_item_book_cover));

        // A book added from its cover has the shelf's newest chapters fetched again, that book's among them.
        BookCoverActivity cover = cover(10002);
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        Thread.sleep(600);
        cover.addShelfButton.performClick();
        awaitServed(() -> ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/shelf/getLastChapters") && r.contains("10002")));
    }
}
