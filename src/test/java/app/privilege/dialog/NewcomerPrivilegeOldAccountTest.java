package app.privilege.dialog;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J-GIFT-03: a new device offered the newcomer privilege signs in with an older account instead: the server says
 * the privilege is for new users only, the app shows that, and no newcomer bag is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class NewcomerPrivilegeOldAccountTest {

    @Test
    public void anOlderAccountIsToldThePrivilegeIsForNewUsers() throws Exception {
        consented();
        ReaderServer.data().newcomerPrivilege = true;
        Robolectric.buildActivity(ActivityMain.class).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginTempActivity privilegeLogin = open(LoginTempActivity.class);
        await(privilegeLogin::isFinishing);

        logIn("13800000001", "reader123");
        await(() -> sent("/api/giftBag/checkState") > 0 && "新人福利仅限新用户领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新人福利仅限新用户领取", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/api/giftBag/bindingBag"));
    }
}
