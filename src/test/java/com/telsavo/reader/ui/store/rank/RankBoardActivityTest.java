/*
 * Drives the app from the store tab to the rank boards page and checks what the page lists: the
 * category tabs, the two board names and the top three books by clicks, with 长安花信 absent. It also
 * checks that the back button has its art and that the first board's name sits below the pager's
 * title strip. It then switches to the 都市 tab. There it checks that no network error bar shows
 * while loading, and that the new top book arrives with a rank-list request carrying that tab's
 * mark and type.
 */
package com.telsavo.reader.ui.store.rank;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;

import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J-STORE-05: the store's 排行 entry opens the rank boards; a channel's click board lists its books by clicks. */
@RunWith(RobolectricTestRunner.class)
public class RankBoardActivityTest {

    @Test
    public void storeOpensTheRankBoardsOfTheChannel() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Tab index 1 has to be the store, since the 排行 entry is searched for on the page it
        // shows.
        main.tabLayout.getTabAt(1).view.performClick();
        // The entry appears only after the store loads, so the test waits for it before tapping;
        // find runs again on the next line because the lambda's result is not kept.
        await(() -> find(main.getWindow().getDecorView(), "排行") != null);
        tap(find(main.getWindow().getDecorView(), "排行"));
        RankBoardActivity rank = open(RankBoardActivity.class);
        // Waiting for every expected label at once keeps the assertions below from racing the
        // load; each assertion then prints the whole shown list when it fails.
        await(() -> shown(rank).containsAll(List.of("全部", "玄幻", "都市", "点击榜", "收藏榜", "1. 星河旅人", "2. 剑起云州", "3. 雾港来信")));
        List<String> shown = shown(rank);
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "玄幻", "都市", "点击榜", "收藏榜")));
        assertTrue(shown.toString(), shown.containsAll(List.of("1. 星河旅人", "2. 剑起云州", "3. 雾港来信")));
        // An absent title shows the board is filtered, not just that the expected books appear.
        assertFalse(shown.toString(), shown.contains("长安花信"));
        // The back button shows, and the first board's name lies below the page's top strip.
        assertNotNull(((ImageView) rank.findViewById(R.id.iv_rank_back)).getDrawable());
        View pager = rank.findViewById(R.id.vp_rank_board);
        View strip = pager.findViewById(R.id.header_title_view);
        int[] stripAt = new int[2];
        int[] boardAt = new int[2];
        strip.getLocationInWindow(stripAt);
        find(pager, "点击榜").getLocationInWindow(boardAt);
        // Index 1 of each array is the y coordinate, so the board name must start at or below the
        // strip's bottom edge; a strip at y=50 with height 48 needs the name at y of 98 or more.
        assertTrue(boardAt[1] >= stripAt[1] + strip.getHeight());

        // The 都市 tab ranks that category's books only.
        View tab = find(rank.getWindow().getDecorView(), "都市");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        // While its boards load, the page waits without the network error bar.
        assertFalse(shown(rank).toString(), shown(rank).contains("网络设置"));
        await(() -> shown(rank).contains("1. 雾港来信"));
        // Request log entries start with the path and a space, so the prefix plus both query parts
        // pin the request to this tab's click board.
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/rank/list ")
                && r.contains("rankMarkId=12") && r.contains("rankType=1")));
        assertTrue(shown(rank).toString(), shown(rank).contains("1. 雾港来信"));
    }
}
