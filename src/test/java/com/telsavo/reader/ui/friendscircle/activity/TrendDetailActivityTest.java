package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AppForumTrend;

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
        // What a post's topic link carries (FaceTextView): the topic of circle 20001.
        AppForumTrend trend = new AppForumTrend();
        trend.setId(50001L);
        trend.setForumsId(20001L);
        trend.setContent("星图之谜");
        trend.setParticipateNum(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("appTrendBean", trend);
        TrendDetailActivity page = Robolectric.buildActivity(TrendDetailActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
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
        await(() -> lines(page.fragments.get(1).getView()).contains("求推荐同类型的书\n"));
        String hot = lines(page.fragments.get(1).getView());
        assertTrue(hot, hot.indexOf("开篇太有画面感了") < hot.indexOf("求推荐同类型的书"));
    }
}
