package com.telsavo.reader.ui.user.vote.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedInWithTickets;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-VOTE-02: my recommend tickets (me tab): the tickets left and the reader's own votes, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecommendVoteTest {

    @Test
    public void showsTheTicketsLeftAndTheReadersOwnVotes() throws Exception {
        consented();
        loggedInWithTickets("13800000001");

        ActivityRecommendVote page = Robolectric.buildActivity(ActivityRecommendVote.class).setup().get();
        await(() -> page.findViewById(R.id.item_vote_name_tv) != null);
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_vote_count)).getText().toString());

        ListView list = (ListView) ((View) page.findViewById(R.id.item_vote_name_tv).getParent().getParent().getParent());
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(2, rows);
        VoteRecordBean newest = (VoteRecordBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("长安花信", newest.getBookName());
        assertEquals(1, newest.getVoteNum());
        VoteRecordBean older = (VoteRecordBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        assertEquals("星河旅人", older.getBookName());
        assertEquals(2, older.getVoteNum());
    }
}
