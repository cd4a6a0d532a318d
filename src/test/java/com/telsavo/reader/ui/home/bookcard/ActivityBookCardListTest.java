/*
 * Drives the main screen to the store's 书单 entry, waits for the opened book list to fill from the
 * reader server, then checks the first card and that tapping its cover opens that book's cover
 * screen.
 */
package com.telsavo.reader.ui.home.bookcard;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-STORE-07: the store's 书单 entry opens the book list: one card a book, most read first; a cover opens the book. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBookCardListTest {

    @Test
    public void storeOpensTheBookListAndACardOpensItsBook() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Clicking tab 1 shows the store, whose 书单 entry appears only once its content has loaded,
        // so the test waits for it before tapping.
        main.tabLayout.getTabAt(1).view.performClick();
        await(() -> find(main.getWindow().getDecorView(), "书单") != null);
        tap(find(main.getWindow().getDecorView(), "书单"));
        ActivityBookCardList list = open(ActivityBookCardList.class);
        await(() -> list.adapter.getCount() > 0);
        assertEquals("精选书单", list.titleView.getText().toString());
        // One card per book means the list's count must equal the server's book count.
        assertEquals(ReaderServer.data().books.size(), list.adapter.getCount());

        // The pager's current item is the first card, so it should be the most-read book.
        View card = list.adapter.getItem(list.viewPager.getCurrentItem()).getView();
        assertEquals("长安花信", ((TextView) card.findViewById(R.id.book_name)).getText().toString());
        assertTrue(find(card, "苏晚") != null && find(card, "立即阅读") != null);
        card.findViewById(R.id.iv_cover).performClick();
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), cover.getComponent().getClassName());
        // The default of 0 makes a missing bookId extra fail the check instead of matching.
        assertEquals(10003, cover.getIntExtra("bookId", 0));
    }
}
