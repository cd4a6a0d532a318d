package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import app.constant.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-CIRCLE-09: a reader's badge wall counts the badges the server finds earned (shelf, reading, posts); a badge not
 * yet earned opens its detail, whose button leads to the circle tab where it is earned; the wall's share sheet sends its
 * link.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeWallActivityTest {

    @Test
    public void wallDetailAndTheWayToEarnIt() throws Exception {
        consented();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeWallActivity.class).putExtra("userId", 10086001L);
        BadgeWallActivity wall = Robolectric.buildActivity(BadgeWallActivity.class, intent).setup().get();
        GridView grid = wall.findViewById(R.id.badge_grid);
        await(() -> grid.getCount() == 4);
        assertEquals("青山读者", ((TextView) wall.findViewById(R.id.bottom_view_0f76)).getText().toString());
        assertEquals("3", ((TextView) wall.findViewById(R.id.badge_count_text)).getText().toString());
        // The title bar's title lies below the bar's status-bar padding, which clips what lies above it.
        View bar = wall.findTitleBar();
        int[] barAt = new int[2];
        int[] titleAt = new int[2];
        bar.getLocationInWindow(barAt);
        wall.findViewById(R.id.title_0f11).getLocationInWindow(titleAt);
        assertTrue(titleAt[1] - barAt[1] >= bar.getPaddingTop());
        // The wall's head (name, count, 徽章规则) starts below the bar.
        int[] ruleAt = new int[2];
        wall.findViewById(R.id.rule_link).getLocationInWindow(ruleAt);
        assertTrue(ruleAt[1] >= barAt[1] + bar.getHeight());

        // 志同道合 (following a circle) is not earned: its detail says so and offers the way to the circles.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BadgeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("badgeType", 0));
        BadgeDetailActivity detail = Robolectric.buildActivity(BadgeDetailActivity.class, next).setup().get();
        TextView status = detail.findViewById(R.id.status_text);
        await(() -> "未获得".contentEquals(status.getText()));
        assertEquals("志同道合", ((TextView) detail.findViewById(R.id.badge_title)).getText().toString());
        View go = detail.findViewById(R.id.action_button);
        assertTrue(go.isShown());
        go.performClick();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("goto_circle_home", false));

        // The wall's share button opens its share sheet, whose 更多 sends the wall's title and link.
        wall.findViewById(R.id.btn_setting).performClick();
        await(() -> wall.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment") != null);
        View sheet = ((DialogFragment) wall.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment"))
                .getDialog().getWindow().getDecorView();
        RecyclerView platforms = sheet.findViewById(R.id.recycler_view_08f7);
        platforms.scrollToPosition(platforms.getAdapter().getItemCount() - 1);
        await(() -> find(sheet, "更多") != null);
        ((View) find(sheet, "更多").getParent()).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("青山读者的书城徽章墙" + ApiUrls.badgeShareUrl + 10086001L, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
