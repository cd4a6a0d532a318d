package com.telsavo.reader.ui.shelf.vote;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthVote;

import app.shelf.dialog.theme.GrabTreasureDialog;
import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-MKT-01: the vote dialog's market lists others' rewards for month tickets; selling a ticket to one moves its
 * coins to the reader; with no ticket left the server refuses the next sale. The month-ticket page shows the reader's
 * tickets below its title bar and its ranked books with their covers; its 月票集市 opens the market's page and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthMarketViewTest {

    @Test
    public void sellsAMonthTicketToAReward() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");
        VoteDialog vote = (VoteDialog) voteDialog(cover(10001));
        await(() -> vote.marketView != null);
        TabLayout.Tab market = vote.tabLayout.getTabAt(vote.tabLayout.getTabCount() - 1);
        assertEquals("集市", market.getText().toString());
        tap(tappable(vote.findViewById(R.id.layout_tab), "集市"));     // chosen by its shown title
        RecyclerView rewards = vote.marketView.findViewById(R.id.market_content_rcv);
        await(() -> rewards.getChildCount() == 2);
        assertEquals("雾港来信", ((TextView) rewards.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
        // With rewards listed, the account panel for a list shows, not the one for no rewards.
        assertEquals(View.VISIBLE, vote.marketView.findViewById(R.id.reward_content_panel).getVisibility());
        assertEquals(View.GONE, vote.marketView.findViewById(R.id.no_reward_panel).getVisibility());

        tap(rewards.getChildAt(0));
        await(() -> ShadowDialog.getLatestDialog() instanceof GrabTreasureDialog);
        Dialog grab = ShadowDialog.getLatestDialog();
        tap(grab.findViewById(R.id.sell));
        await(() -> user.monthTicket == 0 && "卖出成功，获得5书币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, user.balance);

        tap(rewards.getChildAt(1));
        await(() -> ShadowDialog.getLatestDialog() != grab && ShadowDialog.getLatestDialog() instanceof GrabTreasureDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sell));
        await(() -> "月票不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("月票不足", ShadowToast.getTextOfLatestToast());
        assertEquals(105, user.balance);

        // 月票集市 on the month-ticket page opens the market's page
        ActivityMonthVote month = Robolectric.buildActivity(ActivityMonthVote.class).setup().get();
        await(() -> month.reminder != null && month.findViewById(R.id.book_bg) != null);
        // The page shows the reader's tickets below its title bar, and each ranked book with a cover-sized cover.
        int[] bar = new int[2];
        int[] tickets = new int[2];
        month.findViewById(R.id.header_title_view).getLocationInWindow(bar);
        month.findViewById(R.id.tv_ticket_count).getLocationInWindow(tickets);
        assertTrue(tickets[1] >= bar[1] + month.findViewById(R.id.header_title_view).getHeight());
        assertTrue(month.findViewById(R.id.book_bg).getHeight() < month.getWindow().getDecorView().getHeight() / 3);
        tap(month.findViewById(R.id.tv_market));
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        String address = shadowOf(webViewOf(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(address, address.startsWith("https://app.novelapp.example/app/monthTicket/market"));
        // The title bar's back button closes the page.
        tap(month.findViewById(R.id.header_title_left_button));
        assertTrue(month.isFinishing());
    }
}
