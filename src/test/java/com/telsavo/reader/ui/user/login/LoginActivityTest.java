/*
 * A test logs in with an account and password. A wrong password leaves no stored account and keeps
 * the page open. The right one closes the page and stores account 10086001.
 */
package com.telsavo.reader.ui.user.login;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.telsavo.reader.R;

import account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-ACC-02: account and password log-in against the stand-in server; a wrong password stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginStoresTheAccountAndAWrongOneDoesNot() throws Exception {
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This switches the form to password mode before the fields are filled.
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");

        ((EditText) login.findViewById(R.id.user_login_password)).setText("wrong-password");
        View submit = login.findViewById(R.id.user_login_submit);
        submit.performClick();
        await(submit::isEnabled);   // the refusal's reply: the button, off while the log-in is out, takes a tap again
        // The AccountManager singleton is where a login is stored, so a refusal must leave it
        // without a valid account.
        assertFalse(AccountManager.getInstance().hasValidAccount());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        submit.performClick();
        // The page finishing is the only signal of a successful login that the test waits for.
        await(login::isFinishing);
        assertTrue(AccountManager.getInstance().hasValidAccount());
        // 10086001 is the account id for this number on the test server.
        assertEquals(10086001, AccountManager.getInstance().getAccountId());
    }
}
