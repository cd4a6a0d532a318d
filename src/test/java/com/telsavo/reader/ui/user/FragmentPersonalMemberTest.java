package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.mainScreen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-VIP-01 (a log-in while the app runs): a member who logs in sees the membership on the me tab, the badge by the name. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalMemberTest {

    @Test
    public void aMemberWhoLogsInSeesTheMembership() throws Exception {
        ActivityMain main = mainScreen();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> me.getView() != null);
        assertFalse(me.iv_vip.isShown());

        logIn("13800000004", "member321");
        await(() -> me.iv_vip.isShown());
        assertTrue(me.iv_vip.isShown());
    }
}
