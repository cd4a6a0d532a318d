package com.telsavo.reader.ui.incentivetask;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-TASK-01 (me tab "zh://?id=36"): the welfare centre shows its title, back button and the reader's points below the status bar, and daily tasks with their
 * progress (it opens without a failure toast); the finished "share" task is claimed for its points, the others stay to do.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTaskCenterTest {

    private static String button(RecyclerView list, String title) {
        return ((TextView) row(list, title).findViewById(R.id.tv_to_do)).getText().toString();
    }

    /** Whether v's top lies at or below the bottom of above, on screen. */
    private static boolean below(View v, View above) {
        int[] at = new int[2];
        int[] upper = new int[2];
        v.getLocationInWindow(at);
        above.getLocationInWindow(upper);
        return at[1] >= upper[1] + above.getHeight();
    }

    @Test
    public void claimsTheFinishedTaskForItsPoints() throws Exception {
        consented();
        loggedIn("13800000001");

        ActivityTaskCenter centre = Robolectric.buildActivity(ActivityTaskCenter.class).setup().get();
        RecyclerView tasks = centre.findViewById(R.id.rcy_common_task);
        TextView points = centre.findViewById(R.id.tv_points_count);
        await(() -> row(tasks, "分享作品") != null && "120".contentEquals(points.getText()));
        assertEquals(4, tasks.getAdapter().getItemCount());
        // Its title and back button (with its art) lie below the status bar's strip, the points row below them.
        assertTrue(below(centre.findViewById(R.id.task_center_tv_title), centre.findViewById(R.id.header_title_view)));
        assertTrue(below(points, centre.findViewById(R.id.top_container)));
        assertTrue(((ImageView) centre.findViewById(R.id.back_btn)).getDrawable() != null);
        // its entry pop-up and lucky-draw checks are answered: no failure toast
        await(() -> sent("/api/comeInTaskPop") == 1 && sent("/api/activity/hasDrawPermission") >= 1);
        assertFalse(ShadowToast.showedToast("请求失败，请稍后重试"));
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
