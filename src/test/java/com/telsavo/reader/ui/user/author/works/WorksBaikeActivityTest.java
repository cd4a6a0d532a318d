package com.telsavo.reader.ui.user.author.works;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-ROLE-01: a book's page shows its roles and opens its encyclopedia (introduction, tags, roles) and its milestones,
 * made by the server from its data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksBaikeActivityTest {

    @Test
    public void encyclopediaAndMilestones() throws Exception {
        consented();
        // The book's page shows its roles and the ways to its milestones and encyclopedia; 百科 opens the latter.
        BookCoverActivity cover = cover(10001);
        View book = cover.getWindow().getDecorView();
        await(() -> find(book, "百科") != null && find(book, "沈舟") != null);
        assertTrue(find(book, "里程碑") != null && find(book, "老领航员") != null);
        tap(tappable(book, "百科"));
        WorksBaikeActivity page = open(WorksBaikeActivity.class);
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
        // The chosen tab's title fits its tab: 里程碑 is not cut.
        TextView tab = find(page.findViewById(R.id.tab_layout), "里程碑");
        await(() -> !tab.isLayoutRequested());
        assertTrue(tab.getPaint().measureText("里程碑") <= tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight());
    }
}
