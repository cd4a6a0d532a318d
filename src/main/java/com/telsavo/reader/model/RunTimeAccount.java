/*
 * Keeps the current user's Account in one process-wide instance. Each getInstance call checks
 * whether the held account's userId is still -1 and, if so, reloads it through
 * ConfigUtils.refreshAccount. logIn merges an incoming Account into the held one and persists it
 * through ConfigUtils. logout zeroes counters, blanks the token and cookie, clears WebView
 * cookies, saves, then posts LogoutEvent and AccountChangeEvent on the EventBus. A static list
 * records user ids in login order so the previous user can be looked up. Membership expiry is kept
 * both on the server's clock and translated onto the device clock.
 */
package com.telsavo.reader.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.user.session.helper.UserHelper;

import com.telsavo.reader.event.AccountChangeEvent;
import com.telsavo.reader.event.LogoutEvent;
import com.telsavo.reader.net.bean.CheckMemberStatusBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.Constants;
import com.telsavo.reader.utils.ConfigUtils;
import app.util.unicode.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号管理类
 */
public class RunTimeAccount {
	/**
	 * Starts as a default Account with userId -1, so the first getInstance call triggers
	 * logInAuto.
	 */
	private Account mAccount = new Account();
	private static RunTimeAccount INSTANCE;
	private Context mContext;
	/**
	 * Static, so it outlives release(). It stays null until initUser or the first logIn, and logIn
	 * appends an id on every call, including repeats.
	 */
	private static ArrayList<Integer> mUserList;

	/**
	 * Reads TelsaVoApp.mApp, so that must be set before the first getInstance call.
	 */
	private RunTimeAccount() {
		mContext = TelsaVoApp.mApp;
	}

	/**
	 * Runs checkAccount on every call, so while the held userId stays -1 each call repeats the
	 * reload from storage.
	 */
	public static synchronized RunTimeAccount getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RunTimeAccount();
		}
		if (INSTANCE != null) {
			INSTANCE.checkAccount();
		}
		return INSTANCE;
	}

	/**
	 * The context argument is ignored.
	 */
	public static RunTimeAccount getInstance(Context context) {
		return getInstance();
	}

	/**
	 * Replaces any earlier history with a single entry for the stored user id.
	 */
	public static void initUser(Context context) {
		mUserList = new ArrayList<Integer>();
		mUserList.add(UserHelper.getUserId(context));
	}

	/**
	 * Returns the second-to-last recorded id, e.g. [5, 8, 12] gives 8. A null list or one with
	 * fewer than two entries gives 0.
	 */
	public static int getPrevUser() {
		if (mUserList != null && mUserList.size() >= 2) {
			return mUserList.get(mUserList.size() - 2);
		}
		return 0;
	}

	/**
	 * Overwrites the same slot that getPrevUser reads, and does nothing when fewer than two ids
	 * are recorded.
	 */
	public static void setPrevUser(int prevUserId) { // 重新设置prevUser
		if (mUserList != null && mUserList.size() >= 2) {
			mUserList.set(mUserList.size() - 2, prevUserId);
		}
	}

	/**
	 * Only the -1 default triggers a reload; the 0 written by clearUserInfo does not.
	 */
	private void checkAccount() { // 从单例中获取account对象，判断account有没有被清空
		if (mAccount.getUserId() == -1) { // 重新登录
			Logger.d("RunTimeAccount里面的account被清空，重新登录");
			logInAuto();
		}
	}

	public Account getAccount() {
		return mAccount;
	}

	/**
	 * Goes through getInstance, so checkAccount may run first. Unlike logInAuto, the refreshed
	 * result is returned, not stored in mAccount.
	 */
	public Account getRefreshAccount() {
		return getRefreshAccount(getInstance().getAccount());
	}

	public Account getRefreshAccount(Account mAccount) {
		return ConfigUtils.refreshAccount(mAccount);
	}

	/**
	 * The next getInstance builds a new instance whose default account has userId -1, which forces
	 * a reload from storage.
	 */
	public static void release() {
		INSTANCE = null;
	}

	/**
	 * All three conditions must hold, e.g. userId 7, isValidUser 0 and token "abc" give true.
	 * After logout, isValidUser -1 and the empty token make it false.
	 */
	public boolean hasLogin() {
		if (mAccount != null && mAccount.getUserId() > 0
				&& mAccount.getIsValidUser() == 0
				&& !TextUtils.isEmpty(mAccount.getToken())) {
			return true;
		}
		return false;
	}

	/**
	 * 是否绑定百度账号
	 */
	public boolean hasBindedBaiduPass() {
		// Reads through getInstance rather than this instance's field, so checkAccount can run
		// first.
		return RunTimeAccount.getInstance().getAccount()
				.getIsBoundBaiduAccout() == Constants.BOUND_BAIDU ? true
				: false;
	}

	/**
	 * Replaces the held account with whatever refreshAccount returns and reports success by a
	 * non-empty user name.
	 */
	public boolean logInAuto() {
		mAccount = ConfigUtils.refreshAccount(mAccount);
		return !TextUtils.isEmpty(mAccount.getUserName());
	}

	/**
	 * A held account is merged field by field by updateAccount, which also saves. Otherwise the
	 * incoming account is adopted and saved as is. A null argument does nothing.
	 */
	public void logIn(Account account) {
		if (account != null) {
			if (mAccount != null) {
				updateAccount(mContext, account);
			} else {
				mAccount = account;
				savePref(account);
			}
			// Locks the class monitor, the same one the static synchronized getInstance uses,
			// because the list is static.
			synchronized (RunTimeAccount.class) {
				if (mUserList == null) {
					mUserList = new ArrayList<Integer>();
				}
				mUserList.add(account.getUserId());
			}
			
			UserHelper.onLogin(mContext);
		}
	}

	/**
	 * userId is left intact so checkAccount does not trigger a reload. isValidUser -1 and the
	 * empty token are what make hasLogin false. The state is saved before the events are posted,
	 * so subscribers read logged-out values.
	 */
	public void logout() {
		ConfigUtils.saveLoginState(false);
		logoutAccount();
		mAccount.setIsValidUser(-1);
		mAccount.setToken("");
		Logger.d("content", "mAccount.getCookie(); = "
				+ (mAccount.getCookie() == null ? null : "***"));
		removeCookie();
		mAccount.setCookie("");
		savePref(mAccount);
		EventBus.getDefault().post(new LogoutEvent());
		EventBus.getDefault().post(new AccountChangeEvent());
	}

	/**
	 * Expects userOtherInfo to be set, since it is dereferenced here.
	 */
	private void logoutAccount() {
		mAccount.setBalance(0);
		mAccount.setCoupon(0);
		mAccount.setMonthTicket(0);
		mAccount.setRecommendTicket(0);
		mAccount.getUserOtherInfo().setRechargeNotice("充值");
		mAccount.getUserOtherInfo().setTopNotice("");
		mAccount.getUserOtherInfo().setTopLinkUrl("");
		mAccount.setTotalAutorder(0);
		mAccount.setAuthor(false);
	}

	@SuppressWarnings("deprecation")
	private void removeCookie() {
		CookieSyncManager.createInstance(mContext);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 保存登陆后信息
	 */
	private void savePref(Account account) {
		if (null != account) {
			ConfigUtils.saveAccount(account);
		}

	}

	public void updateBduss(String bduss) {
		mAccount.setBduss(bduss);
		ConfigUtils.saveBduss(mAccount.getBduss());
	}

	/**
	 * String fields skip empty values and numeric fields skip -1. avatarUrl, email,
	 * isBoundBaiduAccout, isValidUser, the tickets, isAuthor, mobile and bindStatus always
	 * overwrite. The merged account is then saved.
	 */
	public void updateAccount(Context context, Account account) {
		if (account != null) {
			if (!TextUtils.isEmpty(account.getUserName())) {
				mAccount.setUserName(account.getUserName());
			}
			if (!TextUtils.isEmpty(account.getNickName())) {
				mAccount.setNickName(account.getNickName());
			}
			if (account.getUserId() != -1) {
				mAccount.setUserId(account.getUserId());
			}
			if (account.getLevelId() != -1) {
				mAccount.setLevelId(account.getLevelId());
			}
			if (!TextUtils.isEmpty(account.getLevelName())) {
				mAccount.setLevelName(account.getLevelName());
			}
			mAccount.setAvatarUrl(account.getAvatarUrl());
			if (!TextUtils.isEmpty(account.getPrivateKey())) {
				mAccount.setPrivateKey(account.getPrivateKey());
			}
			if (!TextUtils.isEmpty(account.getChapterKey())) {
				mAccount.setChapterKey(account.getChapterKey());
			}
			// A token is kept unless a new one arrives or the incoming account is marked invalid.
			// For example, an empty token with isValidUser 0 keeps the old token, while with
			// isValidUser -1 it clears it. The cookie rule below works the same way.
			if (!TextUtils.isEmpty(account.getToken())
					|| account.getIsValidUser() == -1) {
				mAccount.setToken(account.getToken());
			}
			if (account.getExpired() != -1L) {
				mAccount.setExpired(account.getExpired());
			}
			if (account.getExpireTime() != -1L) {
				mAccount.setExpireTime(account.getExpireTime());
			}
			if (account.getBalance() != -1L) {
				mAccount.setBalance(account.getBalance());
			}
			if (account.getCoupon() != -1L) {
				mAccount.setCoupon(account.getCoupon());
			}
			if (account.getMaxBookShelf() != -1) {
				mAccount.setMaxBookShelf(account.getMaxBookShelf());
			}
			if (account.getVipLevel() != -1) {
				mAccount.setVipLevel(account.getVipLevel());
			}
			if (account.getFactor() != -1) {
				mAccount.setFactor(account.getFactor());
			}
			mAccount.setEmail(account.getEmail());
			if (!TextUtils.isEmpty(account.getCookie())
					|| account.getIsValidUser() == -1) {
				mAccount.setCookie(account.getCookie());
			}
			// Only a null value is skipped here, so an empty bduss does overwrite.
			if (account.getBduss() != null) {
				mAccount.setBduss(account.getBduss());
			}
			if (account.getUserOtherInfo() != null) {
				mAccount.setUserOtherInfo(account.getUserOtherInfo());
			}
			mAccount.setIsBoundBaiduAccout(account.getIsBoundBaiduAccout());
			mAccount.setIsValidUser(account.getIsValidUser());
			mAccount.setMonthTicket(account.getMonthTicket());
			mAccount.setRecommendTicket(account.getRecommendTicket());
			mAccount.setTotalAutorder(account.getTotalAutorder());
			mAccount.setAuthor(account.isAuthor());
			mAccount.setMobile(account.getMobile());
			mAccount.setBindStatus(account.getBindStatus());
			savePref(mAccount);
		}

	}

	/**
	 * Clears the token in memory; the caller blanks the stored copy.
	 */
	public void invalidateToken() {
		mAccount.setToken("");
	}

	/**
	 * 更新账户余额
	 */
	public void updateBalance(long balance) {
		mAccount.setBalance(balance);
		ConfigUtils.saveBalance(balance);
	}

	/**
	 * 更新优惠券
	 */
	public void updateCoupon(long coupon) {
		mAccount.setCoupon(coupon);
		ConfigUtils.saveCoupon(coupon);
	}

	/**
	 * Compares the server-clock expiry with the device clock.
	 */
	public boolean isMember() {
		return hasLogin() && mAccount.getExpired() > System.currentTimeMillis();
	}

	/**
	 * Any exception from the network call leaves th null. In that case nothing is changed or
	 * saved, and the method returns null.
	 */
	public TimeHolder updateMemberStatus() {
		Downloader downloader = new Downloader(mContext);
		TimeHolder th = null;
		CheckMemberStatusBean result;
		try {
			result = downloader.checkMemberStatus()
					.getResult();
			long currentTimeOnline = result.getCurrentTime();
			long expireTimeOnline = result.getExpireDate();
			// An expiry already before the server's current time is stored as 0, so isMember is
			// false.
			if (expireTimeOnline < currentTimeOnline) {
				expireTimeOnline = 0;
			}

			th = new TimeHolder(currentTimeOnline, expireTimeOnline);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (th != null) {
			// Converts the server's remaining span onto the device clock. For example, server
			// current 1,000,000 and expiry 1,600,000 with device time 5,000,000 give expireTime
			// 5,600,000 and expired 1,600,000.
			mAccount.setExpireTime(System.currentTimeMillis()
					+ (th.expireTimeOnline - th.currentTimeOnline));
			mAccount.setExpired(th.expireTimeOnline);
			ConfigUtils.saveMemberExpire(mAccount.getExpired(),
					mAccount.getExpireTime());
		}
		return th;
	}

	/**
	 * Applies an already fetched result in the same way as the overload above. th must not be
	 * null.
	 */
	public void updateMemberStatus(TimeHolder th) {

		mAccount.setExpireTime(System.currentTimeMillis()
				+ (th.expireTimeOnline - th.currentTimeOnline));
		mAccount.setExpired(th.expireTimeOnline);
		ConfigUtils.saveMemberExpire(mAccount.getExpired(),
				mAccount.getExpireTime());
	}

	/**
	 * Splits k into four signed bytes, most significant first. It returns true only when each byte
	 * matches its fixed constant, which means exactly one int value passes.
	 */
	public boolean checkHas(int k) {
		byte b0 = (byte) (k >> 24);
		byte b1 = (byte) (k >> 16);
		byte b2 = (byte) (k >> 8);
		byte b3 = (byte) k;
		return b1 == -38 && b3 == -53 && b0 == 19 && b2 == 31;
	}

	/**
	 * Holds a pair of server timestamps that cannot change after construction, because both
	 * setters are private.
	 */
	public static class TimeHolder {
		private long currentTimeOnline;
		private long expireTimeOnline;

		public TimeHolder(long currentTimeOnline, long expireTimeOnline) {
			setCurrentTimeOnline(currentTimeOnline);
			setExpireTimeOnline(expireTimeOnline);
		}

		private void setExpireTimeOnline(long expireTimeOnline) {
			this.expireTimeOnline = expireTimeOnline;
		}

		public long getExpireTimeOnline() {
			return expireTimeOnline;
		}

		private void setCurrentTimeOnline(long currentTimeOnline) {
			this.currentTimeOnline = currentTimeOnline;
		}

		public long getCurrentTimeOnline() {
			return currentTimeOnline;
		}

	}
}
