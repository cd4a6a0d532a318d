/*
 * One test sells month tickets from the vote dialog's market on book 10001's cover page, setting
 * the ticket count directly on the server-side user object between phases. Each phase reopens the
 * dialog through market(), so every check reads a fresh market view built from the current user
 * data. The phases build on each other: the sale of 12 tickets leaves 2, and the consignment
 * dialog later reports those 2.
 */
package com.telsavo.reader.ui.shelf.vote;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import backend.Data;

import g.t.o.t.w.consignment.ConsignmentHelper.ConsignmentDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-MKT-01: one-click sale in the vote dialog's market: with no month ticket it is refused at once; with tickets,
 * all of them go to the open rewards for their coins. With no reward left the market offers consignment, which
 * the reader turns on from its button.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSaleAllTest {

    /**
     * Taps the cover's vote button, waits until the dialog has built its market view, and selects
     * the last tab, where the market sits; the vote button must already be shown.
     */
    private static MonthMarketView market(BookCoverActivity cover) throws InterruptedException {
        tap(cover.findViewById(R.id.vote_button));
        VoteDialog vote = (VoteDialog) ShadowDialog.getLatestDialog();
        await(() -> vote.marketView != null);
        vote.tabLayout.getTabAt(vote.tabLayout.getTabCount() - 1).select();
        return vote.marketView;
    }

    @Test
    public void sellsAllMonthTicketsThenConsigns() throws Exception {
        consented();
        Data.User user = loggedIn("13800000003");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookCoverActivity.class).putExtra("bookId", 10001);
        BookCoverActivity cover = Robolectric.buildActivity(BookCoverActivity.class, open).setup().get();
        await(() -> cover.findViewById(R.id.vote_button).isShown());

        MonthMarketView market = market(cover);
        await(() -> market.saleAllButton != null && market.saleAllButton.isShown());
        tap(market.saleAllButton);
        assertEquals("您没有月票，暂不能参与悬赏", ShadowToast.getTextOfLatestToast());
        // No grabAll request was sent, so the sale was refused on the device before reaching the
        // server.
        assertEquals(0, sent("/api/marketplace/grabAll"));
        // Closes this vote dialog so that the next market() call picks up a new dialog as the
        // latest one.
        ShadowDialog.getLatestDialog().cancel();

        user.monthTicket = 12;
        MonthMarketView again = market(cover);
        await(() -> again.saleAllButton != null && again.saleAllButton.isShown());
        tap(again.saleAllButton);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Worked numbers: 12 tickets, of which 10 are sold for 50 coins (5 each), leaves 12 − 10 =
        // 2 tickets, and the balance goes from 0 to 50.
        await(() -> "卖出10张月票，获得50书币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, user.monthTicket);
        assertEquals(50, user.balance);

        // no reward left: the market's consignment panel, turned on through its dialog
        MonthMarketView empty = market(cover);
        // After the sale no reward is open, so the market shows the hosting panel with its turn-on
        // label instead of the sale list.
        await(() -> empty.hostingPanel.isShown() && "开启托管".contentEquals(empty.hostingButton.getText()));
        tap(empty.hostingButton);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConsignmentDialog);
        Dialog consign = ShadowDialog.getLatestDialog();
        // A word joiner (U+2060) sits inside the coin word, so the expected text has to include
        // it; the 2 is the count left over from the sale.
        assertEquals("共有 2 张，预计可得 0 书\u2060币", ((TextView) consign.findViewById(R.id.content_text_view)).getText().toString());
        tap(consign.findViewById(R.id.ok_btn));
        // The button switches to its turn-off label only once consignment has been turned on.
        await(() -> "关闭托管".contentEquals(empty.hostingButton.getText()));
        assertEquals("关闭托管", empty.hostingButton.getText().toString());
    }
}
