/*
 * Handles the work that follows a login reply. It takes the account bean, stores it as the current
 * account and records the earlier user id if none is stored yet. It then recovers books, reloads
 * the shelf, clears the read cache and posts events. It is a singleton bound to the application
 * context, and an optional callback holder is passed along inside the item event.
 */
package app.account;

import android.content.Context;

import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;

import account.Account;
import account.AccountHelper;
import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.BookRecovery;
import app.event.ConfirmEvent;
import app.event.ItemEvent;
import app.reader.page.LegacyReadCache;
import app.shelf.ValueHolder;

/**
 * 登录成功处理逻辑
 */
public class LoginManager {
    
    // Data
    public static LoginManager instance;
    public Context appContext;
    public ValueHolder callback = null;
    
    /**
     * The first caller fixes the context; contexts passed on later calls are ignored.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null)
            instance = new LoginManager(context.getApplicationContext());
        return instance;
    }
    
    public LoginManager(Context context) {
        appContext = context;
    }
    
    public void setCallback(ValueHolder callback) {
        this.callback = callback;
    }
    
    public void onLoginResponse(ZHResponse<ResultAccountBean> response) {
        // The result may be null, in which case the current account is kept but recovery, reload
        // and cache clearing still run.
        ResultAccountBean result = response.getResult();
        onLoginSuccess(result);
    }
    
    public void onLoginSuccess(ResultAccountBean result) {
        AccountManager accMan = AccountManager.getInstance();
        // This is read before setAccount, so it holds the user signed in before this login.
        int uidPre = accMan.getAccount().getUserId();
        if (result != null) {
            // 设置新的账户信息
            accMan.setAccount(Account.fromAccountBean(result));
        }
        int uidLast = AccountManager.getPreviousAccountId();
        // The earlier id is only written while none is stored. For example, stored 0 and uidPre 42
        // stores 42, and a later login leaves 42 in place.
        if (uidLast <= 0) {
            AccountManager.replacePreviousAccountId(uidPre);
        }
        BookRecovery.recoverAllBooks(appContext);
        // 重新加载书架
        BookManager.getInstance(appContext).reloadShelfData();
        // 清空缓存
        LegacyReadCache.clearCache();
        // The item and login events need a result, while the level refresh and the confirm event
        // are always sent.
        if (result != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ItemEvent(callback));
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.reader.core.event.LoginEvent());
        }
        AccountHelper.refreshUserLevel();

        org.greenrobot.eventbus.EventBus.getDefault().post(new ConfirmEvent());
    }
}
