package com.telsavo.reader.ui.cover;

import static com.telsavo.reader.AppSteps.loaded;
import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J-BOOK-03: 粉丝榜 on a book's cover opens the book's fans ranking, 总榜 and 月榜, each the web page of
 * that book's ranking (the H5 page itself is not drawn under Robolectric). The cover of a book with a circle also
 * shows the circle's section (书友圈, 书评) with its most liked threads.
 */
@RunWith(RobolectricTestRunner.class)
public class FansRankActivityTest {

    @Test
    public void coverOpensTheBooksFansRanking() throws Exception {
        Application app = consented();
        BookCoverActivity cover = cover(10001);
        await(() -> find(cover.getWindow().getDecorView(), "粉丝榜") != null);
        await(() -> texts(cover.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("开篇太有画面感了")));
        assertTrue(cover.findViewById(R.id.circle_container).isShown());
        assertNotNull(find(cover.getWindow().getDecorView(), "书评"));
        find(cover.getWindow().getDecorView(), "粉丝榜").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(10001, next.getIntExtra("bookId", 0));

        FansRankActivity fans = Robolectric.buildActivity(FansRankActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(find(fans.getWindow().getDecorView(), "总榜"));
        assertNotNull(find(fans.getWindow().getDecorView(), "月榜"));
        // The back button, the tabs and 规则 lie in the title bar, not under it.
        View bar = fans.findViewById(R.id.header_title_view);
        assertNotNull(bar.findViewById(R.id.back_button_0314));
        assertNotNull(find(bar, "总榜"));
        assertNotNull(find(bar, "规则"));
        List<String> urls = loaded(fans.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("bookFans/rank?bookId=10001&type=0")));

        View month = find(fans.getWindow().getDecorView(), "月榜");
        while (!month.isClickable()) month = (View) month.getParent();
        month.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, fans.viewPager.getCurrentItem());
        urls = loaded(fans.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("bookFans/rank?bookId=10001&type=1")));
    }
}
