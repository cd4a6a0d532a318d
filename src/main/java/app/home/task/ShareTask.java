/*
 * Launch task with default priority 0 that initializes ShareManager on a background thread. It
 * passes the app keys, a permission scope list, the share logo, and the share image URL rewritten
 * by ReaderApi. The next task is requested right after the work is submitted, so later tasks may
 * run before sharing is set up.
 */
package app.home.task;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.launch.LaunchRouter;
import app.net.api.ReaderApi;
import app.share.ShareManager;
import app.util4.ThreadPoolManager;

/**
 * 微信&微博分享
 */
public class ShareTask extends PriorityTask {

    @Override
    public void execute() {

        super.execute();

        ThreadPoolManager.executeParallel(() -> {
            ShareManager.init(
                    TelsaVoApp.mApp,
                    "YOUR_WEIXIN_APP_ID",
                    "YOUR_QQ_APP_ID",
                    "YOUR_WEIBO_APP_KEY",
                    "http://www.weibo.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                    R.drawable.ic_logo_share,
                    ReaderApi.rewriteForWrite(getShareImageUrl())
            );
        });

        LaunchRouter.getInstance().runNextTask();
    }

    public static String getShareImageUrl() {
        return "https://static.example/v2014/images/icon/share.png";
    }

}
