package com.telsavo.reader.ui.gifts;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-GIFT-01: the gift centre (me tab) lists the reader's gift bags; opening one puts its books on the
 * reader's shelf; an expired bag offers no button.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGiftsCenterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAGiftBagPutsItsBooksOnTheShelf() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");

        ActivityGiftsCenter centre = Robolectric.buildActivity(ActivityGiftsCenter.class).setup().get();
        FragmentGiftVirtual gifts = (FragmentGiftVirtual) centre.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> gifts.adapter.getCount() == 3);
        assertEquals(3, gifts.adapter.getCount());
        View expired = gifts.adapter.getView(2, null, gifts.listView);
        assertEquals("已过期", text(expired, R.id.tv_gift_bag_status));
        assertEquals(View.INVISIBLE, expired.findViewById(R.id.btn_gift_bag).getVisibility());

        assertFalse(user.shelfEntries.containsKey(10002));
        gifts.adapter.getView(0, null, gifts.listView).findViewById(R.id.btn_gift_bag).performClick();
        await(() -> user.shelfEntries.containsKey(10002) && user.shelfEntries.containsKey(10004));
        assertTrue(user.shelfEntries.containsKey(10002));
        assertTrue(user.shelfEntries.containsKey(10004));
        await(() -> "已开启".equals(text(gifts.adapter.getView(0, null, gifts.listView), R.id.tv_gift_bag_status)));
        assertEquals("已开启", text(gifts.adapter.getView(0, null, gifts.listView), R.id.tv_gift_bag_status));
    }
}
