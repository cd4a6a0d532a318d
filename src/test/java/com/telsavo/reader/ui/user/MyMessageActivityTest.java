package com.telsavo.reader.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** J-MSG-01: the message hub lists the signed-in user's private conversations; a long press deletes one; the system entry opens the system messages. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void listsPrivateMessagesDeletesOneAndOpensSystemMessages() throws Exception {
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
        View root = hub.getWindow().getDecorView();
        await(() -> find(root, "《星河旅人》第三章你看了吗？") != null);
        TextView latest = find(root, "《星河旅人》第三章你看了吗？");
        assertNotNull("the latest private message is listed", latest);
        assertNotNull(find(root, "夜读人"));

        assertTrue(((View) latest.getParent()).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "删除").performClick();
        await(() -> find(root, "夜读人") == null);
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/msg/pri/del")));
        assertNull("the deleted conversation is gone", find(root, "夜读人"));

        ((View) find(root, "系统消息").getParent()).performClick();
        assertEquals(SystemMsgActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
