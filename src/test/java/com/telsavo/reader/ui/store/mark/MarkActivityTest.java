/*
 * Opens the category screen, taps its 冒险 tag and expects MarkActivity to show that tag, a count of
 * 2 works, both books with the tag and the related tag 仙侠, but not 雾港来信. Tapping 仙侠 must then send
 * a search with keyWords=仙侠,冒险 and leave only 剑起云州, the one book carrying both tags.
 */
package com.telsavo.reader.ui.store.mark;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsavo.reader.ui.store.category.ActivityCategory;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J-STORE-04: a tag on the category screen opens its books; a related tag narrows them to the books with both. */
@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {

    @Test
    public void aTagListsItsBooksAndARelatedTagNarrowsThem() throws Exception {
        consented();
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class).setup().get();
        // The tags load from the server, so the tap waits until 冒险 is shown.
        await(() -> shown(category).contains("冒险"));
        tap(tappable(category.getWindow().getDecorView(), "冒险"));
        MarkActivity mark = open(MarkActivity.class);
        await(() -> shown(mark).containsAll(List.of("冒险", "共2部作品带有「冒险」标签", "星河旅人", "剑起云州", "仙侠")));
        List<String> shown = shown(mark);
        assertTrue(shown.toString(), shown.containsAll(List.of("冒险", "共2部作品带有「冒险」标签", "星河旅人", "剑起云州", "仙侠")));
        assertFalse(shown.toString(), shown.contains("雾港来信"));

        tap(tappable(mark.getWindow().getDecorView(), "仙侠"));
        // The wait covers both the narrowed list and the search request, whose keyWords put the
        // tapped tag before the page's own tag.
        await(() -> shown(mark).contains("剑起云州") && !shown(mark).contains("星河旅人") && ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/catefine/search ") && r.contains("keyWords=仙侠,冒险")));
        // The await returns once its time runs out without failing, so this assertion is what
        // fails the test if the list never narrowed.
        assertTrue(shown(mark).toString(), shown(mark).contains("剑起云州") && !shown(mark).contains("星河旅人"));
    }
}
