package com.telsavo.reader.ui.user.author.works;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-ROLE-01: a book's encyclopedia (introduction, tags, roles) and its milestones, made by the server from its data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksBaikeActivityTest {

    @Test
    public void encyclopediaAndMilestones() throws Exception {
        consented();
        // As the book page opens it for a book with both: milestones and encyclopedia, on the encyclopedia.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksBaikeActivity.class)
                .putExtra("bookId", 10001L).putExtra("initFocusType", 1).putExtra("showType", 3);
        WorksBaikeActivity page = Robolectric.buildActivity(WorksBaikeActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> lines(root).contains("沈母\n"));
        String baike = lines(root);
        assertTrue(baike, baike.contains("少年沈舟在废弃的星港捡到一张旧星图，从此踏上穿越星河的旅程。\n"));
        assertTrue(baike, baike.contains("作品标签\n") && baike.contains("星际\n"));
        assertTrue(baike, baike.contains("作品角色\n") && baike.contains("沈舟\n") && baike.contains("老领航员\n"));

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> lines(root).contains("连载6章\n"));
        String milestones = lines(root);
        assertTrue(milestones, milestones.contains("星河旅人 连载6章\n"));
        int latest = milestones.indexOf("更新至第六章 灯塔\n");
        assertTrue(milestones, latest >= 0 && latest < milestones.indexOf("更新至第一章 旧星港\n"));
    }
}
