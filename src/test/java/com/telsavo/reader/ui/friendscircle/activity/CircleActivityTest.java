package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;

import app.badge.BadgeDialog;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J-CIRCLE-04: the hot circles from the server; following one there puts it on the followed list, and the badge
 * pop-up tells of the badges it earned (J-CIRCLE-09); quitting it from that list unfollows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleActivityTest {

    /** The rows of the list on the pager's current page. */
    private static ListView rows(CircleActivity page) {
        ViewPager pager = page.findViewById(R.id.view_pager_0fc4);
        PullToRefreshListView list = page.fragments.get(pager.getCurrentItem()).getView().findViewById(R.id.listview);
        return list.getRefreshableView();
    }

    @Test
    public void followAHotCircle() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circleType", 1);
        CircleActivity page = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
        await(() -> lines(page.getWindow().getDecorView()).contains("长安花信书友圈\n"));
        String hot = lines(rows(page));
        assertTrue(hot, hot.contains("星河旅人书友圈\n") && hot.contains("长安花信书友圈\n"));

        // Follow the second hot circle: the server keeps it and the row shows it followed.
        View row = null;
        for (int i = 0; i < rows(page).getChildCount(); i++) {
            if (lines(rows(page).getChildAt(i)).startsWith("长安花信书友圈\n")) row = rows(page).getChildAt(i);
        }
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the app's repeated-tap guard
        row.findViewById(R.id.lzbq_tv_follow).performClick();
        await(() -> user.forums.contains(20003L) && lines(rows(page)).contains("已关注\n"));
        assertTrue(user.forums.contains(20003L));
        // The follow earns 志同道合: the badge pop-up tells of it with the reader's other badges not yet told of
        // (for books read, books on the shelf and posts in the circles).
        await(() -> ShadowDialog.getLatestDialog() instanceof BadgeDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜，您已获得4枚徽章"));
        ShadowDialog.getLatestDialog().dismiss();

        // Opened again on its followed tab, the page lists it.
        CircleActivity again = Robolectric.buildActivity(CircleActivity.class, intent.putExtra("circleType", 0)).setup().get();
        await(() -> lines(rows(again)).contains("长安花信书友圈\n"));
        String followed = lines(rows(again));
        assertTrue(followed, followed.contains("长安花信书友圈\n") && !followed.contains("星河旅人书友圈\n"));
        assertEquals(1, ReaderServer.requests().stream().filter(r -> r.startsWith("/api/forum/nc ")).count());

        // Quit there (已关注, then 确定): the server no longer has it followed.
        tap(tappable(rows(again), "已关注"));
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        tap(tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        await(() -> !user.forums.contains(20003L));
    }
}
