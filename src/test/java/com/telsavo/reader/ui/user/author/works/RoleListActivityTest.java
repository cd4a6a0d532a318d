package com.telsavo.reader.ui.user.author.works;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ReaderSteps;
import com.telsavo.reader.ui.user.login.LoginTempActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * J-ROLE-02: a book's roles from the stand-in server, opened from the reader's menu; liking one asks a guest to log in
 * and counts for a user; the list lies below its title bar, whose back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleListActivityTest {

    /** The app drops a tap that follows another within half a second. */
    private static void pastTapGuard() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static RoleListActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleListActivity.class).putExtra("bookId", 10001L);
        RoleListActivity page = Robolectric.buildActivity(RoleListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.role_list_recycler);
        await(() -> list.getChildCount() == 3);
        return page;
    }

    private static TextView row(RoleListActivity page, int i, int id) {
        return ((RecyclerView) page.findViewById(R.id.role_list_recycler)).getChildAt(i).findViewById(id);
    }

    @Test
    public void rolesListedAndLiked() throws Exception {
        // The reader's menu shows the role button of a book that has roles; it opens the book's role list.
        ActivityRead read = ReaderSteps.openReader(10001);
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        View roles = read.findViewById(R.id.menu_button_view);
        assertTrue(roles.isShown());
        pastTapGuard();
        roles.performClick();
        assertEquals(10001L, AppSteps.open(RoleListActivity.class).getIntent().getLongExtra("bookId", 0));

        RoleListActivity page = open();
        assertEquals("沈舟", row(page, 0, R.id.character_name).getText().toString());
        assertEquals("老领航员", row(page, 1, R.id.character_name).getText().toString());
        assertEquals("8", row(page, 0, R.id.character_like_num).getText().toString());
        // The first row lies below the title bar, whose back button closes the page.
        int[] bar = new int[2];
        int[] first = new int[2];
        View header = page.findViewById(R.id.header_title_view);
        header.getLocationInWindow(bar);
        ((RecyclerView) page.findViewById(R.id.role_list_recycler)).getChildAt(0).getLocationInWindow(first);
        assertTrue(first[1] >= bar[1] + header.getHeight());

        // A guest's like is refused by the server: the app sends them to log in, the count stays.
        pastTapGuard();
        row(page, 0, R.id.character_like_num).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginTempActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("8", row(page, 0, R.id.character_like_num).getText().toString());

        loggedIn("13800000001");
        pastTapGuard();
        row(page, 0, R.id.character_like_num).performClick();
        await(() -> "9".equals(row(page, 0, R.id.character_like_num).getText().toString()));
        assertEquals("9", row(page, 0, R.id.character_like_num).getText().toString());

        // The like is kept by the server: the list opened again shows it.
        RoleListActivity again = open();
        assertTrue(row(again, 0, R.id.character_like_num).getText().toString().equals("9"));
        pastTapGuard();
        again.findViewById(R.id.left_back).performClick();
        assertTrue(again.isFinishing());
    }
}
