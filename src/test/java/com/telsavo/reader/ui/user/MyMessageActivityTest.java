/*
 * Signs a user in, opens the message hub and waits for the latest private message and its sender
 * 夜读人. A long press on that row and 删除 in the dialog must remove the conversation and send a
 * delete request. A click on 系统消息 must start SystemMsgActivity, and a tap on 新增关注 must open the
 * follower list, where 夜读人's row shows the follow-back button.
 */
package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.AttentionMsgActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J-MSG-01: the message hub lists the signed-in user's private conversations; a long press deletes one; the system entry opens the system messages;
 * the new-follower entry lists who followed the user, each with a button to follow back. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void listsPrivateMessagesDeletesOneAndOpensSystemMessages() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        // Clears earlier started intents so the later checks see only activities launched from the
        // hub.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        await(() -> find(root, "《星河旅人》第三章你看了吗？") != null);
        TextView latest = find(root, "《星河旅人》第三章你看了吗？");
        assertNotNull("the latest private message is listed", latest);
        assertNotNull(find(root, "夜读人"));

        // The long press goes to the row, the text's parent; performLongClick returns true only
        // when a listener handled it.
        assertTrue(((View) latest.getParent()).performLongClick());
        // The latest dialog is the confirmation shown by the long press.
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "删除").performClick();
        // The row disappears only after the deletion completes, and the request check follows.
        await(() -> find(root, "夜读人") == null);
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/msg/pri/del")));
        assertNull("the deleted conversation is gone", find(root, "夜读人"));

        ((View) find(root, "系统消息").getParent()).performClick();
        // The click starts the system messages page directly, so the next started intent names it.
        assertEquals(SystemMsgActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // 夜读人 followed the user: the row (the user's, its follower 夜读人) offers to follow back.
        tap((View) find(root, "新增关注").getParent());
        // Opens the follower list that the tap launched.
        View follows = open(AttentionMsgActivity.class).getWindow().getDecorView();
        await(() -> find(follows, "夜读人") != null);
        View row = (View) find(follows, "夜读人").getParent();
        // The button is looked up inside this row, so it belongs to 夜读人's entry.
        assertTrue("the follow-back button shows", row.findViewById(R.id.rl_my_person_bottom_btn).isShown());
    }
}
