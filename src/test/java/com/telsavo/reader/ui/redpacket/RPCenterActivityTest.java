package com.telsavo.reader.ui.redpacket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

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

/**
 * J-RP-01: the red-packet centre ("zh://?id=28") lists the packets sent on books, newest first, each in its
 * state for the reader (open, run out, expired); "my red packets" opens the reader's own list.
 */
@RunWith(RobolectricTestRunner.class)
public class RPCenterActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsThePacketsInTheirStatesAndOpensMyPackets() throws Exception {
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

        RPCenterActivity centre = Robolectric.buildActivity(RPCenterActivity.class).setup().get();
        await(() -> centre.findViewById(R.id.tv_9) != null);
        ListView list = (ListView) centre.findViewById(R.id.tv_9).getParent().getParent();
        String[] titles = new String[3];
        String[] buttons = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            buttons[i] = ((TextView) row.findViewById(R.id.tv_9)).getText().toString();
        }
        assertEquals("星河旅人|雾港来信|长安花信", String.join("|", titles));
        assertEquals("抢|已抢完|已过期", String.join("|", buttons));

        centre.findViewById(R.id.history_btn).performClick();
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyRedPacketActivity.class.getName(), mine.getComponent().getClassName());
    }
}
