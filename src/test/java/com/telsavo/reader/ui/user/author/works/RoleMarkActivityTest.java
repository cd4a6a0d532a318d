/*
 * A logged-in user goes from role 1's card to its full tag list and its full relation list. In
 * each list the user up-votes the second row, and reopening each page shows that the server kept
 * the vote. The open helper builds either page with the same extras the card sends, waits for
 * rows, and then clears the repeated-tap guard so the next tap counts. The cell helper reads a
 * view in a visible row of the list the two pages share.
 */
package com.telsavo.reader.ui.user.author.works;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** J-ROLE-04: a role's tags and relations from the server, each up-voted by a logged-in user and kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleMarkActivityTest {

    /** Opens the page as the role card's "all" links do, once its rows are there. */
    private static <T extends Activity> T open(Class<T> page, int rows) throws InterruptedException {
        // The extra keys are spelled "raleId" and "raleName", exactly as the pages read them; book
        // 10001, role 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("bookId", 10001L).putExtra("raleId", 1L).putExtra("raleName", "沈舟");
        T a = Robolectric.buildActivity(page, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.role_list_recycler);
        // This waits until at least this many rows are bound; the list's id is the same in both
        // page layouts.
        await(() -> list.getChildCount() >= rows);
        Thread.sleep(600);
        // The sleep moves the real clock, and idleFor moves the paused main looper, each by 600
        // ms, past the half-second window in which a second tap is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the app's repeated-tap guard
        return a;
    }

    private static TextView cell(Activity a, int row, int id) {
        // getChildAt gives the laid-out child at that index, which matches the data row only while
        // the list is not scrolled.
        return ((RecyclerView) a.findViewById(R.id.role_list_recycler)).getChildAt(row).findViewById(id);
    }

    @Test
    public void tagsAndRelationsUpVoted() throws Exception {
        consented();
        // Votes are sent as this logged-in account.
        loggedIn("13800000001");

        // The card of a role with more tags and relations than it shows links to all of each, in words.
        RoleDesActivity card = Robolectric.buildActivity(RoleDesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RoleDesActivity.class).putExtra("bookId", 10001L).putExtra("raleId", 1L)).setup().get();
        TextView allTags = card.findViewById(R.id.tv_mark_more);
        TextView allRelations = card.findViewById(R.id.tv_relation_more);
        // The links show only after the role's detail loads; isShown also needs every parent to be
        // visible.
        await(() -> allTags.isShown() && allRelations.isShown());
        assertEquals("全部标签", allTags.getText().toString());
        assertEquals("全部关系", allRelations.getText().toString());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        allTags.performClick();
        // The tap's intent carries role 1; the test then opens its own page with the helper
        // instead of using the started one.
        assertEquals(1L, AppSteps.open(RoleMarkActivity.class).getIntent().getLongExtra("raleId", 0));

        RoleMarkActivity marks = open(RoleMarkActivity.class, 2);
        assertEquals("执着", cell(marks, 0, R.id.mark_tag_name).getText().toString());
        assertEquals("沉默寡言", cell(marks, 1, R.id.mark_tag_name).getText().toString());
        cell(marks, 1, R.id.mark_like_num).performClick();
        // The count changes only when the server's reply comes back, so the test waits for the new
        // value.
        await(() -> "3".equals(cell(marks, 1, R.id.mark_like_num).getText().toString()));
        assertEquals("3", cell(marks, 1, R.id.mark_like_num).getText().toString());

        // The relations page takes the same intent as the tags page; its second row is the
        // relation that gets the vote.
        RoleRelationActivity relations = open(RoleRelationActivity.class, 2);
        assertEquals("沈舟-沈母", cell(relations, 1, R.id.relation_tag_character).getText().toString());
        assertEquals("母子", cell(relations, 1, R.id.relation_tag_name).getText().toString());
        cell(relations, 1, R.id.relation_like_num).performClick();
        await(() -> "2".equals(cell(relations, 1, R.id.relation_like_num).getText().toString()));
        assertEquals("2", cell(relations, 1, R.id.relation_like_num).getText().toString());

        // Both up-votes are kept by the server.
        assertEquals("3", cell(open(RoleMarkActivity.class, 2), 1, R.id.mark_like_num).getText().toString());
        // Each reopened page is a new activity that loads from the server again, so the raised
        // counts show the votes were stored, not just drawn on screen.
        assertEquals("2", cell(open(RoleRelationActivity.class, 2), 1, R.id.relation_like_num).getText().toString());
    }
}
