package com.telsavo.reader.ui.shelf.vote;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.loggedInWithTickets;
import static com.telsavo.reader.AppSteps.voteDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.telsavo.reader.R;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J-VOTE-01: from a signed book's cover the vote dialog offers recommend and month tickets and tips; the reader votes
 * recommend tickets: one, then all that are left; the server spends them and counts them for the book; with none left
 * the dialog refuses to vote.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteDialogTest {

    @Test
    public void votesRecommendTicketsUntilNoneAreLeft() throws Exception {
        consented();
        Data.User user = loggedInWithTickets("13800000001");
        Dialog dialog = voteDialog(cover(10001));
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
    }
}
