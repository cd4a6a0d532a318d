/*
 * Keeps the single in-memory Account for the process and writes it to AppPrefs after merges,
 * membership refreshes and logout. getInstance is the entry point, and each call also runs
 * ensureAccount, which reloads from preferences when userId is -1. Server data enters through
 * mergeFrom, where sentinel-valued fields keep their stored values. A static list records each
 * user id passed to setAccount so the previous user can be looked up. logout clears assets,
 * credentials, cookies and a directory cache, then posts UI events.
 */
package account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telsavo.reader.net.bean.CheckMemberStatusBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;

import app.util.unicode.Logger;
import app.event.ResumeEvent;
import app.event.SelectionEvent;
import app.net.api.ReaderApi;
import app.util4.AppPrefs;
import app.util4.StringUtils;
import analytics.events.EventTracker;
import org.greenrobot.eventbus.EventBus;
import device.info.DeviceInfo;

import java.util.ArrayList;

public class AccountManager {
    @SuppressLint("StaticFieldLeak")
    public static AccountManager instance;
    /**
     * Starts as a constructor-default Account with userId -1, so the first getInstance call
     * triggers reloadAccount.
     */
    public Account account = new Account();
    public final Context context;
    /**
     * 用来记录账户变更的
     */
    public static ArrayList<Integer> accountIds;
    public AccountManager() {
        this.context = TelsaVoApp.mApp;
    }

    /**
     * 获取AccountManager实例对象
     */
    public static synchronized AccountManager getInstance() {
        // Creation happens under the class lock. ensureAccount runs on every call, not only the
        // first.
        if (null == instance) {
            instance = new AccountManager();
        }
        instance.ensureAccount();
        return instance;
    }

    //获取当前token 为空则返回空字符串
    public static String tokenOf(Account info) {
        // A null account gives "", but a non-null account with a null token returns null.
        if (null == info) {
            return "";
        }
        return info.getToken();
    }

    public static int getLeaveReadUnit() {
        // The long values are cast to int, so amounts above Integer.MAX_VALUE wrap around.
        if(getInstance().getAccount() == null) return  0;
        return (int) getInstance().getAccount().getLeaveReadUnit();
    }

    public static int getCoupon() {
        if(getInstance().getAccount() == null) return  0;
        return (int) getInstance().getAccount().getCoupon();
    }

    public static int getBalance() {
        if(getInstance().getAccount() == null) return  0;
        return (int) getInstance().getAccount().getBalance();
    }

    public static int getTotalAssets(){
        return getBalance() + getCoupon() + getLeaveReadUnit();
    }

    public static boolean isLoggedIn(Account info) {
        // Logged in means userId above 0, validUser exactly 0 and a non-empty token. logout makes
        // this false by setting validUser to -1 and token to "".
        return null != info && info.getUserId() > 0
                && info.getValidUser() == 0 && !StringUtils.isNullOrEmpty(info.getToken());
    }

    /**
     * Books kept while nobody is signed in are stored under user id 0.
     */
    public static int getGuestUserId() {
        return 0;
    }

    public static boolean isNotLoggedIn(Account info) {
        return !isLoggedIn(info);
    }

    public static void ensureInstance() {
        AccountManager accountManager = AccountManager.getInstance();
    }

    public static void initAccountIds(Context context){
        accountIds = new ArrayList<>();
        // Replaces any earlier history with a list that holds only the id
        // DeviceInfo.getUserIdValue returns.
        accountIds.add(DeviceInfo.getUserIdValue(context));
    }

    //获取上一个登录用户id
    public static int getPreviousAccountId(){
        // "Previous" is the second-to-last entry. For example, ids [5, 9, 12] give 9, and fewer
        // than two entries give 0.
        if(null != accountIds && accountIds.size()>=2){
            return accountIds.get(accountIds.size()-2);
        }
        return 0;
    }

    //替换上一个登录用户id
    public static void replacePreviousAccountId(int userId){
        // With fewer than two entries, or a null list, nothing changes.
        if(null != accountIds && accountIds.size()>=2){
            accountIds.set(accountIds.size()-2,userId);
        }
    }

    /**
     * 合并新账号，采用非空属性优先覆盖的方式
     */
    public void mergeFrom(Account copyAccount) {
        // Writes into the held account object, so references from getAccount see the result, which
        // is saved at the end. Only identity, credential, asset and level fields are guarded:
        // strings by emptiness, numbers by -1. avatarUrl, email, bindings, tickets and most later
        // fields are copied even when null or 0.
        if (copyAccount == null) return;
        Account account = this.account;
        if (!TextUtils.isEmpty(copyAccount.getUserName())) {
            account.setUserName(copyAccount.getUserName());
        }
        if (!TextUtils.isEmpty(copyAccount.getNickName())) {
            account.setNickName(copyAccount.getNickName());
        }
        if (copyAccount.getUserId() != -1) {
            account.setUserId(copyAccount.getUserId());
        }
        if (copyAccount.getLevelId() != -1) {
            account.setLevelId(copyAccount.getLevelId());
        }
        if (!TextUtils.isEmpty(copyAccount.getLevelName())) {
            account.setLevelName(copyAccount.getLevelName());
        }
        account.setAvatarUrl(copyAccount.getAvatarUrl());
        if (!TextUtils.isEmpty(copyAccount.getPrivateKey())) {
            account.setPrivateKey(copyAccount.getPrivateKey());
        }
        if (!TextUtils.isEmpty(copyAccount.getHashName())) {
            account.setHashName(copyAccount.getHashName());
        }
        if (!TextUtils.isEmpty(copyAccount.getChapterKey())) {
            account.setChapterKey(copyAccount.getChapterKey());
        }
        // An empty or null token and cookie also overwrite the stored ones when the incoming
        // validUser is -1, which is how a logged-out account clears them. Otherwise an empty value
        // keeps the stored one.
        if (!TextUtils.isEmpty(copyAccount.getToken()) || copyAccount.getValidUser() == -1) {
            account.setToken(copyAccount.getToken());
        }
        // 0, meaning no membership, is not the sentinel, so it overwrites a stored expiry.
        if (copyAccount.getExpired() != -1) {
            account.setExpired(copyAccount.getExpired());
        }
        if (copyAccount.getExpireTime() != -1) {
            account.setExpireTime(copyAccount.getExpireTime());
        }
        if (copyAccount.getBalance() != -1) {
            account.setBalance(copyAccount.getBalance());
        }
        if (copyAccount.getCoupon() != -1) {
            account.setCoupon(copyAccount.getCoupon());
        }
        if (copyAccount.getMaxBookShelf() != -1) {
            account.setMaxBookShelf(copyAccount.getMaxBookShelf());
        }
        if (copyAccount.getVipLevel() != -1) {
            account.setVipLevel(copyAccount.getVipLevel());
        }
        if (copyAccount.getFactor() != -1) {
            account.setFactor(copyAccount.getFactor());
        }
        account.setEmail(copyAccount.getEmail());
        if (!TextUtils.isEmpty(copyAccount.getCookie()) || copyAccount.getValidUser() == -1) {
            account.setCookie(copyAccount.getCookie());
        }
        if (copyAccount.getBduss() != null) {
            account.setBduss(copyAccount.getBduss());
        }
        if (copyAccount.getUserOtherInfo() != null) {
            account.setUserOtherInfo(copyAccount.getUserOtherInfo());
        }
        account.setBoundBaiduAccout(copyAccount.getBoundBaiduAccout());
        // Copied without a check, after the token and cookie checks above have read the incoming
        // value.
        account.setValidUser(copyAccount.getValidUser());
        account.setMonthTicket(copyAccount.getMonthTicket());
        account.setRecommendTicket(copyAccount.getRecommendTicket());
        account.setTotalAutorder(copyAccount.getTotalAutorder());
        account.setAuthor(copyAccount.isAuthor());
        account.setMobile(copyAccount.getMobile());
        account.setBindStatus(copyAccount.getBindStatus());
        account.setBindWeibo(copyAccount.getBindWeibo());
        account.setBindWechat(copyAccount.getBindWechat());
        account.setBindQq(copyAccount.getBindQq());
        account.setBindHuawei(copyAccount.getBindHuawei());
        account.setInvisibleToOthers(copyAccount.getInvisibleToOthers());
        account.setUserLevelId(copyAccount.getUserLevelId());
        account.setAutograph(copyAccount.getAutograph());

        // 另外设置的几个
        account.setLeaveReadUnit(copyAccount.getLeaveReadUnit());
        account.setNewMemberStatus(copyAccount.getNewMemberStatus());
        account.setNewMemberExpire(copyAccount.getNewMemberExpire());
        account.setSubscribeFlag(copyAccount.getSubscribeFlag());
        account.setRecommendStatus(copyAccount.isRecommendStatus());
        account.setMemberType(copyAccount.getMemberType());
        account.setFirstPay(copyAccount.getFirstPay());
        // Copied even when -1 or null, so a merge without activity data clears it.
        account.setUserLevelActLevel(copyAccount.getUserLevelActLevel());
        account.setUserLevelActImageUrl(copyAccount.getUserLevelActImageUrl());
        account.setUserLevelActJumpUrl(copyAccount.getUserLevelActJumpUrl());
        account.setAvatarFrameUrl(copyAccount.getAvatarFrameUrl() != null ? copyAccount.getAvatarFrameUrl() : "");
        saveAccount(account);
    }

    /**
     * Updates memory and AppPrefs.setBalance only. saveAccount is not called here.
     */
    public void updateBalance(long balance) {
        account.setBalance(balance);
        AppPrefs.setBalance(balance);
    }

    public void updateCoupon(long coupon){
        account.setCoupon(coupon);
        AppPrefs.setCoupon(coupon);
    }

    /**
     * Both times are in the server's time base. refreshMemberExpiry sets expireDate to 0 when it
     * is already past.
     */
    public static class MemberExpiry {

        public long currentTime;
        public long expireDate;

        public MemberExpiry(long currentTime, long expireDate) {
            setCurrentTime(currentTime);
            setExpireDate(expireDate);
        }

        public static long expireDateOf(MemberExpiry expiry) {
            return expiry.expireDate;
        }

        public static long currentTimeOf(MemberExpiry expiry) {
            return expiry.currentTime;
        }

        public final void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public final void setExpireDate(long expiredTime) {
            this.expireDate = expiredTime;
        }
    }
    /**
     * 刷新会员到期时间
     */
    public AccountManager.MemberExpiry refreshMemberExpiry() {
        // Returns null when the request throws or gives a null response, leaving the account
        // untouched.
        AccountManager.MemberExpiry result = null;
        try {
            ZHResponse<CheckMemberStatusBean> ret = ReaderApi.getCheckMemberStatus();
            if (ret != null) {
                // A 401 reply is treated as no membership. The substituted bean with both times 0
                // leads to expired 0 and expireTime equal to the device clock.
                if (ret.getCode() == 401){
                    ret.setResult(new CheckMemberStatusBean(0, 0));
                }
                CheckMemberStatusBean data = ret.getResult();
                long expired = data.getExpireDate();
                long currentTime = data.getCurrentTime();
                // For example, expireDate 1000 with currentTime 2000 gives 0.
                if (expired < currentTime) {
                    expired = 0;
                }
                result = new MemberExpiry(currentTime, expired);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) return null;
        // 填充会员信息
        account.setExpireTime(System.currentTimeMillis()
                        + (MemberExpiry.expireDateOf(result) - MemberExpiry.currentTimeOf(result)));
        account.setExpired(MemberExpiry.expireDateOf(result));
        AppPrefs.setExpired(account.getExpired(), account.getExpireTime());
        return result;
    }

    public void updateLeaveReadUnit(long leaveReadUnit) {
        account.setLeaveReadUnit(leaveReadUnit);
        AppPrefs.setLeaveReadUnit(leaveReadUnit);
    }

    public final void ensureAccount() {
        // userId -1 is the constructor default, so this catches an account that was never loaded
        // or was replaced by a blank one.
        if(account.getUserId() == -1) {
            Logger.logError("RunTimeAccount里面的account被清空，重新登录");
            reloadAccount();
        }
    }

    public Account getAccount() {
        return account;
    }

    public Account getCurrentAccount() {
        // Returns whatever AppPrefs.loadAccount produces for the held account, and does not store
        // it.
        return resolveAccount(AccountManager.getInstance().getAccount());
    }

    public Account resolveAccount(Account newAccount) {
        return AppPrefs.loadAccount(newAccount);
    }

    public String getToken() {
        Account acc = account;
        // Gives "" rather than a stale token whenever isLoggedIn fails.
        if (isNotLoggedIn(acc)) return "";
        return acc.getToken();
    }

    public int getAccountId() {
        Account acc = account;
        if (isNotLoggedIn(acc)) return 0;
        return acc.getUserId();
    }

    public boolean hasValidAccount() {
        return isLoggedIn(account);
    }

    public boolean isMember() {
        if(hasValidAccount()){
            // Uses only expired against the device clock. expireTime is not consulted.
            return account.getExpired() > System.currentTimeMillis();
        }
        return false;
    }

    public void setAccount(final Account newAccount) {
        // A null argument is ignored and the id history is unchanged.
        if (newAccount == null) return;
        if (this.account != null) {
            // New data is merged into the held object rather than replacing it, so references from
            // getAccount stay current.
            mergeFrom(newAccount);
        } else {
            this.account = newAccount;
            saveAccount(newAccount);
        }
        // Shares the class lock with getInstance. The incoming userId is recorded even when it is
        // -1 and mergeFrom skipped it.
        synchronized (AccountManager.class) {
            if (accountIds == null) {
                accountIds = new ArrayList<>();
            }
            accountIds.add(newAccount.getUserId());
        }
    }

    public boolean reloadAccount() {
        // Replaces the held object, so references taken earlier from getAccount no longer see
        // later changes. Returns true only when the loaded userName is non-empty.
        final Account savedAccount = AppPrefs.loadAccount(account);
        account = savedAccount;
        return  !TextUtils.isEmpty(savedAccount.getUserName());
    }

    public void logout() {

        AppPrefs.clearBaiduPassLoginSymbol();

        // Assets are cleared first. Then validUser -1 and an empty token make hasValidAccount
        // false before the account is saved below.
        clearAccountData();
        account.setValidUser(-1);
        account.setToken("");

        Logger.logErrorChunked("content", "mAccount.getCookie(); = " + (TextUtils.isEmpty(account.getCookie()) ? "" : "***"));
        clearCookies();

        account.setCookie("");
        // Saving here makes the logged-out state survive a restart, since reloadAccount reads it
        // back.
        saveAccount(account);
        EventTracker.registerUserProperties(context);

        DirManager.getInstance(context).clear();

        EventBus.getDefault().post(new ResumeEvent());
        EventBus.getDefault().post(new SelectionEvent());
    }


    /**
     * Resets assets and tickets to 0 and firstPay to -1. userId, names, level and membership
     * fields are kept.
     */
    public final void clearAccountData() {
        account.setBalance(0);
        account.setCoupon(0);
        account.setLeaveReadUnit(0);
        account.setMonthTicket(0);
        account.setRecommendTicket(0);

        account.getUserOtherInfo().setRechargeNotice("充值");
        account.getUserOtherInfo().setTopNotice("");
        account.getUserOtherInfo().setTopLinkUrl("");

        account.setTotalAutorder(0);
        account.setAuthor(false);
        account.setFirstPay(-1);
        account.setAvatarFrameUrl("");
    }

    public final void clearCookies() {
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance. All
        // WebView cookies are removed, not only this account's.
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public final void saveAccount(Account account) {
        // A null account is skipped without writing.
        if (account != null) {
            AppPrefs.saveAccount(account);
        }
    }
}
