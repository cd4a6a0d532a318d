/*
 * Tests a chapter's comment list and writing a comment, for the user logged in as 13800000002. The
 * list page is built from an intent carrying book id, chapter id and chapter name. It must show
 * the server's existing comment, the chapter name, and tabs laid out clear of the back button. The
 * comment button opens the writer page. Publishing with no text is refused with a toast and no add
 * request. Publishing real text closes the writer after one add request, and the new comment
 * appears in the open list and in a freshly built list. The same write-and-list steps are then
 * repeated for book 10002's first chapter.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.chaptercomment.ChapterCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J-CMT-02: a chapter's comments from the server; an empty comment is refused, a written one is posted and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCommentListActivityTest {

    @Test
    public void chapterCommentsListedAndWritten() throws Exception {
        consented();
        loggedIn("13800000002");

        // As the listen page opens it: the book, the chapter and its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterCommentListActivity.class)
                .putExtra("bookId", 10001L).putExtra("chapterId", 1000101L).putExtra("chapterName", "第一章 旧星港");
        // setup() takes the activity through create, start and resume, so its server request for
        // the comments is already on its way.
        ChapterCommentListActivity list = Robolectric.buildActivity(ChapterCommentListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> lines(root).contains("锈蚀的塔吊那一段，读着就像在看电影。\n"));
        assertTrue(lines(root).contains("第一章 旧星港\n"));
        // The tabs lie clear of the back button beside them.
        int[] backAt = new int[2];
        int[] tabsAt = new int[2];
        list.findViewById(R.id.back_button_0314).getLocationInWindow(backAt);
        list.tabLayout.getLocationInWindow(tabsAt);
        // The tabs' left edge must lie at or right of the back button's right edge: a button at x
        // 0 with width 48 allows the tabs at x 48 or more.
        assertTrue(tabsAt[0] >= backAt[0] + list.findViewById(R.id.back_button_0314).getWidth());

        list.findViewById(R.id.comment_view).performClick();
        // The tap starts the writer page; the test gets that page as a running activity to drive.
        ChapterCommentActivity write = open(ChapterCommentActivity.class);

        // Nothing written: the page says so and sends nothing.
        write.findViewById(R.id.activityChapterCommentPublish).performClick();
        // Runs the posted main-thread work so the refusal toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您要发表的内容", ShadowToast.getTextOfLatestToast());
        // No add request went out, so the empty text was refused on the device, before any network
        // call.
        assertEquals(0, sent("/api/forumThread/t/add"));

        ((EditText) write.findViewById(R.id.activityChapterCommentEdit)).setText("塔吊上的那张星图，我猜是母亲放的。");
        write.findViewById(R.id.activityChapterCommentPublish).performClick();
        // The writer finishes only after the post goes through; waiting on that makes the request
        // count below reliable.
        await(write::isFinishing);
        assertTrue(write.isFinishing());
        // Exactly one add request: the earlier empty tap added none and this tap added one.
        assertEquals(1, sent("/api/forumThread/t/add"));

        // The list shows it with the earlier comment, and the server lists it for the chapter.
        await(() -> lines(root).contains("塔吊上的那张星图，我猜是母亲放的。\n"));
        assertTrue(lines(root).contains("锈蚀的塔吊那一段，读着就像在看电影。\n"));
        // A new list page built from the same intent loads only from the server, so finding the
        // comment there shows the server kept it.
        ChapterCommentListActivity again = Robolectric.buildActivity(ChapterCommentListActivity.class, intent).setup().get();
        await(() -> lines(again.getWindow().getDecorView()).contains("塔吊上的那张星图，我猜是母亲放的。\n"));
        assertTrue(lines(again.getWindow().getDecorView()).contains("塔吊上的那张星图，我猜是母亲放的。\n"));

        // A book with no circle yet (雾港来信) takes a chapter comment as well, and lists it.
        Intent fog = new Intent(RuntimeEnvironment.getApplication(), ChapterCommentListActivity.class)
                .putExtra("bookId", 10002L).putExtra("chapterId", 1000201L).putExtra("chapterName", "第一章 迟到的信");
        // The second book runs the same flow on its first chapter, so adding a comment works for
        // that book as well.
        ChapterCommentListActivity fogList = Robolectric.buildActivity(ChapterCommentListActivity.class, fog).setup().get();
        View fogRoot = fogList.getWindow().getDecorView();
        await(() -> lines(fogRoot).contains("第一章 迟到的信\n"));
        fogList.findViewById(R.id.comment_view).performClick();
        ChapterCommentActivity fogWrite = open(ChapterCommentActivity.class);
        ((EditText) fogWrite.findViewById(R.id.activityChapterCommentEdit)).setText("那封迟到的信到底是谁寄的？");
        fogWrite.findViewById(R.id.activityChapterCommentPublish).performClick();
        await(fogWrite::isFinishing);
        // This is the list opened before writing; it must show the new comment once the writer
        // finishes.
        await(() -> lines(fogRoot).contains("那封迟到的信到底是谁寄的？\n"));
        assertTrue(lines(fogRoot).contains("那封迟到的信到底是谁寄的？\n"));
    }
}
