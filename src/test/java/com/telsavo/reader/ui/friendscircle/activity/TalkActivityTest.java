/*
 * From the message hub a logged-in reader opens the conversation with 夜读人 and checks that it shows
 * both sides' messages fetched from the server, the oldest once scrolled to the top, and none of
 * the feedback or password controls.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.MyMessageActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-MSG-04: a conversation opened from the message hub shows both sides' messages as the server keeps them, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {

    @Test
    public void conversationShowsBothSides() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        // Cleared so open below finds the TalkActivity that the row's click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        View hubRoot = hub.getWindow().getDecorView();
        // Hub rows load asynchronously; the click then goes to the name's grandparent, the view
        // that takes the row's click.
        await(() -> find(hubRoot, "夜读人") != null);
        ((View) find(hubRoot, "夜读人").getParent().getParent()).performClick();
        TalkActivity talk = open(TalkActivity.class);
        View root = talk.getWindow().getDecorView();
        await(() -> find(root, "谢谢推荐，周末一起追更。") != null); // it opens at the newest: the user's own reply
        assertNotNull(find(root, "夜读人"));
        assertNotNull(find(root, "《星河旅人》第三章你看了吗？"));
        // Only the newest messages show at first, so the list is scrolled to position 0 to bring
        // the first message into view before waiting for it.
        talk.recyclerView.scrollToPosition(0);
        await(() -> find(root, "你的书评写得真好，加个书友吧！") != null);
        // The request log must hold a list call for this conversation carrying the other reader's
        // id, 10086002.
        assertTrue(ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/forumSystem/itemmsg/list") && r.contains("10086002")));
        assertNull("a conversation with a reader offers no feedback button", find(root, "继续反馈"));
        assertNull("nor a password's boxes and their 确定", find(root, "确定"));
        assertNull(talk.findViewById(R.id.pwd_input1));
    }
}
