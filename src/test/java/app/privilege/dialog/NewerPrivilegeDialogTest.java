package app.privilege.dialog;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.privilege.NewerPrivilegeDialogFragment;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import com.telsavo.reader.ui.gifts.ActivityGiftsCenter;
import com.telsavo.reader.ui.gifts.FragmentGiftVirtual;
import com.telsavo.reader.ui.user.login.LoginDialogFragment;

import account.AccountManager;
import app.login.OneKeyLoginHelper;
import backend.Data;
import backend.ReaderServer;
import cn.fly.verify.FlyVerify;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-GIFT-03: during a newcomer-privilege campaign, a device not signed in that opens the app for the first time is
 * sent to the privilege log-in; the newcomer-privilege dialog then shows over the home screen (once: it marks itself
 * shown), and its log-in button leads on to the log-in page. A new user signing up there (one-click, the SIM's new
 * number) has the newcomer bag bound: the gift dialog shows and the bag lists in the gift centre.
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

        // the device's SIM has a number new to the server: the one-click log-in signs up a new user
        OneKeyLoginHelper.INSTANCE.submitPolicyGrant(true);
        String token = ReaderServer.data().newOperatorToken("13900000009");
        FlyVerify.setTestResults(new PreVerifyResult("139****0009", "CMCC", null), new VerifyResult("op", token, "CMCC"));
        tap(dialog.getView().findViewById(R.id.tv_receive));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = next();
        assertEquals(LoginTempActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.hasExtra("privilege"));
        LoginTempActivity page = Robolectric.buildActivity(LoginTempActivity.class, login).setup().get();
        await(() -> sheet(page) != null);
        tap(sheet(page).getView().findViewById(R.id.btn_check));
        // the privilege sheet is a card: the number, 一键登录 and 其他登录方式 lie one under another
        View shown = sheet(page).getView();
        View number = shown.findViewById(R.id.tv_login_dialog_phone);
        View oneClick = shown.findViewById(R.id.rl_login_dialog_login);
        View other = shown.findViewById(R.id.tv_login_dialog_other_login);
        assertTrue(0 < number.getBottom() && number.getBottom() <= oneClick.getTop() && oneClick.getBottom() <= other.getTop());
        // 一键登录 (past its fast-click guard) shows the loading animation over the sheet at once, before the reply closes it
        Thread.sleep(600);
        oneClick.performClick();
        assertTrue(shown.findViewById(R.id.ll_fav_loading).isShown());
        assertNotNull(shown.findViewById(R.id.fav_logo_loading).getAnimation());

        // signed in, the newcomer's bag is bound to the new account and the gift dialog shows over the home screen
        await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog().isShowing());
        Data.User user = ReaderServer.data().userByMobile("13900000009");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_get));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(user.userId, AccountManager.getInstance().getAccount().getUserId());
        // the bag now lists in the new user's gift centre
        ActivityGiftsCenter centre = Robolectric.buildActivity(ActivityGiftsCenter.class).setup().get();
        FragmentGiftVirtual gifts = (FragmentGiftVirtual) centre.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> find(gifts.listView, "新人专享礼包") != null);
    }

    private static LoginDialogFragment sheet(LoginTempActivity page) {
        return (LoginDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginDialogFragment && f.getView() != null).findFirst().orElse(null);
    }
}
