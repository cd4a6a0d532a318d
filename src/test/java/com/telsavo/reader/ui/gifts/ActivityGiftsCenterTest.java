package com.telsavo.reader.ui.gifts;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J-GIFT-01: the gift centre (me tab) lists the reader's gift bags; opening one puts its books on the
 * reader's shelf; an expired bag offers no button; 我的活动 lists the reader's awards, a physical one offering 填写地址; a reader with no bag gets the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGiftsCenterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The i-th bag row the list shows. */
    private static View bag(ListView list, int i) {
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    @Test
    public void openingAGiftBagPutsItsBooksOnTheShelf() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");

        ActivityGiftsCenter centre = Robolectric.buildActivity(ActivityGiftsCenter.class).setup().get();
        FragmentGiftVirtual gifts = (FragmentGiftVirtual) centre.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        ListView list = gifts.listView;
        await(() -> bag(list, 2) != null && bag(list, 2).isShown());
        assertEquals("已过期", text(bag(list, 2), R.id.tv_gift_bag_status));
        assertEquals(View.INVISIBLE, bag(list, 2).findViewById(R.id.btn_gift_bag).getVisibility());

        assertFalse(user.shelfEntries.containsKey(10002));
        tap(bag(list, 0).findViewById(R.id.btn_gift_bag));
        await(() -> user.shelfEntries.containsKey(10002) && user.shelfEntries.containsKey(10004));
        await(() -> "已开启".equals(text(bag(list, 0), R.id.tv_gift_bag_status)));

        // 我的活动 lists the reader's activity awards; a physical one without an address offers 填写地址.
        tap(tappable(centre.getWindow().getDecorView(), "我的活动"));
        await(() -> find(centre.getWindow().getDecorView(), "实体书《星河旅人》签名本") != null);
        assertNotNull(find(centre.getWindow().getDecorView(), "填写地址"));

        // A reader with no bag gets the empty page, with no blank button on it.
        loggedIn("13800000002");
        ActivityGiftsCenter empty = Robolectric.buildActivity(ActivityGiftsCenter.class).setup().get();
        View page = empty.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        await(() -> page.findViewById(R.id.header_title).isShown());
        assertFalse(page.findViewById(R.id.header_button).isShown());
    }
}
