package com.telsavo.reader.ui.shelf.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J-SHELF-07: the shelf menu's cloud shelf lists the user's cloud books; deleting with nothing selected is
 * refused; deleting a selected one takes it off the cloud, and syncing puts the local copy back there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person's tap: the app drops taps that follow the last one too closely. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tappable view (the text's nearest clickable ancestor) showing text under v, or null. */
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
    public void theCloudShelfListsTheCloudBooksAndDeletesASelectedOne() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view);
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_login_tab_password));
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        tap(login.findViewById(R.id.user_login_submit));
        await(() -> tappable(shelf, "星河旅人") != null && tappable(shelf, "长安花信") != null);

        tap(main.findViewById(R.id.iv_plus));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.findViewById(R.id.shelf_menu_cloud_manager));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudShelfActivity.class.getName(), started.getComponent().getClassName());
        CloudShelfActivity cloud = Robolectric.buildActivity(CloudShelfActivity.class, started).setup().get();
        View page = cloud.getWindow().getDecorView();
        await(() -> tappable(page, "星河旅人") != null);
        assertNotNull(tappable(page, "长安花信"));

        tap(cloud.manageButton); // 管理: batch mode, nothing selected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        tap(cloud.deleteButton);
        assertEquals("请选择要删除的书", ShadowToast.getTextOfLatestToast());

        tap(tappable(page, "星河旅人"));
        assertEquals("删除(1)", cloud.deleteButton.getText().toString());
        tap(cloud.deleteButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(tappable(confirm.getWindow().getDecorView(), "删除"));
        await(() -> tappable(page, "星河旅人") == null
                && !ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertNotNull(tappable(page, "长安花信"));

        // The book is still on this device: the footer offers to sync it back to the cloud.
        await(() -> cloud.syncRetryButton.isShown());
        assertEquals("1", cloud.countText.getText().toString());
        tap(cloud.syncRetryButton);
        await(() -> tappable(page, "星河旅人") != null);
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertFalse(cloud.syncRetryButton.isShown());
    }
}
