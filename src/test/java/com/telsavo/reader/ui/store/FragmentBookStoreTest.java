package com.telsavo.reader.ui.store;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** J-STORE-01: the store tab of the main screen shows the server's card pages, one per channel tab, with the books' sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentBookStoreTest {

    private static View pageView(FragmentBookStore store) {
        Fragment page = store.getChildFragmentManager().findFragmentByTag("android:switcher:" + store.viewPager.getId()
                + ":" + store.viewPager.getCurrentItem());
        return page != null ? page.getView() : null;
    }

    private static List<String> page(FragmentBookStore store) {
        View page = pageView(store);
        return page != null ? texts(page) : List.of();
    }

    private static int wordColour(FragmentBookStore store, int tab) {
        return ((TextView) store.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tv)).getCurrentTextColor();
    }

    @Test
    public void storeTabShowsCardsOfTheChosenChannel() throws Exception {
        consented();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        main.tabLayout.getTabAt(1).view.performClick();
        FragmentBookStore store = (FragmentBookStore) main.pagerAdapter.getFragment(1);
        await(() -> page(store).contains("主编力荐"));
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("女生", store.tabLayout.getTabAt(2).getText().toString());
        // On this 320-px screen the last tab, 新书, shows whole in the strip: it ends before the search icon begins.
        View newBooks = store.tabLayout.getTabAt(3).view;
        int[] tabAt = new int[2], searchAt = new int[2];
        newBooks.getLocationOnScreen(tabAt);
        store.searchButton.getLocationOnScreen(searchAt);
        assertEquals("新书", store.tabLayout.getTabAt(3).getText().toString());
        assertTrue(tabAt[0] + newBooks.getWidth() + " > " + searchAt[0], tabAt[0] + newBooks.getWidth() <= searchAt[0]);
        // The navigation entries show their icons; 更多 stands apart from its section's title.
        ImageView icon = pageView(store).findViewById(R.id.iv_icon_0);
        await(() -> icon.getDrawable() != null);
        View title = find(pageView(store), "主编力荐"), more = find(pageView(store), "更多");
        assertTrue(title.getRight() + " " + more.getLeft(), more.getParent() == title.getParent() && more.getLeft() > title.getRight());

        store.tabLayout.getTabAt(2).view.performClick();
        await(() -> page(store).contains("长安花信"));
        assertEquals(2, store.viewPager.getCurrentItem());
        // Only the chosen tab's word is drawn as chosen: 男生, the first chosen, now shows as 免费 does.
        assertEquals(wordColour(store, 0), wordColour(store, 1));
        assertNotEquals(wordColour(store, 0), wordColour(store, 2));
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/sc/newCard") && r.contains("Android_nvsheng")));
        List<String> shown = page(store);
        assertTrue(shown.toString(), shown.contains("主编力荐") && shown.contains("长安花信") && shown.contains("月光咖啡馆"));
        assertFalse(shown.toString(), shown.contains("星河旅人"));

        store.tabLayout.getTabAt(1).view.performClick();
        await(() -> page(store).contains("星河旅人"));
        shown = page(store);
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州"));
        assertFalse(shown.toString(), shown.contains("长安花信"));
        // A card's size is its chapters' words (413 for 星河旅人).
        assertTrue(shown.toString(), shown.contains("玄幻 · 413字"));

        // Scrolled down to the page's feed card, the card on screen is reported as seen (viewCard).
        RecyclerView list = pageView(store).findViewById(R.id.rank_visible_view);
        await(() -> {
            list.scrollBy(0, 300);
            return list.findViewById(R.id.card_book_list_below_book_list) != null && !list.canScrollVertically(1);
        });
        controller.pause().stop();
        await(() -> ReaderServer.data().events.stream().anyMatch(e -> "viewCard".equals(e.get("event"))
                && String.valueOf(((Map<?, ?>) e.get("properties")).get("card_id")).contains("_feedA_")));
    }
}
