/*
 * Checks the cloud shelf screen: after signing in on the main screen and waiting for both shelf
 * books, the plus menu opens the cloud shelf, which lists them. In batch mode an empty delete is
 * refused, a selected book is removed from the server's shelf, and the footer then offers to sync
 * the copy still on the device back. Server state is read from ReaderServer's user record found by
 * mobile number.
 */
package com.telsavo.reader.ui.shelf.cloud;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J-SHELF-07: the shelf menu's cloud shelf lists the user's cloud books; deleting with nothing selected is
 * refused; deleting a selected one takes it off the cloud, and syncing puts the local copy back there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfActivityTest {

    @Test
    public void theCloudShelfListsTheCloudBooksAndDeletesASelectedOne() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view);
        pass(15);
        // Login happens after the main screen is up, so the shelf fills in later, which the await
        // below waits for.
        logIn("13800000001", "reader123");
        await(() -> tappable(shelf, "星河旅人") != null && tappable(shelf, "长安花信") != null);

        tap(main.findViewById(R.id.iv_plus));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The cloud entry is found by its id, not its text.
        tap(menu.findViewById(R.id.shelf_menu_cloud_manager));
        CloudShelfActivity cloud = open(CloudShelfActivity.class);
        View page = cloud.getWindow().getDecorView();
        await(() -> tappable(page, "星河旅人") != null);
        assertNotNull(tappable(page, "长安花信"));

        tap(cloud.manageButton); // 管理: batch mode, nothing selected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        tap(cloud.deleteButton);
        // Compared after the earlier toast has run out, so this is the refusal's text.
        assertEquals("请选择要删除的书", ShadowToast.getTextOfLatestToast());

        tap(tappable(page, "星河旅人"));
        // The delete label counts the selection: one tap gives 删除(1).
        assertEquals("删除(1)", cloud.deleteButton.getText().toString());
        tap(cloud.deleteButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(tappable(confirm.getWindow().getDecorView(), "删除"));
        // The page losing the book, keeping the other, and the server losing entry 10001 are
        // awaited together, as they follow the tap.
        await(() -> tappable(page, "星河旅人") == null && tappable(page, "长安花信") != null
                && !ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertNotNull(tappable(page, "长安花信"));

        // The book is still on this device: the footer offers to sync it back to the cloud.
        await(() -> cloud.syncRetryButton.isShown());
        // The footer counts one book, matching the single book deleted from the cloud but kept
        // locally.
        assertEquals("1", cloud.countText.getText().toString());
        tap(cloud.syncRetryButton);
        // Syncing puts 星河旅人 back in the list and on the server, and hides the sync button.
        await(() -> tappable(page, "星河旅人") != null);
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertFalse(cloud.syncRetryButton.isShown());
    }
}
