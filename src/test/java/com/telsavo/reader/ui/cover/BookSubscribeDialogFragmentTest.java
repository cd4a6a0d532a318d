package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.account;
import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * J-BOOK-04: on the cover of book 10001 a logged-in reader subscribes the whole book; the dialog shows the
 * price of the three paid chapters and confirming pays them from the balance on the server. A balance too
 * low for them gets a recharge page and buys nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSubscribeDialogFragmentTest {

    /** Logs the user in as a log-in leaves it, opens book 10001's cover and taps 订阅全本. */
    private static BookSubscribeDialogFragment openSubscribe(Data.User user) throws Exception {
        Account account = account(user);
        account.setBalance(user.balance);
        AccountManager.getInstance().setAccount(account);
        Application app = RuntimeEnvironment.getApplication();
        BookCoverActivity cover = cover(10001);
        // once the book's reply has rendered the cover (and hidden its bottom panel) and 订阅全本 shows again
        await(() -> cover.getBook() != null && find(cover.getWindow().getDecorView(), "订阅全本") != null);
        Thread.sleep(600);
        find(cover.getWindow().getDecorView(), "订阅全本").performClick();
        await(() -> cover.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BookSubscribeDialogFragment && f.getView() != null));
        Thread.sleep(600);
        return (BookSubscribeDialogFragment) cover.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookSubscribeDialogFragment).findFirst().get();
    }

    @Test
    public void subscribingTheBookPaysItsPaidChaptersFromTheBalance() throws Exception {
        Application app = consented();

        // 5 coins do not cover 30: the dialog offers a recharge instead, and nothing is bought.
        Data.User poor = ReaderServer.data().userByMobile("13800000002");
        BookSubscribeDialogFragment dialog = openSubscribe(poor);
        assertEquals("余额不足，去充值", dialog.getPayButton().getText().toString());
        // Each amount reads on one line with its label: 需支付 30 书币, 余额 5 书币.
        View page = dialog.getView();
        assertSame(find(page, "需支付：").getParent(), page.findViewById(R.id.tv_price_num).getParent());
        assertSame(find(page, "余额：").getParent(), page.findViewById(R.id.tv_width_num).getParent());
        dialog.getPayButton().performClick();
        assertEquals(ActivityCommonWebView.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, poor.balance);
        assertTrue(poor.bought.isEmpty());

        Data.User user = ReaderServer.data().userByMobile("13800000001");
        dialog = openSubscribe(user);
        assertEquals("3章 · 30书币", dialog.getTitleText().getText().toString());
        assertEquals("确认订阅", dialog.getPayButton().getText().toString());
        dialog.getPayButton().performClick();
        BookCoverActivity cover = (BookCoverActivity) dialog.requireActivity();
        // 已订阅 is checked as it shows: the cover's reload after the purchase asks for the book and its extra info at
        // once, and the book's reply renders the cover again, hiding the bottom panel until the next extra info comes.
        await(() -> user.balance == 70 && find(cover.getWindow().getDecorView(), "已订阅") != null);
        assertEquals(70, user.balance);
        assertEquals(Set.of(1000104, 1000105, 1000106), user.bought);
    }
}
