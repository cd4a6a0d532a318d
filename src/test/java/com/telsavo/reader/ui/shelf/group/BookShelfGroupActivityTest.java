/*
 * One test drives the book menu's move-to-group flow on a logged-in shelf, then checks the new
 * group in the shelf view, in the local book store and in the server's recorded requests. The
 * steps depend on their order: the naming dialog is taken as the latest dialog right after the
 * menu click, and the group row tapped at the end supplies the intent that builds the group page.
 * Idling the main looper between steps lets posted UI work and toasts run before each check.
 */
package com.telsavo.reader.ui.shelf.group;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.bookMenu;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.mainScreen;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.shelfOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telsavo.reader.R;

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

/**
 * J-SHELF-05: the book menu's "move to group" with no group yet asks for a new group's name (an empty one is
 * refused); the named group takes the book, is kept locally and synced to the server, shows on the shelf in
 * the book's place, and opens to a page of its books.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfGroupActivityTest {

    @Test
    public void aBookMovedIntoANewGroupShowsAsThatGroupWhichOpensToIt() throws Exception {
        View shelf = shelfOf(mainScreen(), "13800000001", "reader123", "星河旅人");
        View menu = bookMenu(shelf, "星河旅人", "共3帖子");
        Thread.sleep(600);
        View item = find(menu, "移动到分组");
        // The label that find returns may sit inside a container that takes the tap, so the loop
        // climbs parents until it reaches the first clickable view.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no group yet, the menu click opens the naming dialog directly, so the latest dialog
        // is that editor.
        Dialog edit = ShadowDialog.getLatestDialog(); // no group yet: straight to naming a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the log-in toast ends
        Thread.sleep(600);
        // Tapping OK while the name is still empty checks the refusal; idling afterwards lets the
        // toast post before its text is read.
        edit.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.name)).setText("玄幻");
        Thread.sleep(600);
        edit.findViewById(R.id.bt_ok).performClick();
        // Waits for both the group row on the shelf and a request body carrying the group name
        // with book id 10001, since either one can appear before the other.
        await(() -> find(shelf, "玄幻") != null && ReaderServer.requests().stream()
                .anyMatch(r -> r.contains("\"groupName\":\"玄幻\",\"bookIdList\":\"10001\"")));
        assertNotNull(find(shelf, "共1本"));
        // The moved book no longer has a row of its own on the shelf, while the book that was not
        // moved keeps its row.
        assertNull(find(shelf, "星河旅人"));
        assertNotNull(find(shelf, "长安花信"));
        assertEquals("玄幻", BookManager.getInstance(RuntimeEnvironment.getApplication()).getBook(10001).getGroupName());
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/shelf/sync")
                && r.contains("\"groupName\":\"玄幻\",\"bookIdList\":\"10001\"")));

        View group = row(shelf, "玄幻");
        Thread.sleep(600);
        group.performClick();
        // Robolectric records the started activity instead of launching it, so the group page is
        // built from this intent below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("玄幻", next.getStringExtra("bookGroupName"));
        BookShelfGroupActivity page = Robolectric.buildActivity(BookShelfGroupActivity.class, next).setup().get();
        View books = page.findViewById(R.id.rv_bookgroup);
        // The group page loads its list after setup, so the test waits before checking that only
        // the moved book is listed.
        await(() -> find(books, "星河旅人") != null);
        assertNotNull(find(books, "星河旅人"));
        assertNull(find(books, "长安花信"));
    }
}
