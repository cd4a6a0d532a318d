package com.telsavo.reader.ui.friendscircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.user.MyMessageActivity;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** J-MSG-03: "replies to me" lists the replies others left under the user's threads; one opens its post, one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CircleMsgActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void listsRepliesToMyThreadsOpensOneAndDeletesOne() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ((View) find(hub.getWindow().getDecorView(), "回复我的").getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleMsgActivity.class.getName(), opened.getComponent().getClassName());
        CircleMsgActivity list = Robolectric.buildActivity(CircleMsgActivity.class, opened).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "同感，星港的氛围写得很好。") != null);
        assertNotNull(find(root, "药味那段我也注意到了，坐等揭晓。"));
        assertNotNull(find(root, "青山读者：开篇太有画面感了"));
        assertNull("the user's own replies are no messages", find(root, "收藏了，等更新。"));

        find(root, "同感，星港的氛围写得很好。").performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPostDetails.class.getName(), post.getComponent().getClassName());

        Thread.sleep(600);  // past the app's fast-click guard
        find(root, "药味那段我也注意到了，坐等揭晓。").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "删除").performClick();
        await(() -> find(root, "药味那段我也注意到了，坐等揭晓。") == null);
        assertNull(find(root, "药味那段我也注意到了，坐等揭晓。"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/forumSystem/msg/del")));
    }
}
