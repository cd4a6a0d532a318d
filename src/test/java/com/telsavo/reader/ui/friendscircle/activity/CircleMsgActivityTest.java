/*
 * Drives the message hub into the replies list as a logged-in reader, then checks which replies
 * appear, that tapping one starts the post page, and that a long press and the dialog's delete
 * remove another from the list and send a delete request to the test server. The steps share the
 * application's started-activity queue and the list's decor view, so their order matters: the
 * queue is cleared before the hub opens, and the reply is tapped before the delete so the next
 * started activity is the post page.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.user.MyMessageActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J-MSG-03: "replies to me" lists the replies others left under the user's threads; one opens its post, one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CircleMsgActivityTest {

    @Test
    public void listsRepliesToMyThreadsOpensOneAndDeletesOne() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        // Cleared so that open and getNextStartedActivity below see only the activities this test
        // starts, not any queued earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ((View) find(hub.getWindow().getDecorView(), "回复我的").getParent()).performClick();
        CircleMsgActivity list = open(CircleMsgActivity.class);
        View root = list.getWindow().getDecorView();
        // The replies load from the server after setup, so the first one is waited for before the
        // other rows are checked without waiting.
        await(() -> find(root, "同感，星港的氛围写得很好。") != null);
        assertNotNull(find(root, "药味那段我也注意到了，坐等揭晓。"));
        assertNotNull(find(root, "青山读者：开篇太有画面感了"));
        assertNull("the user's own replies are no messages", find(root, "收藏了，等更新。"));

        find(root, "同感，星港的氛围写得很好。").performClick();
        // Tapping a reply starts the post page rather than changing this list, so the started
        // intent is inspected instead of a view.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPostDetails.class.getName(), post.getComponent().getClassName());

        Thread.sleep(600);  // past the app's fast-click guard
        find(root, "药味那段我也注意到了，坐等揭晓。").performLongClick();
        // Idling the main looper lets the long press show its confirm dialog before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "删除").performClick();
        // The row goes away asynchronously, so it is waited on; the request log then shows the
        // delete reached the server.
        await(() -> find(root, "药味那段我也注意到了，坐等揭晓。") == null);
        assertNull(find(root, "药味那段我也注意到了，坐等揭晓。"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/forumSystem/msg/del")));
    }
}
