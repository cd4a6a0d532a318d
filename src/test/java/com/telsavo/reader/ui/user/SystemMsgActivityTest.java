package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-MSG-02: the system notices come from the server newest first; one with a zh link opens its book's cover. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    @Test
    public void listsSystemNoticesAndTheLinkedOneOpensTheBook() throws Exception {
        consented();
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
