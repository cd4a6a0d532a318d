/*
 * Opens the change-password page from account security for a seeded user and submits it three
 * times: once with the request dropped, once with a wrong old password, and once correctly. After
 * each attempt it checks whether the page finished and what password the server stores. At the end
 * it checks that the account was signed out. The dropped path must be removed before the later
 * attempts, which reuse the same open page.
 */
package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.accountSecurity;
import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J-ACC-08: settings -> account security -> change password; a failed request or a wrong old password is told, the right one changes it and signs out. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {

    /**
     * Fills old, new and repeated passwords, the third going into the field with id float_button,
     * then submits.
     */
    private static void fill(Activity a, String old, String fresh, String again) {
        ((EditText) a.findViewById(R.id.old_password_input)).setText(old);
        ((EditText) a.findViewById(R.id.new_password_input)).setText(fresh);
        ((EditText) a.findViewById(R.id.float_button)).setText(again);
        a.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndSignsOut() throws Exception {
        Activity security = accountSecurity("13800000002", "night456");
        // The nickname and mobile come from the seeded user that accountSecurity signs in.
        assertEquals("夜读人", ((TextView) security.findViewById(R.id.tv_account_set_nickname)).getText().toString());
        assertEquals("13800000002", ((TextView) security.findViewById(R.id.tv_account_set_mobile_number)).getText().toString());
        security.findViewById(R.id.rl_account_set_password_item).performClick();
        Activity alter = open(AlterPasswordActivity.class);

        // The network fails: the reader is told, and nothing changes.
        ReaderServer.data().dropped.add("/api/userinfo/uptPassword");
        // The toast count taken before the attempt lets the wait detect any new toast, whatever
        // its text.
        int toasts = ShadowToast.shownToastCount();
        fill(alter, "night456", "newpass789", "newpass789");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(alter.isFinishing());
        // Removed so the following attempts reach the server.
        ReaderServer.data().dropped.remove("/api/userinfo/uptPassword");

        fill(alter, "wrong-one", "newpass789", "newpass789");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());
        // The server's record for id 10086002, the user signed in above, still holds the old
        // password.
        assertEquals("night456", ReaderServer.data().users.get(10086002L).password);

        fill(alter, "night456", "newpass789", "newpass789");
        // Finishing the page is the sign of success; the stored password and the signed-out
        // account are then checked.
        await(alter::isFinishing);
        assertTrue(alter.isFinishing());
        assertEquals("newpass789", ReaderServer.data().users.get(10086002L).password);
        assertFalse(AccountManager.getInstance().hasValidAccount());
    }
}
