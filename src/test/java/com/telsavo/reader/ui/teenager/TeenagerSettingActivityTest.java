/*
 * Walks a signed-in user through teenager mode, from the me tab's prompt to the settings page and
 * then to a four-digit password entered twice. The user then gets the three-tab teenager pager and
 * its store, and finally closes the mode. Closing is tried first with a wrong password, then with
 * one injected server failure, and only then succeeds; each step is checked through
 * TeenagerManager's mode flag and the server's request log. Each password page is built from the
 * intent the previous click started, taken with next(), so the steps must run in this order.
 */
package com.telsavo.reader.ui.teenager;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.home.TeenagerPagerAdapter;
import com.telsavo.reader.ui.teenager.password.TeenagerPasswordActivity;
import com.telsavo.reader.view.dialog.TeenagerDialogFragment;

import app.teenager.TeenagerManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J-SET-04: from the me tab's prompt (its settings button below the title bar), a signed-in user turns teenager mode on with a password (confirmed twice), gets the teenager pager, and turns it off again; a wrong password does not. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerSettingActivityTest {

    /**
     * Depth-first search of the view tree that returns true once any TextView's text equals the
     * given string exactly; a view that is neither a TextView nor a ViewGroup returns false.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Types one digit a box, then taps the submit button (after the app's 500 ms double-tap guard). */
    private static void enter(Activity page, String digits) throws InterruptedException {
        // The four boxes in order; digits needs at least four characters, or substring throws.
        int[] boxes = {R.id.pwd_input1, R.id.pwd_input2, R.id.pwd_input3, R.id.pwd_input4};
        for (int i = 0; i < 4; i++) {
            ((EditText) page.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
        Thread.sleep(600);
        page.findViewById(R.id.submit_button_0afd).performClick();
    }

    private static TeenagerDialogFragment prompt(ActivityMain main) {
        // The prompt may sit in the activity's own fragment manager or in the child manager of one
        // of its fragments; once f is found, the remaining pages are not searched.
        androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(TeenagerDialogFragment.TAG);
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (f == null) f = page.getChildFragmentManager().findFragmentByTag(TeenagerDialogFragment.TAG);
        }
        // Returns null when no prompt is found, which the callers' null checks rely on.
        return (TeenagerDialogFragment) f;
    }

    @Test
    public void teenagerModeOnWithAPasswordAndOffOnlyWithThatPassword() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        next();

        // The me tab prompts for teenager mode (the start-up reply keeps reminders on); 进入青少年模式 opens its settings.
        await(() -> sent("/api/push/startup") > 0);
        ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
        home.tabLayout.getTabAt(3).select();
        // Both the fragment and its view must exist before its button can be looked up.
        await(() -> prompt(home) != null && prompt(home).getView() != null);
        // Clears earlier started intents so the activity opened next is the one this tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(prompt(home).getView().findViewById(R.id.teenager_tv_open_setting));
        TeenagerSettingActivity setting = open(TeenagerSettingActivity.class);
        // Runs pending main-looper work so layout is complete before positions are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Its button lies below the title bar, not under it.
        int[] bar = new int[2];
        int[] button = new int[2];
        setting.findViewById(R.id.header_title_view).getLocationInWindow(bar);
        setting.findViewById(R.id.teenager_setting_activity).getLocationInWindow(button);
        // The button's top y must be at or below the bar's bottom edge.
        assertTrue(button[1] >= bar[1] + setting.findViewById(R.id.header_title_view).getHeight());
        // Waits past the app's 500 ms guard against quick repeated taps.
        Thread.sleep(600);
        setting.findViewById(R.id.teenager_setting_activity).performClick();
        TeenagerPasswordActivity first = Robolectric.buildActivity(TeenagerPasswordActivity.class, next()).setup().get();
        // Typing waits until the page's status request has reached the server.
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/app/teenager/model/status")));
        enter(first, "1234");
        TeenagerPasswordActivity confirm = Robolectric.buildActivity(TeenagerPasswordActivity.class, next()).setup().get();
        // The request count taken here limits the later check to requests sent from this point on.
        int before = ReaderServer.requests().size();
        enter(confirm, "1235");                       // not the same: refused before any request
        shadowOf(Looper.getMainLooper()).idle();
        // A mismatch empties the first box, and that empty text is how the refusal shows.
        assertEquals("", ((EditText) confirm.findViewById(R.id.pwd_input1)).getText().toString());
        enter(confirm, "1234");
        await(TeenagerManager::isTeenagerMode);
        assertTrue(TeenagerManager.isTeenagerMode());
        // skip(before) ignores every request sent before the mismatched attempt.
        assertTrue(ReaderServer.requests().stream().skip(before).anyMatch(r -> r.startsWith("/app/teenager/model/open")));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After a restart in teenager mode, the main screen uses the teenager adapter with three
        // tabs: index 1 is the store and index 2 is the personal page.
        assertTrue(main.pagerAdapter instanceof TeenagerPagerAdapter);
        assertEquals(3, main.tabLayout.getTabCount());
        main.tabLayout.getTabAt(1).select();                   // the teenager store: only the free book
        await(() -> shows(main.getWindow().getDecorView(), "月光咖啡馆"));
        assertTrue(shows(main.getWindow().getDecorView(), "月光咖啡馆"));
        // 星河旅人 is listed in the normal store, so its absence shows the teenager store is filtered.
        assertFalse(shows(main.getWindow().getDecorView(), "星河旅人"));
        main.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the teenager personal page; its root view holds a button with the same id as
        // the settings page's button.
        FragmentTeenagerPersonal me = (FragmentTeenagerPersonal) main.pagerAdapter.getFragment(2);
        Thread.sleep(600);
        me.rootView.findViewById(R.id.teenager_setting_activity).performClick();
        TeenagerPasswordActivity close = Robolectric.buildActivity(TeenagerPasswordActivity.class, next()).setup().get();
        // The size before the wrong attempt lets the wait below detect that attempt's request.
        int sent = ReaderServer.requests().size();
        enter(close, "9999");                         // wrong password: the server refuses, mode stays on
        // the refusal's reply clears the boxes
        await(() -> ReaderServer.requests().size() > sent
                && "".contentEquals(((EditText) close.findViewById(R.id.pwd_input1)).getText()));
        // The refused close leaves the mode on.
        assertTrue(TeenagerManager.isTeenagerMode());
        assertEquals("", ((EditText) close.findViewById(R.id.pwd_input1)).getText().toString());
        // The close path is set up to answer 502 once; the final attempt below succeeds, so only
        // this one fails.
        ReaderServer.data().failOnce.put("/app/teenager/model/close", 502);
        int failed = ReaderServer.requests().size();
        enter(close, "1234");                         // the server fails (502): mode stays on, its message shown
        // The wait ends on either the toast or the mode turning off, so a wrong outcome fails the
        // assertions instead of hanging.
        await(() -> ReaderServer.requests().size() > failed
                && (ShadowToast.showedToast("服务器繁忙，请稍后再试") || !TeenagerManager.isTeenagerMode()));
        assertTrue(TeenagerManager.isTeenagerMode());
        assertTrue(ShadowToast.showedToast("服务器繁忙，请稍后再试"));
        // The same password again, now that the injected failure is used up.
        enter(close, "1234");
        await(() -> !TeenagerManager.isTeenagerMode());
        assertFalse(TeenagerManager.isTeenagerMode());
    }
}
