package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.read.dialog.MyWalletDialogFragment;

import account.AccountManager;
import app.reader.page.ReadPageState;

import java.util.Collections;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-05: a VIP chapter opens on its buy bar; its 我的余额 shows the server's coins and gift coins; 购买本章 there pays
 * its price from the balance on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBuyChapterTest {

    @Test
    public void vipChapterIsLockedUntilBoughtWithTheBalance() throws Exception {
        Data.User user = ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(R.id.catalogue_button));
        tap(read, find(read.findViewById(R.id.catalogue_container), "第四章 起航"));
        awaitServed(() -> read.getReadChapterManager().getCurrentStatus() == -1); // locked: the buy bar shows

        assertEquals(1000104, read.getReadChapterManager().getCurrentChapterId());
        assertTrue(user.bought.isEmpty());
        assertEquals(100, user.balance);
        assertFalse(pageText(read).contains("老领航员在舱里点了一支烟"));

        ReaderSteps.draw(read);
        // 我的余额 (at y 314) opens the wallet: the server's 100 coins and no gift coins (赠币).
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 314, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 50, 314, 0));
        await(() -> wallet(read) != null && wallet(read).getView() != null
                && AccountManager.getInstance().getAccount().getCoupon() != -1);   // the server's account has come
        settle(500);
        assertEquals("100", ((TextView) wallet(read).getView().findViewById(R.id.tv_zh_coin_num)).getText().toString());
        assertEquals("0", ((TextView) wallet(read).getView().findViewById(R.id.tv_read_coupon_num)).getText().toString());
        wallet(read).dismiss();
        settle(500);

        // The buy bar is drawn into the page: 购买本章 sits at y 355 of this 470-px screen.
        t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 355, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 160, 355, 0));
        awaitServed(() -> pageText(read).contains("老领航员在舱里点了一支烟"));

        assertEquals(90, user.balance);
        assertEquals(Collections.singleton(1000104), user.bought);
        // Bought, the chapter reloads on the page with its text in place of the buy bar.
        assertTrue(pageText(read).contains("老领航员在舱里点了一支烟"));
    }

    private static MyWalletDialogFragment wallet(ActivityRead read) {
        for (androidx.fragment.app.Fragment f : read.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyWalletDialogFragment) return (MyWalletDialogFragment) f;
        }
        return null;
    }

    /** The lines laid out on the page of the chapter being read. */
    private static String pageText(ActivityRead read) {
        StringBuilder text = new StringBuilder();
        for (ReadPageState page : read.readView.pageManager.pageViews) {
            if (page.getChapter().getChapterId() == read.getReadChapterManager().getCurrentChapterId()) {
                text.append(String.join("\n", page.getTextLines()));
            }
        }
        return text.toString();
    }
}
