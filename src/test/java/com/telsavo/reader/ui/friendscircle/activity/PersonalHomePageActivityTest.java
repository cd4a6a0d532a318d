package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.FragmentPersonal;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-CIRCLE-08: another reader's page (opened from a post's avatar) shows their profile, under 动态 their moments and
 * under 看帖 their threads from the server; following them asks a guest to log in and is sent for a user. The
 * reader's own page, opened from the me tab's profile card, counts whom they follow from the server, and opens
 * their follows, whose circles tab asks the server once when they follow none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalHomePageActivityTest {

    /** The text the page shows in this view, or null before the view is there. */
    private static String text(PersonalHomePageActivity page, int id) {
        TextView v = page.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void profileActivityAndFollow() throws Exception {
        consented();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class).putExtra("userId", 10086002L);
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup().get();
        await(() -> page.homeFragment != null && page.homeFragment.fragments.size() == 3
                && "夜读人".contentEquals(((TextView) page.findViewById(R.id.font_text_name)).getText()));
        // The name shows below the page's title bar, and each count over its word.
        int[] at = new int[2];
        page.findViewById(R.id.font_text_name).getLocationInWindow(at);
        assertTrue(at[1] >= page.findViewById(R.id.header_title_view).getHeight());
        assertEquals(2, texts(page.findViewById(R.id.first_relative)).size());

        // Scrolled down to the tabs, 动态 (the first) shows their moments: a thread they started, a reply they wrote.
        ListView list = page.homeFragment.listView;
        list.setSelection(list.getHeaderViewsCount() - 1);
        await(() -> tappable(list, "看帖") != null);
        View moments = page.homeFragment.fragments.get(0).getView();
        await(() -> lines(moments).contains("读完想找点类似的星际冒险，大家有推荐吗？\n")
                && lines(moments).contains("同感，星港的氛围写得很好。\n"));

        // 看帖 lists their threads, newest first.
        tap(tappable(list, "看帖"));
        View threads = page.homeFragment.fragments.get(1).getView();
        await(() -> lines(threads).contains("我猜是母亲留下的，大家怎么看？\n"));
        String shown = lines(threads);
        int newest = shown.indexOf("读完想找点类似的星际冒险，大家有推荐吗？\n");
        assertTrue(shown, newest >= 0 && newest < shown.indexOf("我猜是母亲留下的，大家怎么看？\n"));

        // A guest who taps follow is sent to log in.
        View follow = page.findViewById(R.id.layout_third);
        assertTrue(follow.isShown());
        follow.getLocationInWindow(at);                              // a bar at the foot of the page
        assertEquals(page.getWindow().getDecorView().getHeight(), at[1] + follow.getHeight());
        follow.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginTempActivity.class.getName(), next.getComponent().getClassName());

        Data.User user = loggedIn("13800000001");
        TextView followers = page.findViewById(R.id.fontTextSecond);
        follow.performClick();
        await(() -> "1".contentEquals(followers.getText()));
        assertEquals("1", followers.getText().toString());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/user/social/f ") && r.contains("u=10086002")));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> me.getView() != null && me.getView().findViewById(R.id.rl_logged_in).isShown());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(me.getView().findViewById(R.id.rl_logged_in));
        PersonalHomePageActivity own = open(PersonalHomePageActivity.class);
        await(() -> "青山读者".equals(text(own, R.id.font_text_name)) && "1".equals(text(own, R.id.fontTextFirst)));
        assertEquals("1", text(own, R.id.fontTextFirst));                // 夜读人, followed above
        assertEquals("0", text(own, R.id.fontTextSecond));

        // Their follows' page asks once for the circles they follow, of which they have none.
        tap(own.findViewById(R.id.first_relative));
        open(UserAttentionActivity.class);
        await(() -> sent("/api/forum/followList") >= 1);
        pass(3);
        assertEquals(1, sent("/api/forum/followList"));
    }
}
