package com.telsavo.reader.ui.shelf.filter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J-SHELF-06: the shelf filter narrows the user's shelf books by serial status and reading progress, and
 * says so when no book matches.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFilterActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A person's tap: the app drops taps that follow the last one too closely. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tappable view (the text's nearest clickable ancestor) showing text under v, or null. */
    static View tappable(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void filtersNarrowTheShelfBooks() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view); // the shelf's list
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_login_tab_password));
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        tap(login.findViewById(R.id.user_login_submit));
        await(() -> tappable(shelf, "星河旅人") != null && tappable(shelf, "长安花信") != null);

        BookShelfFilterActivity filter = Robolectric.buildActivity(BookShelfFilterActivity.class).setup().get();
        View page = filter.getWindow().getDecorView();
        await(() -> tappable(page, "长安花信") != null);
        assertNotNull(tappable(page, "星河旅人"));

        tap(tappable(page, "完结"));
        await(() -> tappable(page, "星河旅人") == null);
        assertNull(tappable(page, "星河旅人"));
        assertNotNull(tappable(page, "长安花信"));

        tap(tappable(page, "连载"));
        await(() -> tappable(page, "长安花信") == null);
        assertNull(tappable(page, "长安花信"));
        assertNotNull(tappable(page, "星河旅人"));

        tap(tappable(page, "已读完"));
        await(() -> tappable(page, "星河旅人") == null);
        assertNull(tappable(page, "星河旅人"));
        assertTrue(filter.findViewById(R.id.empty_frame_layout).isShown());
    }
}
