package com.telsavo.reader.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginActivity;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J-SET-01: the "Me" tab of a signed-in user shows that user's nickname, tickets and balance from the server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meTabShowsTheSignedInUsersNicknameAndBalance() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);
        assertTrue(AccountManager.getInstance().hasValidAccount());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> "100".contentEquals(me.tv_user_id.getText()));
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, me.rl_logged_in.getVisibility());
        assertEquals("青山读者", me.tv_nickname.getText().toString());
        assertEquals("100", me.tv_user_id.getText().toString());
        assertEquals("3", ((TextView) me.tv_right_1).getText().toString());
        assertEquals("1", me.tv_right_2.getText().toString());
    }
}
