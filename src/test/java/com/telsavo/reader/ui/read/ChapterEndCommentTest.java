package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.AppSteps.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.comment.commentlist.CommentDialogFragment;

import app.dallanix.DallaNixManager;
import app.read.slide.SlideView;
import app.reader.layout.ReadDrawerInfo;
import app.reader.layout.Tile;
import app.util4.AppPrefs;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J-CMT-01: the chapter-end view under a chapter's text shows the chapter's comments from the server; its
 * 写评论 (its word readable on its button) opens the comment input, whose emoji panel puts an emoji in, which refuses
 * an empty comment and posts one that the server keeps, and the chapter end then shows both comments, whose count opens the comment list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterEndCommentTest {

    @Test
    public void aCommentWrittenAtTheChapterEndIsPostedAndShown() throws Exception {
        // The splash's steps behind its signature check fetch the start-up settings (the comment length limit).
        consented();
        await(() -> AppPrefs.getThreadContentMaxLength() > 0);
        ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader(10001);
        View page = read.findViewById(R.id.flRoot);
        View end = read.readView.pageManager.endDrawer.getView();
        TextView count = end.findViewById(R.id.text_view_0cae);

        // The chapter's last page holds the chapter end with the chapter's comment.
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() - 10, page.getHeight() / 2f, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, page.getWidth() - 10, page.getHeight() / 2f, 0));
        await(() -> {
            ReaderSteps.draw(read);
            return node(read) != null && "1条评论".contentEquals(count.getText())
                    && DallaNixManager.getInstance().getSectionCount(1000101) != null;
        });
        assertEquals("锈蚀的塔吊那一段，读着就像在看电影。", ((TextView) end.findViewById(R.id.text_view_0c99)).getText().toString());
        assertNotNull(DallaNixManager.getInstance().getSectionCount(1000101));   // the chapter's paragraph comment marks came
        for (int frame = 0; frame < 10; frame++) {
            ReaderSteps.draw(read);
            settle(50);
        }

        // 写评论 reads on its button.
        TextView write = end.findViewById(R.id.text_view_0e85);
        assertTrue(ColorUtils.calculateContrast(write.getCurrentTextColor(),
                ((GradientDrawable) write.getBackground()).getColor().getDefaultColor()) >= 3);
        tapDrawn(read, write);
        DialogFragment input = (DialogFragment) read.getSupportFragmentManager().findFragmentByTag("CommentInputFragment");
        View box = input.getDialog().getWindow().getDecorView();
        EditText text = box.findViewById(R.id.chat_input_person_et);

        // Its emoji button opens the emoji panel with the app's emoji (and a delete cell); a tap on one puts its code in.
        tap(box.findViewById(R.id.reader_input_btn_like_left));
        ViewPager faces = box.findViewById(R.id.face_pager);
        await(() -> faces.isShown() && faces.getChildCount() > 0);
        RecyclerView grid = faces.getChildAt(0).findViewById(R.id.rv_emoj_list);
        assertEquals(8, grid.getChildCount());
        tap(grid.getChildAt(0));
        assertEquals("[喜欢]", text.getText().toString());

        text.setText("   ");
        tap(box.findViewById(R.id.chat_input_send_btn));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        text.setText("星港的塔吊让我想起了故乡");
        tap(box.findViewById(R.id.chat_input_send_btn));
        Data.Circle circle = ReaderServer.data().circles.get(0);
        await(() -> circle.threads.stream().anyMatch(p -> p.chapterId == 1000101 && p.content.equals("星港的塔吊让我想起了故乡")));
        await(() -> {
            ReaderSteps.draw(read);
            return node(read) != null && "2条评论".contentEquals(count.getText());
        });
        assertTrue(circle.threads.stream().anyMatch(p -> p.chapterId == 1000101 && p.content.equals("星港的塔吊让我想起了故乡")));
        assertEquals("2条评论", count.getText().toString());

        // The comment count opens the chapter's comment list over the reader.
        tapDrawn(read, count);
        DialogFragment list = (DialogFragment) read.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment");
        assertTrue(list instanceof CommentDialogFragment && list.getDialog().isShowing());
        // It fills its sheet: the screen's width, its list of the chapter's comments over most of its height.
        View sheet = list.getDialog().getWindow().getDecorView();
        RecyclerView comments = sheet.findViewById(R.id.recycler_view_0a4c);
        await(() -> lines(comments).contains("星港的塔吊让我想起了故乡\n"));
        assertTrue(lines(comments).contains("锈蚀的塔吊那一段，读着就像在看电影。\n"));
        // Both comments came in one page: the list's footer shows its end, not its failure.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.adapter_load_end_view).getVisibility());
        assertEquals(View.GONE, comments.findViewById(R.id.adapter_load_fail_view).getVisibility());
        assertEquals(read.getWindow().getDecorView().getWidth(), sheet.getWidth());
        assertTrue(comments.getHeight() > sheet.getHeight() / 2);
    }

    /** Where the chapter end is drawn on the page shown, or null while it is not on it. */
    private static ReadDrawerInfo node(ActivityRead read) {
        SlideView slides = read.readView.slideBitmaps.slideView;
        Tile tile = slides.findSlide(slides.sequence, slides.index);
        return tile == null ? null : tile.entries.get(read.readView.pageManager.endDrawer);
    }

    /** A finger's tap on a view of the chapter end, which the page draws rather than holds. */
    private static void tapDrawn(ActivityRead read, View target) throws Exception {
        ReadDrawerInfo node = node(read);
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        ((ViewGroup) read.readView.pageManager.endDrawer.getView()).offsetDescendantRectToMyCoords(target, r);
        int[] at = new int[2];
        read.readView.slideView.getLocationInWindow(at);
        float x = at[0] + r.centerX(), y = at[1] + r.centerY() + node.getPageY() - node.getViewStartY();
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle(1500);
    }
}
