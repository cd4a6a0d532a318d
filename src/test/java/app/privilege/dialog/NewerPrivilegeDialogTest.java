package app.privilege.dialog;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.privilege.NewerPrivilegeDialogFragment;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-GIFT-03: during a newcomer-privilege campaign, a device not signed in that opens the app for the first time is
 * sent to the privilege log-in; the newcomer-privilege dialog then shows over the home screen (once: it marks itself
 * shown), and its log-in button leads on to the log-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewerPrivilegeDialogTest {

    @Test
    public void aNewDeviceIsOfferedTheNewcomerPrivilege() throws Exception {
        consented();
        ReaderServer.data().newcomerPrivilege = true;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginTempActivity privilegeLogin = open(LoginTempActivity.class);
        assertTrue(privilegeLogin.getIntent().getBooleanExtra("privilege", false));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("NewerPrivilegeDialogFragment") != null);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("NewerPrivilegeDialogFragment");
        assertEquals(NewerPrivilegeDialogFragment.class, dialog.getClass());
        assertEquals("[登录领取新人福利, 立即登录, 暂不领取]", texts(dialog.getView()).toString());
        assertFalse(AccountManager.getInstance().hasValidAccount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).getBoolean("hasNewerPrivilegeShown", false));
        await(privilegeLogin::isFinishing);

        tap(dialog.getView().findViewById(R.id.tv_receive));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = next();
        assertEquals(LoginTempActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.hasExtra("privilege"));
    }
}
