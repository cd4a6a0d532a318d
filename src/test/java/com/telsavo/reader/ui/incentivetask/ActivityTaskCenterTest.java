package com.telsavo.reader.ui.incentivetask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

import java.util.function.BooleanSupplier;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-TASK-01 (me tab "zh://?id=36"): the welfare centre shows the reader's points and daily tasks with their
 * progress; the finished "share" task is claimed for its points, the others stay to do.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTaskCenterTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String button(RecyclerView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.tv_to_do)).getText().toString();
    }

    @Test
    public void claimsTheFinishedTaskForItsPoints() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);

        ActivityTaskCenter centre = Robolectric.buildActivity(ActivityTaskCenter.class).setup().get();
        RecyclerView tasks = centre.findViewById(R.id.rcy_common_task);
        TextView points = centre.findViewById(R.id.tv_points_count);
        await(() -> row(tasks, "分享作品") != null && "120".contentEquals(points.getText()));
        assertEquals(4, tasks.getAdapter().getItemCount());
        assertEquals("领取", button(tasks, "分享作品"));
        assertEquals("去完成", button(tasks, "加入书架"));
        assertEquals("完成 0/30", ((TextView) row(tasks, "阅读30分钟").findViewById(R.id.tv_progress)).getText().toString());

        row(tasks, "分享作品").findViewById(R.id.tv_to_do).performClick();
        await(() -> "130".contentEquals(points.getText()) && row(tasks, "分享作品") != null
                && "已完成".equals(button(tasks, "分享作品")));
        assertEquals("130", points.getText().toString());
        assertEquals("已完成", button(tasks, "分享作品"));
        assertEquals("去完成", button(tasks, "加入书架"));
    }
}
