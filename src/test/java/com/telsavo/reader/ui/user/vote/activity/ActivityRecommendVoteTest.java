package com.telsavo.reader.ui.user.vote.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedInWithTickets;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-VOTE-02: my recommend tickets (me tab): the tickets left and the reader's own votes, newest first, to the list's end; its title bar's help and back; the month tickets given and expired; with none, the no-data words. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecommendVoteTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTicketsLeftAndTheReadersOwnVotes() throws Exception {
        consented();
        loggedInWithTickets("13800000001");

        ActivityRecommendVote page = Robolectric.buildActivity(ActivityRecommendVote.class).setup().get();
        await(() -> page.findViewById(R.id.item_vote_name_tv) != null);
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_vote_count)).getText().toString());

        // Each shown row: the book and the tickets given it, newest first.
        ListView list = (ListView) ((View) page.findViewById(R.id.item_vote_name_tv).getParent().getParent().getParent());
        StringBuilder rows = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.item_vote_name_tv) != null && row.isShown()) {
                rows.append(text(row, R.id.item_vote_name_tv)).append(' ').append(text(row, R.id.item_vote_value_tv)).append('|');
            }
        }
        assertEquals("长安花信 1|星河旅人 2|", rows.toString());
        // All of them loaded: the list ends saying so, not offering a retry.
        assertNotNull(find(list, "已经全部加载完毕"));

        // The title bar's 说明 opens the help page; its back button shows its art and closes the page.
        while (next() != null) { }
        tap(page.findViewById(R.id.header_title_button_right_button));
        Intent help = next();
        assertNotNull(help);
        assertEquals("https://help.example/app/faq", help.getStringExtra("param_url"));
        ImageView back = page.findViewById(R.id.header_title_left_button);
        assertTrue(back.getDrawable().getIntrinsicWidth() >= 16 * back.getResources().getDisplayMetrics().density);
        tap(back);
        assertTrue(page.isFinishing());

        // The month tickets' 发放记录 page lists the tickets the reader was given, newest first.
        ActivityMonthVoteIncome given = Robolectric.buildActivity(ActivityMonthVoteIncome.class).setup().get();
        await(() -> given.findViewById(R.id.item_vote_name_tv) != null);
        assertEquals("订阅满2000书币赠送", text((View) given.findViewById(R.id.item_vote_name_tv).getParent(), R.id.item_vote_name_tv));
        assertNotNull(find(given.getWindow().getDecorView(), "会员每月赠送"));

        // Its 过期记录 page lists the tickets that expired unused: when, and beside it how many.
        ActivityMonthVoteOverdue expired = Robolectric.buildActivity(ActivityMonthVoteOverdue.class).setup().get();
        await(() -> find(expired.getWindow().getDecorView(), "2026-12-01 00:00") != null);
        View count = expired.findViewById(R.id.vote_overdue_num);
        View when = expired.findViewById(R.id.vote_overdue_time);
        assertEquals("2", ((TextView) count).getText().toString());
        assertTrue(count.getLeft() >= when.getRight());   // beside the date, not over it

        // A reader who has given none gets the page's no-data words, not a blank page.
        loggedInWithTickets("13800000003");
        ActivityRecommendVote none = Robolectric.buildActivity(ActivityRecommendVote.class).setup().get();
        await(() -> find(none.getWindow().getDecorView(), "推荐票可投给喜欢的作品，为它助力") != null);
        assertNotNull(find(none.getWindow().getDecorView(), "推荐票可投给喜欢的作品，为它助力"));
    }
}
