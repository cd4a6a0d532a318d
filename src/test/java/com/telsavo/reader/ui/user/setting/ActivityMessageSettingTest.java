package com.telsavo.reader.ui.user.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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

import java.util.function.BooleanSupplier;

/** J-MSG-06: the notice kinds come from the server with the user's switches; turning one off is kept there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageSettingTest {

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

    private static CompoundButton switchOf(View root, String name) {
        return ((View) find(root, name).getParent()).findViewById(R.id.switch_right);
    }

    @Test
    public void listsNoticeSwitchesAndKeepsOneTurnedOff() throws Exception {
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

        ActivityMessageSetting settings = Robolectric.buildActivity(ActivityMessageSetting.class).setup().get();
        View root = settings.getWindow().getDecorView();
        await(() -> find(root, "新粉丝") != null);
        assertNotNull(find(root, "评论回复"));
        assertNotNull(find(root, "私信"));
        assertTrue(switchOf(root, "点赞").isChecked());

        switchOf(root, "点赞").performClick();
        await(() -> !switchOf(root, "点赞").isChecked()
                && ReaderServer.requests().stream().anyMatch(r -> r.contains("switchStatus=1")));
        assertFalse(switchOf(root, "点赞").isChecked());
        assertTrue(switchOf(root, "评论回复").isChecked());

        ActivityMessageSetting again = Robolectric.buildActivity(ActivityMessageSetting.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        await(() -> find(root2, "点赞") != null);
        assertFalse("the server keeps the switch off", switchOf(root2, "点赞").isChecked());
    }
}
