/*
 * From a consented device with no account, opens the me tab and waits until an account exists and
 * a nickname shows. It then checks that the server's record for the new account id is marked as a
 * guest with that same nickname. Finally it checks that the "read" shared preferences hold the id
 * and a registration flag of 1.
 */
package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavo.reader.ui.home.ActivityMain;

import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-ACC-05: the "Me" tab of a device without an account registers it as a guest and signs that guest in. */
@RunWith(RobolectricTestRunner.class)
public class GuestRegistrationTest {

    @Test
    public void theMeTabSignsTheDeviceInAsAGuest() throws Exception {
        consented();
        // Without this precondition an existing account would pass the test with no registration.
        assertFalse(AccountManager.getInstance().hasValidAccount());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        // Both conditions are awaited because the nickname can fill in after the account is
        // stored.
        await(() -> AccountManager.getInstance().hasValidAccount() && me.tv_nickname.getText().length() > 0);
        assertTrue(AccountManager.getInstance().hasValidAccount());
        long id = AccountManager.getInstance().getAccountId();
        Data.User guest = ReaderServer.data().users.get(id);
        assertTrue(guest.guest);
        assertEquals(guest.nickName, me.tv_nickname.getText().toString());
        // The default of -1 makes a missing key fail instead of matching; mode 0 is the private
        // mode.
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).getLong("key_auto_reg_user_id", -1));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).getInt("key_auto_reg_flag", -1));
    }
}
