package com.telsavo.reader.ui.circle;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.blankButton;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-CIRCLE-05: a circle's post opens with its text and its replies from the stand-in server; a signed-in reader's
 * reply, typed in the input the post page opens, is published and shows in the list; its author likes a post (the
 * count rises) and deletes it from the page's menu (the server's confirmation shows, the post is gone). The start step
 * runs the splash's own steps (the reply's length limit comes with its start-up reply).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPostDetailsTest {

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ActivityPostDetails post(long circleId, long threadId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", circleId).putExtra("commentId", threadId);
        return Robolectric.buildActivity(ActivityPostDetails.class, intent).setup().get();
    }

    /** Whether a page's empty view (BaseLayout's header_empty) shows under v. */
    private static boolean emptyShown(View v) {
        if (v.getId() == R.id.header_empty_text && ((View) v.getParent()).isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (emptyShown(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The window of the dialog fragment the page shows, or null. */
    private static View dialogOf(ActivityPostDetails page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void aPostShowsItsRepliesTakesOneAndItsAuthorLikesAndDeletesIt() throws Exception {
        consented();
        ActivityPostDetails page = post(20001L, 300001L);
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "开篇太有画面感了") && shows(root, "同感，星港的氛围写得很好。") && shows(root, "收藏了，等更新。"));
        assertTrue(shows(root, "开篇太有画面感了"));
        assertTrue(shows(root, "同感，星港的氛围写得很好。"));
        assertTrue(shows(root, "收藏了，等更新。"));
        assertFalse(page.isFinishing());                          // the post page stays open once its replies load
        // Its bar's buttons show their art; the reply box, the sort buttons and the circle's follow button their words.
        for (int id : new int[]{R.id.a6b, R.id.a6d, R.id.a6c}) {
            assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
        }
        for (int id : new int[]{R.id.tv_banner_count, R.id.b8j, R.id.b8k, R.id.b8l, R.id.tv_postcontent}) {
            assertTrue(((TextView) page.findViewById(id)).getText().length() > 0);
        }

        // A post with no replies shows no wordless button where its replies would be.
        ActivityPostDetails asked = post(20001L, 300004L);
        await(() -> shows(asked.getWindow().getDecorView(), "读完想找点类似的星际冒险，大家有推荐吗？")
                && emptyShown(asked.getWindow().getDecorView()));
        assertFalse(blankButton(asked.getWindow().getDecorView()));

        Data.User user = loggedIn("13800000001");                  // wrote post 300003, liked by 20
        ActivityPostDetails other = post(20001L, 300002L);
        View otherRoot = other.getWindow().getDecorView();
        await(() -> shows(otherRoot, "星图到底是谁留下的？") && shows(otherRoot, "我觉得是父亲留下的。"));
        assertTrue(shows(otherRoot, "我猜是母亲留下的，大家怎么看？"));
        assertTrue(shows(otherRoot, "我觉得是父亲留下的。"));

        tap(other.findViewById(R.id.iv_favorite_status));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_input_person_et)).setText("我也觉得是母亲。");
        tap(input.findViewById(R.id.chat_input_send_btn));
        await(() -> shows(otherRoot, "我也觉得是母亲。"));
        assertTrue(shows(otherRoot, "我也觉得是母亲。"));
        assertFalse(input.isShowing());

        // Its menu's report row says 举报, its confirmation asks about reporting, and the server keeps the report.
        tap(other.findViewById(R.id.a6c));
        await(() -> dialogOf(other) != null && tappable(dialogOf(other), "举报") != null);
        tap(tappable(dialogOf(other), "举报"));
        await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定举报这条评论吗？") != null);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        await(() -> ReaderServer.data().reports.stream().anyMatch(r -> r.get("threadId").equals(300002L)));
        assertEquals(user.userId, ReaderServer.data().reports.get(0).get("userId"));

        Data.Circle circle = ReaderServer.data().circles.get(1);
        Data.Post thread = circle.threads.get(0);
        ActivityPostDetails own = post(20003L, 300003L);
        View ownRoot = own.getWindow().getDecorView();
        View bar = ownRoot.findViewById(R.id.hh);                   // the bar under the post: replies, likes
        await(() -> shows(ownRoot, "海棠的伏笔") && find(bar, "20") != null);

        tap(bar.findViewById(R.id.tv_strlike));
        await(() -> thread.upvoters.contains(user.userId) && find(bar, "21") != null);
        assertEquals(21, thread.upvoteNum);
        assertNotNull(find(bar, "21"));

        tap(ownRoot.findViewById(R.id.a6c));                       // the page's menu
        await(() -> dialogOf(own) != null && tappable(dialogOf(own), "删除") != null);
        tap(tappable(dialogOf(own), "删除"));
        await(() -> ShadowDialog.getLatestDialog() != null
                && tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除") != null);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));   // confirmed
        await(() -> !circle.threads.contains(thread) && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(circle.threads.contains(thread));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
