/*
 * Reaches the topic page as a reader does, by invoking the first clickable span in a post's
 * content, then checks that the latest tab lists the server's threads newest first and that the
 * hot tab reverses two of them. It then adds ten threads to circle 20003 in the server data, opens
 * that topic from one of them, scrolls to the end and checks that a next-page request goes out and
 * that the ten rows are kept with the end-of-list footer.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.friendscircle.fragment.TrendCommentFragment;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-CIRCLE-07: a topic tapped in a post opens with the threads the server holds under it, newest and hottest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendDetailActivityTest {

    @Test
    public void topicThreads() throws Exception {
        consented();
        // The topic as a post shows it (#星图之谜# before its text), tapped.
        Intent post = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", 20001L).putExtra("commentId", 300002L);
        ActivityPostDetails details = Robolectric.buildActivity(ActivityPostDetails.class, post).setup().get();
        // The content fills in after the post loads; only once it begins with the topic in # marks
        // does it carry the span invoked below.
        await(() -> details.findViewById(R.id.conversation_center_content_tv) != null && ((TextView) details
                .findViewById(R.id.conversation_center_content_tv)).getText().toString().startsWith("#星图之谜# "));
        TextView content = details.findViewById(R.id.conversation_center_content_tv);
        Spanned text = (Spanned) content.getText();
        // Calling onClick on the text's first ClickableSpan with the view does what a tap on the
        // topic does, so TrendDetailActivity is the activity open takes next.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        TrendDetailActivity page = open(TrendDetailActivity.class);
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Tab 0 fills in from the server after it is created, so its view and all three titles are
        // waited for before the order is checked.
        await(() -> page.fragments.get(0).getView() != null && lines(page.fragments.get(0).getView()).contains("求推荐同类型的书\n")
                && lines(page.fragments.get(0).getView()).contains("开篇太有画面感了\n")
                && lines(page.fragments.get(0).getView()).contains("星图到底是谁留下的？\n"));
        String latest = lines(page.fragments.get(0).getView());
        assertTrue(latest, latest.contains("求推荐同类型的书\n") && latest.contains("开篇太有画面感了\n")
                && latest.contains("星图到底是谁留下的？\n"));
        assertTrue(latest.indexOf("求推荐同类型的书") < latest.indexOf("开篇太有画面感了"));
        assertTrue(lines(page.getWindow().getDecorView()).contains("#星图之谜#\n"));

        // The hot tab puts the most liked and answered thread first.
        pager.setCurrentItem(1);
        // Switching the pager to tab 1 loads the hot list separately, so it too is waited on.
        await(() -> lines(page.fragments.get(1).getView()).contains("求推荐同类型的书\n"));
        String hot = lines(page.fragments.get(1).getView());
        // Here 开篇太有画面感了 must come before 求推荐同类型的书, the reverse of the latest tab's order.
        assertTrue(hot, hot.indexOf("开篇太有画面感了") < hot.indexOf("求推荐同类型的书"));

        // A topic of ten threads fills a page: scrolled to its end, the list asks for the next page,
        // which is empty, and keeps the ten.
        Data.Circle circle = ReaderServer.data().circles.stream().filter(c -> c.forumId == 20003).findFirst().get();
        // Ten threads make exactly one page; ids run 300101 to 300110 and createTime rises a
        // minute per thread, so i = 10 is the newest and i = 1 the oldest.
        for (int i = 1; i <= 10; i++) {
            Data.Post thread = new Data.Post();
            thread.id = 300100 + i;
            thread.userId = 10086001;
            thread.title = "海棠读后" + i;
            thread.content = "第" + i + "次读到海棠那一章。";
            thread.createTime = 1764633600000L + i * 60000L;
            circle.threads.add(thread);
        }
        Intent tenth = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", 20003L).putExtra("commentId", 300110L);
        ActivityPostDetails other = Robolectric.buildActivity(ActivityPostDetails.class, tenth).setup().get();
        await(() -> other.findViewById(R.id.conversation_center_content_tv) != null && ((TextView) other
                .findViewById(R.id.conversation_center_content_tv)).getText().toString().startsWith("#海棠笔记# "));
        TextView topic = other.findViewById(R.id.conversation_center_content_tv);
        Spanned topicText = (Spanned) topic.getText();
        topicText.getSpans(0, topicText.length(), ClickableSpan.class)[0].onClick(topic);
        TrendDetailActivity notes = open(TrendDetailActivity.class);
        TrendCommentFragment all = (TrendCommentFragment) notes.fragments.get(0);
        // The newest thread, 海棠读后10, appearing means the first page has arrived.
        await(() -> all.getView() != null && lines(all.getView()).contains("海棠读后10\n"));
        all.recyclerView.smoothScrollToPosition(all.adapter.getItemCount() - 1);
        // Scrolling to the end must send a next-page request whose mark is 300101, the id of the
        // last of the ten rows.
        await(() -> ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/api/trend/threads ") && r.contains("mark=300101")));
        pass(1);
        String kept = lines(all.getView());
        assertTrue(kept, kept.contains("海棠读后1\n") && kept.contains("已经全部加载完毕"));
        // The empty next page adds nothing, so the adapter still holds exactly the ten added
        // threads.
        assertEquals(10, all.adapter.getItems().size());
    }
}
