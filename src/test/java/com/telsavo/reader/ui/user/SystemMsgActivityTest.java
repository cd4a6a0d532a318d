package com.telsavo.reader.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J-MSG-02: the system notices come from the server newest first; one with a zh link opens its book's cover. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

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
    public void listsSystemNoticesAndTheLinkedOneOpensTheBook() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "系统维护通知") != null);
        assertNotNull(find(root, "系统维护通知"));
        assertNotNull(find(root, "欢迎来到书城"));
        assertNotNull(find(root, "《星河旅人》更新提醒"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) find(root, "查看详情").getParent()).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCoverActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10001, started.getIntExtra("bookId", 0));
    }
}
