package com.telsavo.reader.ui.friendscircle.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.R;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J-CIRCLE-02: a book circle opened from the book page shows its threads; follow, then check in once a day. */
@RunWith(RobolectricTestRunner.class)
public class CirCleDetailActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long sent(String path) {
        return ReaderServer.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    /** The texts shown inside v, one a line. */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void threadsFollowAndCheckIn() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirCleDetailActivity.class)
                .putExtra("circleId", 20001L).putExtra("preEvent", "viewBookDetail").putExtra("bookId", 10001L);
        CirCleDetailActivity circle = Robolectric.buildActivity(CirCleDetailActivity.class, intent).setup().get();
        await(() -> sent("/api/forum/v1/threads") >= 3);
        String shown = texts(circle.getWindow().getDecorView());
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && shown.contains("开篇太有画面感了\n"));

        // Not followed: the check-in row asks to follow first; tapping it follows the circle.
        View followFirst = circle.findViewById(R.id.act_circlebean_textview_check_in);
        assertTrue(followFirst.isShown());
        followFirst.performClick();
        View checkIn = circle.findViewById(R.id.act_circlebean_notify_check_in);
        await(() -> sent("/api/forum/c") == 1 && checkIn.isShown());
        assertTrue(user.forums.contains(20001L));

        // Followed: check in; the server ranks the caller first today and the row shows the count.
        assertTrue(checkIn.isShown());
        checkIn.performClick();
        await(() -> sent("/api/forum/checkIn") == 1 && !checkIn.isShown());
        assertFalse(checkIn.isShown());
        TextView count = circle.findViewById(R.id.act_circlebean_countpeople);
        assertTrue(count.isShown());
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("1"));
    }
}
