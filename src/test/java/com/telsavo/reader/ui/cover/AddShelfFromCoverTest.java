package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telsavo.reader.db.BookDao;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-SHELF-02: the cover's add-to-shelf button puts the book in the local store and on the user's cloud shelf. */
@RunWith(RobolectricTestRunner.class)
public class AddShelfFromCoverTest {

    @Test
    public void addingFromTheCoverShelvesTheBookHereAndInTheCloud() throws Exception {
        Application app = consented();
        logIn("13800000001", "reader123");

        BookCoverActivity cover = cover(10002);
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));

        Thread.sleep(600);
        cover.addShelfButton.performClick();
        awaitServed(() -> !cover.addShelfButton.isEnabled()
                && ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        assertNotNull(BookDao.getInstance(app).findBook(10002));
        assertFalse(cover.addShelfButton.isEnabled());
    }
}
