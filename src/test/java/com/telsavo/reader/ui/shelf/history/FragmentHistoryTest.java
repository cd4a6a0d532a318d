package com.telsavo.reader.ui.shelf.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.telsavo.reader.utils.toast.CustomToastDialog;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J-SHELF-08: the reading-history tab lists the books the user read (from the stand-in server), marks the
 * ones on the shelf, and adds one that is not to the shelf, locally and in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHistoryTest {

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

    /** The history row (a child of the list under root) that shows the book name. */
    static String tip(ActivityMain main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomToastDialog && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.tv_custom_toast_dialog)).getText().toString();
            }
        }
        return null;
    }

    static View row(View root, String name) {
        View v = tappable(root, name);
        while (v != null && v != root && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v == root ? null : v;
    }

    @Test
    public void historyListsReadBooksAndAddsOneToTheShelf() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = main.getWindow().getDecorView();
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_login_tab_password));
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        tap(login.findViewById(R.id.user_login_submit));
        await(() -> tappable(root, "星河旅人") != null);

        tap(tappable(root, "浏览历史"));
        View history = root.findViewById(R.id.pull_refresh_recycler_view);
        await(() -> row(history, "雾港来信") != null && row(history, "星河旅人") != null
                && tappable(row(history, "星河旅人"), "去阅读") != null);
        View read = row(history, "雾港来信");
        assertNotNull(read);
        assertNotNull(tappable(row(history, "星河旅人"), "去阅读"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        tap(tappable(read, "加入书架"));
        await(() -> ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));
        // The add is confirmed by a toast, or by the welfare task's tip when the add finished that task first.
        await(() -> tip(main) != null || "已成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(tip(main)), "「加入书架」任务完成，去福利中心领取10积分".equals(tip(main))
                || "已成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ReaderServer.data().userByMobile("13800000001").shelfEntries.containsKey(10002));

        tap(tappable(root, "书架"));
        View shelf = root.findViewById(R.id.pull_refresh_view);
        await(() -> tappable(shelf, "雾港来信") != null);
        assertNotNull(tappable(shelf, "雾港来信"));
    }
}
