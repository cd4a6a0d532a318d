/*
 * Launch task with priority 8 that opens a circle post detail screen from the thread_id and
 * forum_id intent extras. execute opens the post and then requests the next task. Any failure
 * while opening is caught and printed, so the chain always continues.
 */
package app.home.task;

import android.content.Context;
import android.content.Intent;

import com.telsavo.reader.ui.circle.ActivityPostDetails;

import app.circle.detail.CircleConfig;
import app.launch.LaunchRouter;

import java.lang.ref.WeakReference;

/**
 * 圈子帖子
 */
public class PostDetailTask extends PriorityTask {

    public final WeakReference<Context> contextRef;
    public final String threadId;
    public final String forumId;

    public PostDetailTask(Context context, Intent intent) {
        this.contextRef = new WeakReference<>(context);
        this.threadId = intent.getStringExtra("thread_id");
        this.forumId = intent.getStringExtra("forum_id");
        this.priority = 8;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {

        super.execute();

        openPostDetail(threadId, forumId);
        LaunchRouter.getInstance().runNextTask();
    }


    /**
     * 圈子贴
     *
     * @param threadId 圈子贴id
     * @param forumId  圈子id
     */
    public final void openPostDetail(String threadId, String forumId) {
        try {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // CircleConfig takes the forum id before the thread id. A missing or non-numeric extra
            // makes parseLong throw NumberFormatException, which is caught below.
            ActivityPostDetails.Companion.startActivity(new CircleConfig(context, Long.parseLong(forumId), Long.parseLong(threadId)));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
