package com.telsavo.reader.ui.shelf.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginActivity;

import app.book.manager.BookManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J-SHELF-05: the book menu's "move to group" with no group yet asks for a new group's name (an empty one is
 * refused); the named group takes the book, is kept locally and synced to the server, shows on the shelf in
 * the book's place, and opens to a page of its books.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfGroupActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
    public void aBookMovedIntoANewGroupShowsAsThatGroupWhichOpensToIt() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View shelf = main.findViewById(R.id.pull_refresh_view);
        await(() -> false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("reader123");
        login.findViewById(R.id.user_login_submit).performClick();
        await(() -> withText(shelf, "星河旅人") != null);

        View row = withText(shelf, "星河旅人");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共3帖子") != null);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Thread.sleep(600);
        View item = withText(menu, "移动到分组");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog(); // no group yet: straight to naming a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        Thread.sleep(600);
        edit.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.name)).setText("玄幻");
        Thread.sleep(600);
        edit.findViewById(R.id.bt_ok).performClick();
        await(() -> withText(shelf, "玄幻") != null && ReaderServer.requests().stream()
                .anyMatch(r -> r.contains("\"groupName\":\"玄幻\",\"bookIdList\":\"10001\"")));
        assertNotNull(withText(shelf, "共1本"));
        assertNull(withText(shelf, "星河旅人"));
        assertNotNull(withText(shelf, "长安花信"));
        assertEquals("玄幻", BookManager.getInstance(RuntimeEnvironment.getApplication()).getBook(10001).getGroupName());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/shelf/sync")
                && r.contains("\"groupName\":\"玄幻\",\"bookIdList\":\"10001\"")));

        View group = withText(shelf, "玄幻");
        while (!(group.getParent() instanceof RecyclerView)) {
            group = (View) group.getParent();
        }
        Thread.sleep(600);
        group.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("玄幻", next.getStringExtra("bookGroupName"));
        BookShelfGroupActivity page = Robolectric.buildActivity(BookShelfGroupActivity.class, next).setup().get();
        View books = page.findViewById(R.id.rv_bookgroup);
        await(() -> withText(books, "星河旅人") != null);
        assertNotNull(withText(books, "星河旅人"));
        assertNull(withText(books, "长安花信"));
    }
}
