/*
 * A Robolectric test walks from book 10005's cover to its author's page. It taps the author's name
 * on the cover and checks the intent that the tap starts. It then builds the author page from that
 * intent and checks the profile texts, the book count, the cover, the works, the tab widths and
 * the message button. Each check waits first for data that arrives asynchronously.
 */
package com.telsavo.reader.ui.user.author;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.blankButton;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.ui.cover.BookCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J-AUTH-01: the author's name on a book's cover opens the author's page: profile, counts and works. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

    @Test
    public void coverAuthorOpensTheAuthorPageWithItsWorks() throws Exception {
        Application app = consented();
        BookCoverActivity cover = cover(10005);
        TextView tips = cover.findViewById(com.telsavo.reader.R.id.tips_view);
        // The cover fills this view only once its data arrives, so tapping before the author's
        // name shows would test an empty view.
        await(() -> "林远".contentEquals(tips.getText()));
        tips.performClick();
        // The tap only records an intent in the shadow application, so the test builds the next
        // activity itself from that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The default 0 makes a missing extra fail here instead of passing unnoticed.
        assertEquals(501L, next.getLongExtra("authorId", 0));

        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, next).setup().get();
        // A work title showing means the works list has loaded, so the snapshot taken next holds
        // every text at once.
        await(() -> shown(author).contains("剑起云州"));
        List<String> shown = shown(author);
        // The list's text is the failure message, so a miss prints everything that was shown.
        assertTrue(shown.toString(), shown.containsAll(List.of("林远", "作品", "动态", "书单", "1个圈子 · 0人关注")));
        assertEquals("2", ((TextView) author.findViewById(com.telsavo.reader.R.id.book_count_text)).getText().toString());
        assertEquals(View.VISIBLE, author.coverImage.getVisibility());   // 林远 is no god author: the cover shows
        // Two titles present and one absent agrees with the count of 2 checked above.
        assertTrue(shown.toString(), shown.contains("星河旅人") && shown.contains("剑起云州") && !shown.contains("雾港来信"));
        // Each tab has room for its title; the round button to the author's own page says what it opens.
        for (String title : new String[]{"作品", "动态", "书单"}) {
            TextView tab = find(author.findViewById(com.telsavo.reader.R.id.pager_container), title);
            // The inner width is the width minus both total paddings; if the measured title is
            // wider, the title is cut off.
            assertTrue(title, tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight()
                    >= tab.getPaint().measureText(title));
        }
        // The round button passes only if some text is found inside it.
        assertTrue(texts(author.findViewById(com.telsavo.reader.R.id.btn_message)).toString(),
                !texts(author.findViewById(com.telsavo.reader.R.id.btn_message)).isEmpty());
        assertFalse(blankButton(author.findViewById(com.telsavo.reader.R.id.content_pager)));   // 动态, with none
    }
}
