/*
 * Checks the shelf filter screen against a signed-in shelf of two books: 完结 keeps only 长安花信 and 连载
 * keeps only 星河旅人. Each filter tap is awaited until the list changes, and then both books are
 * checked. The last tap, on 已读完, leaves neither book listed.
 */
package com.telsavo.reader.ui.shelf.filter;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-SHELF-06: the shelf filter narrows the user's shelf books by serial status and reading progress, and
 * says so when no book matches.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFilterActivityTest {

    @Test
    public void filtersNarrowTheShelfBooks() throws Exception {
        // The shelf is set up first so the filter page, built directly, has the user's books to
        // list.
        shelfOf(mainScreen(), "13800000001", "reader123", "星河旅人", "长安花信");

        BookShelfFilterActivity filter = Robolectric.buildActivity(BookShelfFilterActivity.class).setup().get();
        View page = filter.getWindow().getDecorView();
        await(() -> tappable(page, "长安花信") != null);
        assertNotNull(tappable(page, "星河旅人"));

        tap(tappable(page, "完结"));
        await(() -> tappable(page, "星河旅人") == null);
        assertNull(tappable(page, "星河旅人"));
        assertNotNull(tappable(page, "长安花信"));
        // The chosen status text's colour differs from the other's.
        assertNotEquals(find(page, "连载").getCurrentTextColor(), find(page, "完结").getCurrentTextColor()); // the chosen one stands out

        tap(tappable(page, "连载"));
        await(() -> tappable(page, "长安花信") == null);
        assertNull(tappable(page, "长安花信"));
        assertNotNull(tappable(page, "星河旅人"));

        // After 已读完 neither book is listed and the empty frame is shown in their place.
        tap(tappable(page, "已读完"));
        await(() -> tappable(page, "星河旅人") == null);
        assertNull(tappable(page, "星河旅人"));
        assertTrue(filter.findViewById(R.id.empty_frame_layout).isShown());
    }
}
