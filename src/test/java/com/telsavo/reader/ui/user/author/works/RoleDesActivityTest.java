package com.telsavo.reader.ui.user.author.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-ROLE-03: a role tapped in the book's role list opens its card: summary, tags and relations from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleDesActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void roleCardFromTheList() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleListActivity.class).putExtra("bookId", 10001L);
        RoleListActivity list = Robolectric.buildActivity(RoleListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.role_list_recycler);
        await(() -> rows.getChildCount() == 3);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the app's repeated-tap guard
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoleDesActivity.class.getName(), next.getComponent().getClassName());

        RoleDesActivity card = Robolectric.buildActivity(RoleDesActivity.class, next).setup().get();
        View root = card.getWindow().getDecorView();
        await(() -> texts(root).contains("师徒\n"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("老领航员年轻时跑遍了星河的航道，如今把所学都教给了沈舟。\n"));
        assertTrue(shown, shown.contains("见多识广\n"));
        assertTrue(shown, shown.contains("老领航员-沈舟\n"));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/bookrole/detail ") && r.contains("roleId=2")));
    }
}
