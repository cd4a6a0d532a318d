/*
 * Tests sharing book 10001 from its cover. It first waits for the share set-up request and lets
 * its reply land, then taps share and finds the dialog fragment by its tag. The sheet shows the
 * book's title and author, and tapping WeChat gives the not-installed toast. The last platform,
 * 更多, must be scrolled into view before it can be found and tapped. That tap starts an ACTION_SEND
 * intent whose text is checked, and afterwards the sheet must be gone or hidden.
 */
package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

import app.constant.ApiUrls;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-SHARE-01: the cover's share button shows the book's share card; the share text comes from the server's
 * share set-up and goes out with the book's link through the system share; WeChat, not installed here, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShareDialogFragmentTest {

    @Test
    public void theBookIsSharedWithTheServersText() throws Exception {
        Application app = consented();
        BookCoverActivity cover = cover(10001);
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/activity/shareInfo")));
        Thread.sleep(600);  // the share set-up's reply, and past the fast-click guard
        // Runs the main-thread work the reply posted, so the share text is set before the button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        cover.findViewById(R.id.share_button).performClick();
        await(() -> cover.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment") != null);
        // The sheet's rows are drawn in the dialog's own window, so they are searched from its
        // decor view, not the activity's.
        View sheet = ((BookShareDialogFragment) cover.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment"))
                .getDialog().getWindow().getDecorView();
        await(() -> find(sheet, "微信") != null);
        assertNotNull(find(sheet, "星河旅人"));
        assertNotNull(find(sheet, "林远"));

        ((View) find(sheet, "微信").getParent()).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        RecyclerView platforms = sheet.findViewById(R.id.recycler_view_08f7);
        // 更多 is the last row; until the list scrolls to it, it may not be bound to a view that
        // find can reach.
        platforms.scrollToPosition(platforms.getAdapter().getItemCount() - 1);
        await(() -> find(sheet, "更多") != null);
        ((View) find(sheet, "更多").getParent()).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the book title in 《》, then the author, then the preview URL with the
        // book id: 《星河旅人》林远 + bookPreviewUrl + 10001.
        assertEquals("《星河旅人》林远" + ApiUrls.bookPreviewUrl + 10001, send.getStringExtra(Intent.EXTRA_TEXT));
        // Either outcome counts as closed: the fragment removed, or still held by the manager but
        // not visible.
        assertTrue(cover.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment") == null
                || !cover.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment").isVisible());
    }
}
