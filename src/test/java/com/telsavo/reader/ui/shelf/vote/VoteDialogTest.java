package com.telsavo.reader.ui.shelf.vote;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.bookMenu;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedInWithTickets;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.card.feed.ProtocolExecutor;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J-VOTE-01: a signed book's cover, opened by a link that asks for its vote dialog (zh://?id=43), opens it for the
 * signed-in reader; the dialog offers recommend and month tickets and tips; the reader votes
 * recommend tickets: one, then all that are left; the server spends them and counts them for the book; with none left
 * the dialog refuses to vote. The reader also votes a month ticket (the book's count rises, the reader's tickets drop)
 * and tips coins (the balance drops, the tip bar ranks the reader; a tip beyond it opens the recharge page instead).
 * Opened from a shelf book's menu with no network, the dialog closes instead of staying on its loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteDialogTest {

    /** The dialog's tab with this title, chosen by a tap on its shown title once the dialog shows its tabs. */
    private static void select(VoteDialog vote, int index, String title) throws InterruptedException {
        await(() -> vote.tabLayout != null && vote.tabLayout.getTabCount() > index);
        TabLayout.Tab tab = vote.tabLayout.getTabAt(index);
        assertEquals(title, tab.getText().toString());
        tap(tappable(vote.findViewById(R.id.layout_tab), title));
        assertEquals(index, vote.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void votesRecommendAndMonthTicketsAndTips() throws Exception {
        consented();
        Data.User user = loggedInWithTickets("13800000001");       // recommend and month tickets, 100 coins
        // A link that asks the cover for its vote dialog (as a web page's vote button does) opens it once the book is known.
        ProtocolExecutor.execute(RuntimeEnvironment.getApplication(), "zh://?id=43&bookId=10001&voteType=3");
        open(BookCoverActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof VoteDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.vote_rec_invest) != null
                && "投1票".contentEquals(((TextView) dialog.findViewById(R.id.vote_rec_invest)).getText()));
        // A signed book (it sells VIP chapters) takes month tickets and tips as well.
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < ((VoteDialog) dialog).tabLayout.getTabCount(); i++) {
            tabs.add(((VoteDialog) dialog).tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("推荐票", "月票", "捧场", "集市"), tabs);
        TextView bookVotes = dialog.findViewById(R.id.vote_rec_month_number);
        assertEquals("2", bookVotes.getText().toString());        // 2 recommend tickets so far (pay.json)
        // The recommend page takes the dialog's width (it was squeezed to its padding, its words a character wide).
        assertEquals(dialog.findViewById(R.id.view_pager).getWidth(), ((View) bookVotes.getParent().getParent()).getWidth());

        dialog.findViewById(R.id.vote_rec_invest).performClick();
        await(() -> user.recommendTicket == 2 && "3".contentEquals(bookVotes.getText()));
        assertEquals(2, user.recommendTicket);
        assertEquals("3", bookVotes.getText().toString());

        GridView grid = dialog.findViewById(R.id.vote_rec_grid);
        grid.performItemClick(grid.getChildAt(9), 9, 9);          // "全部"
        assertEquals("投2票", ((TextView) dialog.findViewById(R.id.vote_rec_invest)).getText().toString());
        Thread.sleep(600);                                          // past the double-click guard
        dialog.findViewById(R.id.vote_rec_invest).performClick();
        await(() -> user.recommendTicket == 0 && "5".contentEquals(bookVotes.getText()));
        assertEquals(0, user.recommendTicket);

        int before = ReaderServer.requests().size();
        Thread.sleep(600);
        dialog.findViewById(R.id.vote_rec_invest).performClick();
        assertEquals("推荐票数不够", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        for (String r : ReaderServer.requests().subList(before, ReaderServer.requests().size())) {
            assertFalse(r, r.startsWith("/api/consume/voteRecommendTicket"));
        }

        // A month ticket (the reader has one): the book's count rises, the reader's tickets drop.
        VoteDialog vote = (VoteDialog) dialog;
        select(vote, 1, "月票");
        TextView mine = vote.findViewById(R.id.tv_vote_monthticket_num);
        TextView book = vote.findViewById(R.id.tv_vote_monthticket_info);
        await(() -> "1".contentEquals(mine.getText()));
        assertEquals("本书本月获得1张月票，月票榜第2名", book.getText().toString());

        tap(vote.findViewById(R.id.tv_vote_monthticket_vote));     // 投1票
        await(() -> "0".contentEquals(mine.getText()) && book.getText().toString().contains("获得2张"));
        assertEquals("本书本月获得2张月票，月票榜第2名", book.getText().toString());
        assertEquals(0, user.monthTicket);

        // A tip of the reader's 100 coins: the balance drops; a tip beyond it opens the recharge page instead.
        select(vote, 2, "捧场");
        TextView balance = vote.findViewById(R.id.vote_amount_body);
        TextView tip = vote.findViewById(R.id.confirm_vote_btn);
        await(() -> "余额：100".contentEquals(balance.getText()) && "捧场".contentEquals(tip.getText()));

        tap(tip);                                                   // 100 coins
        await(() -> user.balance == 0 && "余额：0".contentEquals(balance.getText()) && "充值并捧场".contentEquals(tip.getText()));
        assertEquals("余额：0", balance.getText().toString());
        assertEquals("充值并捧场", tip.getText().toString());
        // The tip bar over the dialog ranks the book's tippers: the reader with 100 coins.
        await(() -> find(vote.getWindow().getDecorView(), "本书捧场榜") != null);
        assertNotNull(find(vote.getWindow().getDecorView(), "青山读者"));

        tap(tip);
        assertEquals(ActivityCommonWebView.class.getName(), next().getComponent().getClassName());
        assertEquals(0, user.balance);
    }

    @Test
    public void withNoNetworkTheDialogFromTheShelfMenuCloses() throws Exception {
        View menu = bookMenu(shelfOf(mainScreen(), "13800000001", "reader123", "星河旅人"), "星河旅人", "共3帖子");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(tappable(menu, "推荐票"));
        await(() -> ShadowDialog.getLatestDialog() instanceof VoteDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());                           // not left open on its loading view
        assertFalse(dialog.isShowing());
    }
}
