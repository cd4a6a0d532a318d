package com.telsavo.reader.ui.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;

import java.util.function.BooleanSupplier;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-GIFT-01: the gift centre (me tab) lists the reader's gift bags; opening one puts its books on the
 * reader's shelf; an expired bag offers no button.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGiftsCenterTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAGiftBagPutsItsBooksOnTheShelf() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);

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
