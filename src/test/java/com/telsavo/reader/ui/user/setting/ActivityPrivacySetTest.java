package com.telsavo.reader.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-SET-03: settings -> privacy; the recommendation switch shows the server's state and turning it off is kept there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrivacySetTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningPersonalisedRecommendationsOffIsKeptOnTheServer() throws Exception {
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
        settings.findViewById(R.id.rlayout_privacy_set).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPrivacySet.class.getName(), next.getComponent().getClassName());
        ActivityPrivacySet privacy = Robolectric.buildActivity(ActivityPrivacySet.class, next).setup().get();
        CompoundButton recommend = privacy.binding.secondSwitch;
        await(recommend::isChecked);
        assertTrue(recommend.isShown());
        assertTrue(recommend.isChecked());

        Thread.sleep(1100);
        recommend.performClick();
        assertFalse(recommend.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> ReaderServer.data().users.get(10086002L).recommendOff);
        assertTrue(ReaderServer.data().users.get(10086002L).recommendOff);
        assertFalse(recommend.isChecked());
    }
}
