package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.ui.home.ActivityMain;

import account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-SET-01: the "Me" tab of a signed-in user shows that user's nickname, tickets and balance from the server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest {

    @Test
    public void meTabShowsTheSignedInUsersNicknameAndBalance() throws Exception {
        consented();
        logIn("13800000001", "reader123");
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
