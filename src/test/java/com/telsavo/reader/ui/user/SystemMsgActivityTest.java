/*
 * Opens the system notice list and waits for three seeded notices. A hand-built pull down from the
 * list top must then show the refresh state and send another list request. Clicking the notice
 * with 查看详情 must start BookCoverActivity for book 10001. pullDown builds the touch events itself
 * and feeds them through the window's root view.
 */
package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-MSG-02: the system notices come from the server newest first; a pull from the top loads them again; one with a
 * zh link opens its book's cover. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    @Test
    public void listsSystemNoticesAndTheLinkedOneOpensTheBook() throws Exception {
        consented();
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "系统维护通知") != null);
        assertNotNull(find(root, "系统维护通知"));
        assertNotNull(find(root, "欢迎来到书城"));
        assertNotNull(find(root, "《星河旅人》更新提醒"));

        PullToRefreshListView pull = list.findViewById(R.id.sysmsg_list_view);
        // The request count before the pull lets the wait detect the reload.
        long asked = sent("/api/system/bcMessageList");
        pullDown(pull);
        // Checked straight after the gesture, before the reload reply can end the refresh.
        assertTrue("the pull shows the refresh header", pull.isRefreshing());
        // Waits for both a new request and the refresh to end, then checks the list again.
        await(() -> sent("/api/system/bcMessageList") > asked && !pull.isRefreshing());
        assertNotNull(find(root, "系统维护通知"));

        // Clears earlier started intents so the next one read is from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) find(root, "查看详情").getParent()).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), started.getComponent().getClassName());
        // A default of 0 makes a missing bookId fail.
        assertEquals(10001, started.getIntExtra("bookId", 0));
    }

    /** A finger's pull down from the top of the list: down, moves of 20 px, up 300 px lower. */
    private static void pullDown(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Dispatching from the root view lets parent views intercept the touch as they would for a
        // real finger.
        View window = list.getRootView();
        long t = SystemClock.uptimeMillis();
        // Starts 100 px in from the list's left edge and 10 px below its top.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 10, 0));
        // Fifteen moves of 20 px each, y offsets 20 to 300, timed at t+20 to t+300 ms.
        for (int y = 20; y <= 300; y += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 10 + y, 0));
        }
        // Lifts at 300 px below the start point (10 + 300 = 310), at t+320 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 310, 0));
        // Runs the work the gesture posted so the refresh state is set before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
