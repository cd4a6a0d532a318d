/*
 * Tests that tapping the cover's add-to-shelf button on book 10002 shelves the book in three
 * places. A consented user is logged in before the cover opens, so the add goes to that user's
 * cloud shelf. The test waits for the cover to load, confirms the server shelf lacks the book,
 * then taps and waits for the button to disable. It then checks the server entry, the local
 * BookDao row, the task-finish request and the toast text. The toast helper is polled until it
 * finds a laid-out toast fragment.
 */
package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.utils.toast.CustomToastDialog;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J-SHELF-02, J-TASK-04: the cover's add-to-shelf button puts the book in the local store and on the user's cloud
 * shelf; it reports the "add to shelf" task to the server, whose completion tip the cover shows in the custom toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AddShelfFromCoverTest {

    /**
     * Returns the first CustomToastDialog fragment whose view exists, else null, so awaitServed
     * can poll it until the toast has appeared.
     */
    private static CustomToastDialog toast(BookCoverActivity cover) {
        for (Fragment f : cover.getSupportFragmentManager().getFragments()) {
            // The view check skips a toast that is added but not yet created, so later
            // findViewById calls on getView() have a view to search.
            if (f instanceof CustomToastDialog && f.getView() != null) return (CustomToastDialog) f;
        }
        return null;
    }

    @Test
    public void addingFromTheCoverShelvesTheBookHereAndInTheCloud() throws Exception {
        Application app = consented();
        logIn("13800000001", "reader123");

        BookCoverActivity cover = cover(10002);
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        // Baseline: the book is not on the cloud shelf yet, so the later check shows the tap added
        // it.
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));

        // Real time must pass before the tap, as the share test waits 600 ms to get past the
        // fast-click guard.
        Thread.sleep(600);
        cover.addShelfButton.performClick();
        awaitServed(() -> !cover.addShelfButton.isEnabled()
                && ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        assertNotNull(BookDao.getInstance(app).findBook(10002));

        awaitServed(() -> toast(cover) != null);
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/welfare/task/finish")
                && r.contains("taskActionScene=SCENE_ADD_BOOK_SHELF")));
        // The tip text is read from the toast's own text view, inside the dialog fragment's view
        // rather than the activity's.
        assertEquals("「加入书架」任务完成，去福利中心领取10积分",
                ((TextView) toast(cover).getView().findViewById(R.id.tv_custom_toast_dialog)).getText().toString());
    }
}
