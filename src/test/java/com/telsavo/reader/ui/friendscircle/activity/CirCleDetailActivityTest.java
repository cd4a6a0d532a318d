package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telsavo.reader.R;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-CIRCLE-02: a book circle opened from the book page shows its threads; follow, then check in once a day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirCleDetailActivityTest {

    @Test
    public void threadsFollowAndCheckIn() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirCleDetailActivity.class)
                .putExtra("circleId", 20001L).putExtra("preEvent", "viewBookDetail").putExtra("bookId", 10001L);
        CirCleDetailActivity circle = Robolectric.buildActivity(CirCleDetailActivity.class, intent).setup().get();
        await(() -> sent("/api/forum/v1/threads") >= 3 && lines(circle.getWindow().getDecorView()).contains("开篇太有画面感了\n"));
        String shown = lines(circle.getWindow().getDecorView());
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && shown.contains("开篇太有画面感了\n"));
        // Its list (看帖) has room for each of its threads, once.
        await(() -> lines(circle.allFragment.commentListView).contains("开篇太有画面感了\n"));
        String threads = lines(circle.allFragment.commentListView);
        for (String title : new String[]{"求推荐同类型的书\n", "星图到底是谁留下的？\n", "开篇太有画面感了\n"}) {
            assertTrue(threads, threads.indexOf(title) >= 0 && threads.indexOf(title) == threads.lastIndexOf(title));
        }
        // A thread's topic stays a link once its text is drawn, as the screen draws it.
        TextView topic = find(circle.allFragment.commentListView, "#星图之谜# 锈蚀的塔吊那一段，读着就像在看电影。");
        topic.draw(new Canvas(Bitmap.createBitmap(topic.getWidth(), topic.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((Spanned) topic.getText()).getSpans(0, 7, ClickableSpan.class).length > 0);

        // The header's words read on the colour its cover gives it (under the cover's shade, if it has one).
        View cover = circle.findViewById(R.id.top_layout_cover);
        await(() -> cover.getBackground() instanceof ColorDrawable);
        int ground = ((ColorDrawable) cover.getBackground()).getColor();
        if (cover.getForeground() instanceof ColorDrawable) {
            ground = ColorUtils.compositeColors(((ColorDrawable) cover.getForeground()).getColor(), ground);
        }
        TextView title = circle.findViewById(R.id.top_layout_title);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), ground) > 3);
        int[] coverAt = new int[2];
        int[] lastAt = new int[2];
        cover.getLocationInWindow(coverAt);
        circle.findViewById(R.id.top_layout_followers).getLocationInWindow(lastAt);
        assertTrue(lastAt[1] + circle.findViewById(R.id.top_layout_followers).getHeight() <= coverAt[1] + cover.getHeight());

        // Not followed: the check-in row asks to follow first; tapping it follows the circle.
        TextView followFirst = circle.findViewById(R.id.act_circlebean_textview_check_in);
        assertTrue(followFirst.isShown() && followFirst.getText().length() > 0);
        followFirst.performClick();
        TextView checkIn = circle.findViewById(R.id.act_circlebean_notify_check_in);
        await(() -> sent("/api/forum/c") == 1 && checkIn.isShown());
        assertTrue(user.forums.contains(20001L));

        // Followed: check in; the server ranks the caller first today and the row shows the count.
        assertTrue(checkIn.isShown() && checkIn.getText().length() > 0);
        tap(checkIn);
        await(() -> sent("/api/forum/checkIn") == 1 && !checkIn.isShown());
        assertFalse(checkIn.isShown());
        TextView count = circle.findViewById(R.id.act_circlebean_countpeople);
        assertTrue(count.isShown());
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("1"));
    }
}
