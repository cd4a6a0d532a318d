package com.telsavo.reader.ui.incentivetask;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/**
 * J-TASK-02: the task centre's video task opens the reward video ("zh://?id=46"): the app asks the server
 * for the ad configuration and loads the video on the main screen; no ad host serves one here, so the user
 * is told it failed to load and no reward is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")   // all tasks on one screen
public class RewardVideoTaskTest {

    @Test
    public void theVideoTaskAsksForTheAdAndGrantsNothing() throws Exception {
        consented();
        loggedIn("13800000001");

        Robolectric.buildActivity(ActivityMain.class).setup();   // the main screen the ad helper shows on
        ActivityTaskCenter centre = Robolectric.buildActivity(ActivityTaskCenter.class).setup().get();
        RecyclerView tasks = centre.findViewById(R.id.rcy_common_task);
        TextView points = centre.findViewById(R.id.tv_points_count);
        await(() -> row(tasks, "看视频领积分") != null && "120".contentEquals(points.getText()));
        row(tasks, "看视频领积分").findViewById(R.id.tv_to_do).performClick();
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/ads/reward/video"))
                && "视频加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())
                && ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/welfare/task/check")));

        assertEquals("视频加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/welfare/task/check")));
        assertTrue(ReaderServer.requests().stream().noneMatch(r -> r.startsWith("/api/ads/finish/video")
                || r.startsWith("/api/welfare/task/reward")));
        assertEquals("120", points.getText().toString());
        assertEquals("去完成", ((TextView) row(tasks, "看视频领积分").findViewById(R.id.tv_to_do)).getText().toString());
    }
}
