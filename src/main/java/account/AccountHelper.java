/*
 * Refreshes parts of the shared account from the server on background executors and answers login
 * and membership questions by reading AccountManager's account. refreshHashName edits that Account
 * in place and saves it. fetchUserLevel builds a fresh Account, merges it in, and then posts
 * EventBus events.
 */
package account;

import android.text.TextUtils;

import com.telsavo.reader.net.bean.ResultHashNameBean;
import com.telsavo.reader.net.bean.ResultUserLevelBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.event.SearchHistoryEvent;
import app.event.TitleEvent;
import app.net.api.ReaderApi;
import app.util4.AppPrefs;
import app.util4.ThreadPoolManager;
import org.greenrobot.eventbus.EventBus;

public class AccountHelper {

    /**
     * 刷新HashName，为空时重新获取一下hashName
     */
    public static void refreshHashName() {
        // Runs on the serial executor. The request is made only when the stored hash name is
        // empty, and a null response or any code but 200 leaves the account unchanged.
        ThreadPoolManager.executeSerial(() -> {
            Account acc = AccountManager.getInstance().getAccount();
            if(TextUtils.isEmpty(acc.getHashName())) {
                ZHResponse<ResultHashNameBean> ret = ReaderApi.getHashName();
                if (ret != null && ret.getCode() == 200) {
                    ResultHashNameBean hashNameBean = ret.getResult();
                    if (!TextUtils.isEmpty(hashNameBean.getHashName())) {
                        acc.setHashName(hashNameBean.getHashName());
                        AppPrefs.saveAccount(acc);
                    }
                }
            }
        });
    }

    /**
     * 刷新用户等级
     */
    public static void refreshUserLevel() { fetchUserLevel(null); }

    /**
     * eventSource goes unchanged into TitleEvent and is null through refreshUserLevel. An
     * exception from the request or the merge is printed, and then no events are posted.
     */
    public static void fetchUserLevel(final String eventSource) {
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                try  {
                    ZHResponse<ResultUserLevelBean> ret = ReaderApi.getUserLevel();
                    if (ret != null && ret.getCode() == 200) {
                        ResultUserLevelBean levelBean = ret.getResult();
                        Account result = Account.fromUserLevelBean(levelBean);
                        // mergeFrom saves the account before the events go out, so listeners read
                        // persisted data.
                        AccountManager.getInstance().mergeFrom(result);
                        EventBus.getDefault().post(new TitleEvent(eventSource));
                        EventBus.getDefault().post(new SearchHistoryEvent());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isAccountValid() { return AccountManager.getInstance().hasValidAccount(); }

    /**
     * True only for a logged-in account that has a mobile number, or has bindQq, bindWechat or
     * bindWeibo equal to 1. bindHuawei is not consulted.
     */
    public static boolean hasMemberPrivilege(){
        if (!isAccountValid()) {
            return false;
        }
        Account acc = AccountManager.getInstance().getAccount();
        if (!TextUtils.isEmpty(acc.getMobile())
                || acc.getBindQq() == 1
                || acc.getBindWechat() == 1
                || acc.getBindWeibo() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 当前登录用户的 id，未登录时为 "0"。
     */
    public static String getUserId() {
        return UserIdProvider.INSTANCE.getUserId(true);
    }

    /**
     * 注销
     */
    public static void logout() {
        AccountManager.getInstance().logout();
    }

}
