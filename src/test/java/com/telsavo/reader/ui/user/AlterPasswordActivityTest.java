package com.telsavo.reader.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.login.LoginActivity;
import com.telsavo.reader.ui.user.setting.ActivityAccountSet;
import com.telsavo.reader.ui.user.setting.ActivitySetting;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-ACC-08: settings -> account security -> change password; a wrong old password is refused, the right one changes it and signs out. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves too: a toast still showing holds the next one back until it ends
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void fill(Activity a, String old, String fresh, String again) {
        ((EditText) a.findViewById(R.id.old_password_input)).setText(old);
        ((EditText) a.findViewById(R.id.new_password_input)).setText(fresh);
        ((EditText) a.findViewById(R.id.float_button)).setText(again);
        a.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndSignsOut() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("night456");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settings.findViewById(R.id.rlayout_account_set).performClick();
        Activity security = open(ActivityAccountSet.class);
        assertEquals("夜读人", ((TextView) security.findViewById(R.id.tv_account_set_nickname)).getText().toString());
        assertEquals("13800000002", ((TextView) security.findViewById(R.id.tv_account_set_mobile_number)).getText().toString());
        security.findViewById(R.id.rl_account_set_password_item).performClick();
        Activity alter = open(AlterPasswordActivity.class);

        fill(alter, "wrong-one", "newpass789", "newpass789");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());
        assertEquals("night456", ReaderServer.data().users.get(10086002L).password);

        fill(alter, "night456", "newpass789", "newpass789");
        await(alter::isFinishing);
        assertTrue(alter.isFinishing());
        assertEquals("newpass789", ReaderServer.data().users.get(10086002L).password);
        assertFalse(AccountManager.getInstance().hasValidAccount());
    }
}
