/*
 * Walks from the main screen's second tab to the secondary channel page through the card's 更多
 * entry, then checks which books each tab's stream shows. The first tab's stream must show its own
 * books and not the other tab's. Switching to 女生 must send a new card request carrying that tab's
 * page id and show its books. Each step waits on what is shown before acting, because the pages
 * fill in as server replies arrive.
 */
package com.telsavo.reader.ui.card.secondary;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J-STORE-02: the store card's 更多 opens the secondary channel page: a card stream per tab, 男生 and 女生. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")   // a stream's three books on one screen
public class SecondaryCardPageActivityTest {

    @Test
    public void moreOpensTheChannelStreamsAndTheTabsSwitchThem() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Tab index 1 is expected to hold a card with a 更多 entry, and the wait below holds until
        // that text is found in the window.
        main.tabLayout.getTabAt(1).view.performClick();
        await(() -> find(main.getWindow().getDecorView(), "更多") != null);
        tap(tappable(main.getWindow().getDecorView(), "更多"));
        SecondaryCardPageActivity page = open(SecondaryCardPageActivity.class);
        await(() -> shown(page).contains("剑起云州"));
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("男生", "女生", "最近更新", "星河旅人", "雾港来信")));
        // 长安花信 is expected only in the 女生 stream, so its absence shows that only the first tab's
        // stream has loaded so far.
        assertFalse(shown.toString(), shown.contains("长安花信"));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_back)).getDrawable());   // the back button shows

        tap(tappable(page.getWindow().getDecorView(), "女生"));
        await(() -> shown(page).contains("长安花信"));
        // Each logged request starts with its path and a space, and the page id separates the 女生
        // tab's request from the first tab's.
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/sc/newCard ")
                && r.contains("pageId=Android_nvsheng_more")));
        assertTrue(shown(page).toString(), shown(page).contains("长安花信") && shown(page).contains("月光咖啡馆"));
    }
}
