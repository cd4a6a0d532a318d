package com.telsavo.reader.utils.toast;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J-TASK-04: adding a book to the shelf from its cover reports the "add to shelf" task to the server; the
 * task's completion tip comes back and the cover shows it in the custom toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomToastDialogTest {

    private static CustomToastDialog toast(BookCoverActivity cover) {
        for (Fragment f : cover.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomToastDialog && f.getView() != null) return (CustomToastDialog) f;
        }
        return null;
    }

    @Test
    public void addingToTheShelfReportsTheTaskAndShowsItsTip() throws Exception {
        consented();
        loggedIn("13800000001");

        BookCoverActivity cover = cover(10002);
        awaitServed(() -> cover.book != null && cover.addShelfButton.isEnabled());
        Thread.sleep(600);
        cover.addShelfButton.performClick();
        awaitServed(() -> toast(cover) != null);

        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/welfare/task/finish")
                && r.contains("taskActionScene=SCENE_ADD_BOOK_SHELF")));
        CustomToastDialog shown = toast(cover);
        assertNotNull(shown);
        assertEquals("「加入书架」任务完成，去福利中心领取10积分",
                ((TextView) shown.getView().findViewById(R.id.tv_custom_toast_dialog)).getText().toString());
    }
}
