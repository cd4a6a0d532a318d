package com.telsavo.reader.ui.zonghengvip.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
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
 * J-VIP-01 ("zh://?id=39"): the VIP page shows the reader's membership as the server holds it (a
 * non-member is offered membership) and the member rights.
 */
@RunWith(RobolectricTestRunner.class)
public class ZHVipPayActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheReadersMembershipAndTheRights() throws Exception {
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

        ZHVipPayActivity vip = Robolectric.buildActivity(ZHVipPayActivity.class).setup().get();
        TextView name = vip.findViewById(R.id.name);
        await(() -> "青山读者".contentEquals(name.getText()));
        assertEquals("青山读者", name.getText().toString());
        assertEquals("开通会员，VIP章节畅读", ((TextView) vip.findViewById(R.id.tag)).getText().toString());
        assertEquals(2, ((ViewGroup) vip.findViewById(R.id.layout_content_tab)).getChildCount());
    }
}
