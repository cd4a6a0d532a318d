package com.telsavo.reader.ui.friendscircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.chaptercomment.ChapterCommentActivity;

import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-CMT-02: a chapter's comments from the server; an empty comment is refused, a written one is posted and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCommentListActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static long sent(String path) {
        return ReaderServer.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void chapterCommentsListedAndWritten() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        Data.User user = ReaderServer.data().userByMobile("13800000002");
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        AccountManager.getInstance().setAccount(account);

        // As the listen page opens it: the book, the chapter and its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterCommentListActivity.class)
                .putExtra("bookId", 10001L).putExtra("chapterId", 1000101L).putExtra("chapterName", "第一章 旧星港");
        ChapterCommentListActivity list = Robolectric.buildActivity(ChapterCommentListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> texts(root).contains("锈蚀的塔吊那一段，读着就像在看电影。\n"));
        assertTrue(texts(root).contains("第一章 旧星港\n"));

        list.findViewById(R.id.comment_view).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChapterCommentActivity.class.getName(), next.getComponent().getClassName());
        ChapterCommentActivity write = Robolectric.buildActivity(ChapterCommentActivity.class, next).setup().get();

        // Nothing written: the page says so and sends nothing.
        write.findViewById(R.id.activityChapterCommentPublish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您要发表的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/api/forumThread/t/add"));

        ((EditText) write.findViewById(R.id.activityChapterCommentEdit)).setText("塔吊上的那张星图，我猜是母亲放的。");
        write.findViewById(R.id.activityChapterCommentPublish).performClick();
        await(write::isFinishing);
        assertTrue(write.isFinishing());
        assertEquals(1, sent("/api/forumThread/t/add"));

        // The list shows it with the earlier comment, and the server lists it for the chapter.
        await(() -> texts(root).contains("塔吊上的那张星图，我猜是母亲放的。\n"));
        assertTrue(texts(root).contains("锈蚀的塔吊那一段，读着就像在看电影。\n"));
        ChapterCommentListActivity again = Robolectric.buildActivity(ChapterCommentListActivity.class, intent).setup().get();
        await(() -> texts(again.getWindow().getDecorView()).contains("塔吊上的那张星图，我猜是母亲放的。\n"));
        assertTrue(texts(again.getWindow().getDecorView()).contains("塔吊上的那张星图，我猜是母亲放的。\n"));
    }
}
