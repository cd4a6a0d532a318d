package com.telsavo.reader.ui.search;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.store.FragmentBookStore;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J-SEARCH-01: the store's search icon opens the search screen (a failed load tells why and reloads); a title word finds
 * its book, an author's name the author.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {

    @Test
    public void storeSearchFindsABookByTitle() throws Exception {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.tabLayout.getTabAt(1).view.performClick();
        FragmentBookStore store = (FragmentBookStore) main.pagerAdapter.getFragment(1);
        await(() -> store.searchButton != null);
        ReaderServer.data().failOnce.put("/api/keywords/list", 500);
        store.searchButton.performClick();
        SearchBookActivity search = open(SearchBookActivity.class);
        // The hot words fail once: the toast tells the server's reason, and reloading brings them.
        await(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        tap(search.findViewById(R.id.tv_search_reload));
        await(() -> shown(search).contains("月光咖啡馆"));
        View results = search.findViewById(R.id.vp_content_pager);
        // A hot search word searches for itself.
        tap(tappable(search.findViewById(R.id.history_important_other), "月光咖啡馆"));
        await(() -> texts(results).contains("只在深夜营业的咖啡馆里，每位客人都带着一个说不出口的故事。"));
        // The whole title brings the book's card: its 加入书架 shelves the book, whose catalogue is still to load (below).
        ReaderServer.data().failOnce.put("/api/chapter/tomeChapterList", 500);
        tap(tappable(results, "加入书架"));
        await(() -> find(results, "已加入书架") != null);
        Thread.sleep(600);  // past the app's fast-click guard

        // The suggestions for this word, not an earlier one's: the app asks 300 ms after the typing.
        ((EditText) search.findViewById(R.id.et_search_edit)).setText("雾港");
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/search/mvc/suggest.do") && r.contains("雾港")));
        search.findViewById(R.id.btn_search).performClick();
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/search/")));
        await(() -> texts(results).contains("雾港来信"));
        // The card's catalogue fails once this header holds no book: the app says why and the results stay up.
        awaitServed(() -> "网络不可用，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());
        List<String> shown = texts(results);
        assertTrue(shown.toString(), shown.contains("雾港来信"));
        assertFalse(shown.toString(), shown.contains("星河旅人"));
        // The found book's row is on the screen: no empty header sections push it down.
        int[] at = new int[2];
        find(results, "雾港来信").getLocationInWindow(at);
        assertTrue(at[1] + "", at[1] < search.getWindow().getDecorView().getHeight() / 2);

        // An author's pen name brings the author's card above the works, at the top of the list (the window here
        // is not in a finger's touch mode, in which the list selects it, so the list is scrolled up as a finger does).
        ((EditText) search.findViewById(R.id.et_search_edit)).setText("林远");
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/search/mvc/suggest.do") && r.contains("林远")));
        Thread.sleep(600);
        search.findViewById(R.id.btn_search).performClick();
        await(() -> texts(results).contains("剑起云州"));
        ((ListView) search.findViewById(R.id.listview)).scrollListBy(-2000);
        View card = search.findViewById(R.id.sav_author);
        await(() -> texts(card).contains("林远"));
        List<String> author = texts(card);
        assertTrue(author.toString(), author.containsAll(List.of("林远", "林远，著有《星河旅人》《剑起云州》", "更多")));
    }
}
