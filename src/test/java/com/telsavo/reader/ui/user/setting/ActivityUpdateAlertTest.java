package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.bookMenu;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-SHELF-09: settings' update reminders list the shelf books flagged for reminders with their newest chapter;
 * turning one off after the confirmation takes it off the list and out of the stored reminder list.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUpdateAlertTest {

    @Test
    public void theReminderListShowsFlaggedBooksAndTurnsOneOff() throws Exception {
        // Reminders set on both shelf books with the shelf menu's switch.
        View shelf = shelfOf(mainScreen(), "13800000001", "reader123", "星河旅人", "长安花信");
        for (String book : new String[] {"星河旅人", "长安花信"}) {
            Thread.sleep(600); // past the app's repeated-tap guard
            SwitchCompat remind = bookMenu(shelf, book, book).findViewById(R.id.shelf_item_dialog_listen_switch);
            tap(remind);
            await(remind::isChecked);
            ShadowDialog.getLatestDialog().dismiss();
        }

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        tap(settings.findViewById(R.id.update_alert));
        ActivityUpdateAlert alert = open(ActivityUpdateAlert.class);
        View page = alert.getWindow().getDecorView();
        await(() -> tappable(page, "长安花信") != null);
        assertNotNull(tappable(page, "星河旅人"));
        assertNotNull(tappable(page, "完结 · 第五章 尾声")); // 长安花信's newest chapter

        // The shelf's switch turned the reminders as a whole on.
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
