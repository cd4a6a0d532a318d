package com.telsavo.reader.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J-SHELF-09: settings' update reminders list the shelf books flagged for reminders with their newest chapter;
 * turning one off after the confirmation takes it off the list and out of the stored reminder list.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUpdateAlertTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View tappable(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theReminderListShowsFlaggedBooksAndTurnsOneOff() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        // Reminders set on both shelf books in an earlier session (the shelf menu's switch stores them so).
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).putString("read_update_book", "10001,10003,").commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view);
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_login_tab_password));
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        tap(login.findViewById(R.id.user_login_submit));
        await(() -> tappable(shelf, "星河旅人") != null && tappable(shelf, "长安花信") != null);

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        tap(settings.findViewById(R.id.update_alert));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityUpdateAlert.class.getName(), started.getComponent().getClassName());
        ActivityUpdateAlert alert = Robolectric.buildActivity(ActivityUpdateAlert.class, started).setup().get();
        View page = alert.getWindow().getDecorView();
        await(() -> tappable(page, "长安花信") != null);
        assertNotNull(tappable(page, "星河旅人"));
        assertNotNull(tappable(page, "完结 · 第五章 尾声")); // 长安花信's newest chapter

        // The reminders as a whole are off until switched on here.
        assertTrue(alert.binding.closedTipLayout.isShown());
        tap(alert.binding.updateSwitch);
        assertTrue(alert.binding.updateSwitch.isChecked());
        assertFalse(alert.binding.closedTipLayout.isShown());

        View row = tappable(page, "星河旅人");
        tap(row.findViewById(R.id.switch_push_book));
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        await(() -> tappable(page, "星河旅人") == null);
        assertNull(tappable(page, "星河旅人"));
        assertNotNull(tappable(page, "长安花信"));
        assertEquals("10003,", RuntimeEnvironment.getApplication().getSharedPreferences("read", 0)
                .getString("read_update_book", ""));
    }
}
