package com.telsavo.reader.ui.shelf.itemdialog;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.bookMenu;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.shelfOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J-SHELF-03: a long press on a shelf book opens its menu (cover, name, author, actions); its update-reminder
 * switch puts the book on the reminder list and binds that list on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemMenuFragmentDialogTest {

    @Test
    public void aLongPressOpensTheBooksMenuAndItsReminderSwitchBindsTheBook() throws Exception {
        View menu = bookMenu(shelfOf(mainScreen(), "13800000001", "reader123", "星河旅人"), "星河旅人", "共3帖子");
        assertNotNull(find(menu, "星河旅人"));
        assertNotNull(find(menu, "林远"));
        assertNotNull(find(menu, "共3帖子")); // the threads of the book's circle on the server
        assertNotNull(find(menu, "移动到分组"));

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
