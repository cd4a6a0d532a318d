/*
 * Drives chapter buying from end to end for book 10001: the chapter-buy page is opened, every
 * chapter is selected, and the order is confirmed on the confirmation page that the buy page
 * starts. The test then checks the user record the purchase changes. The order matters: consent
 * and login come first, the list is shown before its buttons are clicked, and the confirmation
 * page is built from the exact intent the buy page started.
 */
package com.telsavo.reader.ui.buy;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedInWithTickets;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telsavo.reader.R;

import java.util.Arrays;
import java.util.HashSet;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-READ-06: a logged-in reader selects all chapters of book 10001 and confirms; the three VIP chapters
 * not yet bought are bought at 10 coins each.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBuyChapterTest {

    @Test
    public void selectAllAndConfirmBuysTheThreeVipChapters() throws Exception {
        consented();
        // The returned record is the one the purchase changes, so the wait below polls its balance
        // directly instead of asking the server again.
        Data.User user = loggedInWithTickets("13800000001");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityBuyChapter.class)
                .putExtra("bookId", 10001).putExtra("bookName", "星河旅人");
        ActivityBuyChapter buy = Robolectric.buildActivity(ActivityBuyChapter.class, open).setup().get();
        // The chapters' list, whose showing gives its buttons their actions.
        await(() -> buy.findViewById(R.id.chapter_buy_select_all).isShown());
        buy.findViewById(R.id.chapter_buy_select_all).performClick();
        buy.findViewById(R.id.chapter_buy_confirm).performClick();

        // The confirmation page is built from the very intent the confirm click started, so it
        // receives whatever the buy page put in that intent.
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityBuyChapterConfirm order = Robolectric.buildActivity(ActivityBuyChapterConfirm.class, confirm)
                .setup().get();
        await(() -> order.findViewById(R.id.chapter_buy_confirm_btn_ok).isShown());
        order.findViewById(R.id.chapter_buy_confirm_btn_ok).performClick();
        // 70 is what remains after paying 3 chapters × 10 coins, which means the account starts
        // this test with 100 coins.
        await(() -> user.balance == 70);

        assertEquals(70, user.balance);
        // Comparing the whole set, rather than checking containment, also fails if any chapter
        // other than these three ends up owned.
        assertEquals(new HashSet<>(Arrays.asList(1000104, 1000105, 1000106)), user.bought);
    }
}
