package com.telsavo.reader.ui.user.author.works;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** J-ROLE-03: a role tapped in the book's role list opens its card: summary, tags, relations and likes from the server; its close button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleDesActivityTest {

    @Test
    public void roleCardFromTheList() throws Exception {
        consented();
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleListActivity.class).putExtra("bookId", 10001L);
        RoleListActivity list = Robolectric.buildActivity(RoleListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.role_list_recycler);
        await(() -> rows.getChildCount() == 3);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the app's repeated-tap guard
        rows.getChildAt(1).performClick();
        RoleDesActivity card = open(RoleDesActivity.class);
        View root = card.getWindow().getDecorView();
        await(() -> lines(root).contains("师徒\n"));
        String shown = lines(root);
        assertTrue(shown, shown.contains("老领航员年轻时跑遍了星河的航道，如今把所学都教给了沈舟。\n"));
        assertTrue(shown, shown.contains("见多识广\n"));
        assertTrue(shown, shown.contains("老领航员-沈舟\n"));
        // Its head: the role's name and type, its picture, its tags in a row and its description.
        assertEquals("老领航员", ((TextView) card.findViewById(R.id.tv_role_name)).getText().toString());
        assertEquals("配角", ((TextView) card.findViewById(R.id.tv_role_type)).getText().toString());
        assertEquals(1, ((ViewPager) card.findViewById(R.id.vp_role_image)).getAdapter().getCount());
        assertTrue(texts(card.findViewById(R.id.ll_role_marks)).contains("见多识广"));
        assertTrue(shown, shown.contains("星港关闭后仍守着灯塔的老人，认得星图上的每一条航线。\n"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/bookrole/detail ") && r.contains("roleId=2")));
        // Its likes: the role's total from the detail; a tap likes it.
        TextView likes = card.findViewById(R.id.tv_role_like);
        assertEquals("3", likes.getText().toString());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the app's repeated-tap guard
        likes.performClick();
        await(() -> "4".contentEquals(likes.getText()));
        // Its title bar's close button shows its art and closes the card.
        ImageView close = card.findViewById(R.id.iv_bar_left);
        assertNotNull(close.getDrawable());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        close.performClick();
        assertTrue(card.isFinishing());
    }
}
