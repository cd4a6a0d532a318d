package com.telsavo.reader.ui.user.vote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteRecordBean;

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

/** J-VOTE-02: my recommend tickets (me tab): the tickets left and the reader's own votes, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecommendVoteTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheTicketsLeftAndTheReadersOwnVotes() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        account.setRecommendTicket(user.recommendTicket);
        AccountManager.getInstance().setAccount(account);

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
