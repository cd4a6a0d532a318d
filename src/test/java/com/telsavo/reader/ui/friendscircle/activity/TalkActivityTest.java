package com.telsavo.reader.ui.friendscircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.MyMessageActivity;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J-MSG-04: a conversation opened from the message hub shows both sides' messages as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {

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
    public void conversationShowsBothSides() throws Exception {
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
        View hubRoot = hub.getWindow().getDecorView();
        await(() -> find(hubRoot, "夜读人") != null);
        ((View) find(hubRoot, "夜读人").getParent().getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), opened.getComponent().getClassName());

        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, opened).setup().get();
        View root = talk.getWindow().getDecorView();
        await(() -> find(root, "你的书评写得真好，加个书友吧！") != null);
        assertNotNull(find(root, "夜读人"));
        assertNotNull(find(root, "《星河旅人》第三章你看了吗？"));
        assertNotNull("the user's own reply is shown too", find(root, "谢谢推荐，周末一起追更。"));
        assertTrue(ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/forumSystem/itemmsg/list") && r.contains("10086002")));
        assertNull("a conversation with a reader offers no feedback button", find(root, "继续反馈"));
    }
}
