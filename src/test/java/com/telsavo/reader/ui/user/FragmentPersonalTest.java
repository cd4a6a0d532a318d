package com.telsavo.reader.ui.user;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.cover.BookSubscribeDialogFragment;
import com.telsavo.reader.ui.home.ActivityMain;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J-SET-01: the "Me" tab of a signed-in user shows that user's nickname, tickets and balance from the server, a book
 * to read next and the server's banners; back
 * on it after the whole book was subscribed on a cover, it shows the balance the purchase left.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest {

    @Test
    public void meTabShowsTheSignedInUsersNicknameAndBalance() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        assertTrue(AccountManager.getInstance().hasValidAccount());

        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> "100".contentEquals(me.tv_user_id.getText()));
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, me.rl_logged_in.getVisibility());
        assertEquals("青山读者", me.tv_nickname.getText().toString());
        assertEquals("100", me.tv_user_id.getText().toString());
        assertEquals("3", ((TextView) me.tv_right_1).getText().toString());
        assertEquals("1", me.tv_right_2.getText().toString());
        // A book to read next (one neither on the shelf nor read) and startup.json's banners.
        await(() -> find(me.getView(), "月光咖啡馆") != null && texts(me.getView()).stream().anyMatch(t -> t.startsWith("深夜书单")));
        assertNotNull(find(me.getView(), "月光咖啡馆"));
        // The banners' pages have room for their pictures and words (the banner had wrapped to its dots alone).
        assertTrue(me.banner.findViewById(R.id.fragment_personal_0d3c).getHeight() > 0);
        // The camera and settings buttons lie below the base screen's title bar, not under it.
        int[] bar = new int[2];
        me.getTopBarLayout().getLocationInWindow(bar);
        for (View button : new View[]{me.btn_camera, me.btn_setting}) {
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(at[1] + " < " + bar[1] + "+" + me.getTopBarLayout().getHeight(),
                    button.isShown() && at[1] >= bar[1] + me.getTopBarLayout().getHeight());
        }

        // A cover opens over the main screen (which the system pauses), the whole book is bought for 30 coins.
        screen.pause().stop();
        BookCoverActivity book = cover(10001);
        await(() -> find(book.getWindow().getDecorView(), "订阅全本") != null);
        tap(find(book.getWindow().getDecorView(), "订阅全本"));
        await(() -> book.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BookSubscribeDialogFragment && f.getView() != null));
        BookSubscribeDialogFragment subscribe = (BookSubscribeDialogFragment) book.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof BookSubscribeDialogFragment).findFirst().get();
        tap(subscribe.getPayButton());
        await(() -> ReaderServer.data().userByMobile("13800000001").balance == 70);
        book.finish();
        screen.restart().start().resume();
        await(() -> "70".contentEquals(me.tv_user_id.getText()));
        assertEquals("70", me.tv_user_id.getText().toString());
    }
}
