package com.telsavo.reader.ui.shelf.itemdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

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
 * J-SHELF-03: a long press on a shelf book opens its menu (cover, name, author, actions); its update-reminder
 * switch puts the book on the reminder list and binds that list on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemMenuFragmentDialogTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLongPressOpensTheBooksMenuAndItsReminderSwitchBindsTheBook() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view);
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(() -> withText(shelf, "星河旅人") != null);

        View row = withText(shelf, "星河旅人");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共3帖子") != null);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(menu, "星河旅人"));
        assertNotNull(withText(menu, "林远"));
        assertNotNull(withText(menu, "共3帖子")); // the threads of the book's circle on the server
        assertNotNull(withText(menu, "移动到分组"));

        SwitchCompat remind = menu.findViewById(R.id.shelf_item_dialog_listen_switch);
        assertFalse(remind.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        Thread.sleep(600);
        remind.performClick();
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/push/bindPush")));
        assertTrue(remind.isChecked());
        assertEquals("已开启更新提醒", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("read", 0)
                .getString("read_update_book", "").contains("10001,"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/push/bindPush")
                && r.contains("bookIdList=10001")));
    }
}
