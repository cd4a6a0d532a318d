/*
 * Opens the post editor with the extras the circle page passes, taps send with nothing typed and
 * checks the toast and that no thread-add request went out. It then fills title and body, sends
 * again and checks the new thread was appended to circle 20001 in the test server's data with that
 * title, content and author.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telsavo.reader.R;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J-CIRCLE-06: a text post written in a circle is refused while empty, then published to that circle. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void emptyPostRefusedThenTextPostPublished() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");
        // As the circle page's write button opens it (BaseCircleActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("circleId", 20001L).putExtra("whiteAuthority", false).putExtra("commentType", 0)
                .putExtra("invokedWithTask", true).putExtra("forumType", 0).putExtra("contentStr", "");
        CommentActivity post = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        Data.Circle circle = ReaderServer.data().circles.stream().filter(c -> c.forumId == 20001).findFirst().get();
        // The server's in-memory circle is read directly, so its size before sending is the
        // baseline for the added thread.
        int threads = circle.threads.size();

        post.findViewById(R.id.comment_edit_btn_comment).performClick();
        // Sleeping and then idling the main looper gives the refused send time to post its toast
        // and runs it before it is read.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您要发表的内容", ShadowToast.getTextOfLatestToast());
        // A count of zero for the add path shows the empty post stopped before reaching the
        // server.
        assertEquals(0, sent("/api/forumThread/t/add"));

        ((EditText) post.findViewById(R.id.comment_edit_et_title)).setText("第三章读后");
        ((EditText) post.findViewById(R.id.comment_edit_et_comment)).setText("飞船起飞那段写得真好，期待后面的星图。");
        post.findViewById(R.id.comment_edit_btn_comment).performClick();
        // The editor finishing is taken as the sign that publishing completed, after which the
        // server data is checked.
        await(post::isFinishing);
        assertEquals(threads + 1, circle.threads.size());
        // The new thread sits at the old size as index: with 2 threads before, it is at index 2
        // and the size is 3.
        Data.Post added = circle.threads.get(threads);
        assertEquals("第三章读后", added.title);
        assertEquals("飞船起飞那段写得真好，期待后面的星图。", added.content);
        assertEquals(user.userId, added.userId);
    }
}
