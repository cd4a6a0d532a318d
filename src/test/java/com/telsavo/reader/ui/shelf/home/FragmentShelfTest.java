package com.telsavo.reader.ui.shelf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;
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
 * J-SHELF-01: the shelf tab of the main screen shows the books of the user who logs in (pulled from the
 * stand-in server's cloud shelf into the local store), and tapping one opens the reader on that book.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentShelfTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView under v that reads text, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theShelfShowsTheUsersBooksAndATapOpensOne() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = main.findViewById(R.id.pull_refresh_view); // the shelf's list
        await(() -> false);
        assertNull(withText(root, "星河旅人"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);

        // The log-in pulls the user's cloud shelf (10001, 10003) into the local store and onto the shelf.
        await(() -> withText(root, "星河旅人") != null && withText(root, "长安花信") != null);
        assertNotNull(withText(root, "星河旅人"));
        assertNotNull(withText(root, "长安花信"));
        assertNotNull(withText(root, "林远"));

        View row = withText(root, "星河旅人");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRead.class.getName(), reader.getComponent().getClassName());
        assertEquals(10001, reader.getIntExtra("bookId", -1));
    }
}
