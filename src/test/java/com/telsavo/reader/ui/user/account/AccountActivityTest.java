package com.telsavo.reader.ui.user.account;

import static com.telsavo.reader.AppSteps.account;
import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ChapterBuyBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.user.property.PropertyRecordActivity;

import account.Account;
import account.AccountManager;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-PAY-03: the wallet (me tab, "zh://?id=35") of a logged-in reader shows the balance the server holds and
 * the reader's coupons; its record link, shown below the title bar, opens the income/expense records (back button and month filter shown), which list a chapter just bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void walletShowsTheServersBalanceAndCouponsAndOpensTheRecords() throws Exception {
        consented();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        user.balance = 88;
        Account account = account(user);
        account.setBalance(0);
        AccountManager.getInstance().setAccount(account);

        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView tickets = wallet.findViewById(R.id.rv_all_tickets);
        await(() -> ((AllTicketsAdapter) tickets.getAdapter()).getData().size() > 1
                && "88".contentEquals(((TextView) wallet.findViewById(R.id.tv_coin_balance)).getText()));

        assertEquals("88", ((TextView) wallet.findViewById(R.id.tv_coin_balance)).getText().toString());
        assertEquals(88, AccountManager.getBalance());
        assertEquals(3, ((AllTicketsAdapter) tickets.getAdapter()).getData().size());
        assertEquals("VIP章节免费阅读卡", ((AllTicketsAdapter) tickets.getAdapter()).getData().get(1).getName());

        // The record link lies on the screen below the title bar.
        int[] bar = new int[2];
        int[] link = new int[2];
        View head = wallet.findViewById(R.id.header_title_view);
        head.getLocationInWindow(bar);
        wallet.findViewById(R.id.tv_history).getLocationInWindow(link);
        assertTrue(wallet.findViewById(R.id.tv_history).isShown() && link[1] >= bar[1] + head.getHeight());
        wallet.findViewById(R.id.tv_history).performClick();
        Intent records = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PropertyRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("1", records.getStringExtra("recordType"));

        // A chapter bought: the spending records (this year's coins) list it with its date and price.
        ReaderApi.createChapterBuy("10001", "1000104", "0", new LegacyApiCallback<ZHResponse<ChapterBuyBean>>() {
            @Override public void onSuccess(ZHResponse<ChapterBuyBean> data) { }
            @Override public void onError(Throwable e) { }
        });
        await(() -> user.bought.contains(1000104));
        PropertyRecordActivity page = Robolectric.buildActivity(PropertyRecordActivity.class, records).setup().get();
        // Its back button and month filter show their art and word.
        assertNotNull(((ImageView) page.findViewById(R.id.iv_record_back)).getDrawable());
        assertEquals("筛选", ((TextView) page.findViewById(R.id.tv_record_filter)).getText().toString());
        await(() -> lines(page.getWindow().getDecorView()).contains("《星河旅人》\n"));
        String shown = lines(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("-10\n书币\n订阅章节\n"));
        // The income tab's page waits for its record types without the network error bar.
        ((TabLayout) page.findViewById(R.id.tl_record)).getTabAt(0).view.performClick();
        assertFalse(lines(page.getWindow().getDecorView()).contains("网络设置"));

        // A reload (as on resume) waits for the wallet without the error page, then shows it again.
        wallet.reloadData();
        assertFalse(wallet.layout.errorView.isShown());
        await(() -> wallet.findViewById(R.id.tv_history).isShown());
    }
}
