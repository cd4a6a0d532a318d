/*
 * Checks batch deletion for a signed-in reader with two shelf books, reading both the main
 * screen's shelf and the backend's shelf entries. The path runs from the plus menu's 批量管理 entry to
 * the manager page, where delete is first pressed with nothing chosen and then with one book
 * chosen and confirmed. Confirming finishes the manager at once, so the shelf and server changes
 * are awaited afterwards.
 */
package com.telsavo.reader.ui.shelf.batchmanager;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.shelfOf;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J-SHELF-04: from the shelf menu's batch management, deleting a selected book takes it off the shelf, out of
 * the local store and off the user's cloud shelf; deleting with nothing selected is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShelfBatchManagerTest {

    @Test
    public void deletingASelectedBookTakesItOffTheShelfAndTheCloud() throws Exception {
        ActivityMain main = mainScreen();
        // The shelf view returned here, holding the two named books, is what the final checks read
        // after the manager closes.
        View shelf = shelfOf(main, "13800000001", "reader123", "星河旅人", "长安花信");

        tap(main.findViewById(R.id.iv_plus));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(tappable(menu.getWindow().getDecorView(), "批量管理"));
        ActivityShelfBatchManager manager = open(ActivityShelfBatchManager.class);
        View page = manager.getWindow().getDecorView();
        await(() -> tappable(page, "星河旅人") != null);
        // The switch is in the row's layout but is not shown for this book.
        assertFalse(row(page, "星河旅人").findViewById(R.id.shelf_listening_switch).isShown()); // no bare reminder switch

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        tap(manager.findViewById(R.id.btn_delete));
        // With nothing selected, delete only shows this toast and the manager stays open.
        assertEquals("您尚未选择删除的书籍", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());

        tap(tappable(page, "星河旅人"));
        // One tap updates the counter at once, before any delete.
        assertEquals("已选1项", ((TextView) manager.findViewById(R.id.tv_selected_count)).getText().toString());
        // Checked and unchecked boxes draw different colours, which is how the selection is seen
        // here.
        assertNotEquals(boxColour(page, "星河旅人"), boxColour(page, "长安花信")); // the chosen book's box shows it
        tap(manager.findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(tappable(confirm.getWindow().getDecorView(), "删除"));
        // Confirming closes the manager right away; the checks below wait for the shelf and the
        // server instead.
        assertTrue(manager.isFinishing());

        // Waits for both the shelf row to vanish and the server's entry for book 10001 to go.
        await(() -> tappable(shelf, "星河旅人") == null
                && !ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        assertNull(tappable(shelf, "星河旅人"));
        assertNotNull(tappable(shelf, "长安花信"));
        assertFalse(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10001));
        // The unselected book's entry, 10003, stays on the cloud shelf.
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10003));
    }

    /**
     * Reads the colour of the checkbox's current button drawable, which follows the checked state;
     * the cast requires that drawable to be a GradientDrawable.
     */
    private static int boxColour(View page, String book) {
        CheckBox box = row(page, book).findViewById(R.id.cb_check);
        return ((GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
    }
}
