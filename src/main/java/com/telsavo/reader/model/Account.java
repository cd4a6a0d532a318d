/*
 * Holds one user's session profile, credentials, membership expiry and ticket counts as plain
 * mutable fields. Most numeric fields start at -1 so a freshly built object can be told apart from
 * one filled from the server. RunTimeAccount.updateAccount relies on this when merging: it keeps
 * the held value wherever the incoming one is still -1, and for most strings wherever it is empty.
 * The two static factories copy server result beans into a new instance, and clearUserInfo resets
 * identity fields to guest values. No method here synchronizes access.
 */
package com.telsavo.reader.model;

import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ResultUserLevelBean;
import com.telsavo.reader.net.response.UserOtherInfo;

public class Account {
	private String avatarUrl;
	private String userName;
	private String token;
	/**
	 * Membership expiry on the server's clock. fromAccountBean keeps it only when it is later than
	 * the server's current time and uses 0 otherwise. RunTimeAccount.isMember compares it against
	 * the device clock.
	 */
	private long expired = -1;
	/**
	 * RunTimeAccount.updateMemberStatus sets this to device time plus the remaining span the
	 * server reports, e.g. device time 5,000,000 with 600,000 left gives 5,600,000.
	 */
	private long expireTime = -1;// 本地到期时间
	/**
	 * The value -1 means never loaded, and RunTimeAccount.checkAccount reloads from storage on it.
	 * hasLogin needs a value above 0, so clearUserInfo's 0 reads as logged out without forcing a
	 * reload.
	 */
	private int userId = -1;
	private String privateKey;
	/**
	 * Both factories turn a server value of 0 into 500, and clearUserInfo sets 20.
	 */
	private int maxBookShelf = -1;
	/**
	 * 用户的积分等级Id
	 */
	private int levelId = -1;
	/**
	 * 用户积分等级名称
	 */
	private String levelName;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 账户余额
	 */
	private long balance = -1;
	/**
	 * 优惠券数量
	 */
	private long coupon = -1;
	/**
	 * 邮箱地址
	 */
	private String email;
	/**
	 * cookie
	 */
	private String cookie;
	/**
	 * 是否绑定百度账号 注意这里有可能是-1
	 */
	private int isBoundBaiduAccout = -1;
	/**
	 * 是否是合法用户 0，是
	 */
	private int isValidUser = -1;
	/**
	 * vip等级
	 */
	private int vipLevel = -1;
	/**
	 * Copied from the server beans; updateAccount keeps the held value when the incoming one is
	 * -1.
	 */
	private int factor = -1;

	/**
	 * 百度bduss
	 */
	private String bduss;
	/**
	 * 章节小说密钥
	 */
	private String chapterKey;

	/**
	 * 月票,用户可投出
	 */
	private int monthTicket;
	/**
	 * 推荐票,用户可投出
	 */
	private int recommendTicket;

	/**
	 * 已获得的打赏数目
	 */
	private int totalAutorder;
	// 是否作者
	private boolean isAuthor;
	private String mobile;
	/**
	 * 用户绑定手机情况
	 */
	private int bindStatus;

	/**
	 * Stays null until set, and only fromUserlevelAccountBean among the factories fills it.
	 * RunTimeAccount.logoutAccount dereferences it, so the held account needs it before logout.
	 */
	private UserOtherInfo userOtherInfo;

	public UserOtherInfo getUserOtherInfo() {
		return userOtherInfo;
	}

	public void setUserOtherInfo(UserOtherInfo userOtherInfo) {
		this.userOtherInfo = userOtherInfo;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	public int getTotalAutorder() {
		return totalAutorder;
	}

	public void setTotalAutorder(int totalAutorder) {
		this.totalAutorder = totalAutorder;
	}

	public int getMonthTicket() {
		return monthTicket;
	}

	public int getRecommendTicket() {
		return recommendTicket;
	}

	public void setMonthTicket(int monthTicket) {
		this.monthTicket = monthTicket;
	}

	public void setRecommendTicket(int recommendTicket) {
		this.recommendTicket = recommendTicket;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getCoupon() {
		return coupon;
	}

	public void setCoupon(long coupon) {
		this.coupon = coupon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getMaxBookShelf() {
		return maxBookShelf;
	}

	public void setMaxBookShelf(int maxBookShelf) {
		this.maxBookShelf = maxBookShelf;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpired(long expired) {
		this.expired = expired;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public long getExpired() {
		return expired;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public int getIsBoundBaiduAccout() {
		return isBoundBaiduAccout;
	}

	public void setIsBoundBaiduAccout(int isBoundBaiduAccout) {
		this.isBoundBaiduAccout = isBoundBaiduAccout;
	}

	public int getIsValidUser() {
		return isValidUser;
	}

	public void setIsValidUser(int isValidUser) {
		this.isValidUser = isValidUser;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getFactor() {
		return factor;
	}

	public void setFactor(int factor) {
		this.factor = factor;
	}

	public String getBduss() {
		return bduss;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

	public String getChapterKey() {
		return chapterKey;
	}

	public void setChapterKey(String chapterKey) {
		this.chapterKey = chapterKey;
	}

	/**
	 * Resets identity, credential and balance fields using 0 rather than -1, so the object reads
	 * as a known logged-out user instead of an unloaded one. userName becomes a fixed placeholder
	 * and maxBookShelf becomes 20. coupon, isValidUser, vipLevel, factor, the ticket counts,
	 * isAuthor, mobile, bindStatus and userOtherInfo keep their current values.
	 */
	protected void clearUserInfo() {
		userName = "游客";
		token = null;
		expired = 0L;
		expireTime = 0L;
		avatarUrl = null;
		userId = 0;
		privateKey = null;
		maxBookShelf = 20;
		levelId = 0;
		levelName = null;
		nickName = null;
		balance = 0;
		email = "www.novel-reader.example";
		cookie = null;
		isBoundBaiduAccout = -1;
		bduss = null;
		chapterKey = null;
	}

	/**
	 * Builds a full login account. bduss, bindStatus and userOtherInfo are not copied and stay at
	 * their defaults.
	 */
	public static Account fromAccountBean(ResultAccountBean ab) {
		Account account = new Account();
		account.setUserName(ab.getUserName());
		// A null id leaves userId at -1, which makes RunTimeAccount.checkAccount reload. A
		// non-numeric id makes Integer.parseInt throw NumberFormatException out of this method.
		if (ab.getUserID() != null) {
			account.setUserId(Integer.parseInt(ab.getUserID()));
		}
		account.setToken(ab.getToken());
		// These two values are provisional, because the expiry block below overwrites both.
		account.setExpired(ab.getExpired());
		account.setExpireTime(ab.getExpireTime());
		account.setPrivateKey(ab.getKey());
		account.setChapterKey(ab.getChapterKey());
		account.setNickName(ab.getNickName());
		account.setBalance(ab.getLeaveUnit());
		account.setCoupon(ab.getCoupon());
		account.setAvatarUrl(ab.getAvatar());
		account.setEmail(ab.getEmail());
		account.setLevelName(ab.getTitle());
		account.setLevelId(ab.getLevel());
		account.setVipLevel(ab.getVipLevel());
		account.setFactor(ab.getFactor());
		// A shelf limit of 0 becomes 500 and any other value passes through, e.g. 0 gives 500
		// while 300 stays 300.
		account.setMaxBookShelf(ab.getMaxBookShelf() == 0 ? 500 : ab
				.getMaxBookShelf());
		account.setCookie(ab.getCookie());
		account.setIsBoundBaiduAccout(ab.getIsBoundBaiduAccout());
		account.setIsValidUser(ab.getIsValidUser());
		account.setMonthTicket(ab.getMonthTicket());
		account.setRecommendTicket(ab.getRecommendTicket());
		account.setTotalAutorder(ab.getTotalAutorder());
		account.setAuthor(ab.isAuthor());
		account.setMobile(ab.getMobile());

		// Both fields take the server's expiry only while it is still ahead of the server's own
		// current time. For example, expired 1000 with currentTime 900 sets both to 1000, while
		// expired 800 sets both to 0, which isMember treats as not a member.
		if (ab.getExpired() > ab.getCurrentTime()) {
			account.setExpired(ab.getExpired());
			account.setExpireTime(ab.getExpired());
		} else {
			account.setExpired(0);
			account.setExpireTime(0);
		}

		return account;
	}

	/**
	 * Builds a partial account from the level/profile response. userName, userId, token, expired,
	 * both keys, email and cookie are not copied, so they keep their defaults.
	 * RunTimeAccount.updateAccount then keeps the held values for the fields it guards with -1 or
	 * empty checks.
	 */
	public static Account fromUserlevelAccountBean(ResultUserLevelBean ab) {
		Account account = new Account();
		// Only the local expiry is taken here. expired stays -1, so a merge keeps the held
		// server-clock expiry.
		account.setExpireTime(ab.getExpireTime());
		account.setNickName(ab.getNickName());
		account.setBalance(ab.getLeaveUnit());
		account.setCoupon(ab.getCoupon());
		account.setAvatarUrl(ab.getAvatar());
		account.setLevelName(ab.getTitle());
		account.setLevelId(ab.getLevel());
		account.setVipLevel(ab.getVipLevel());
		account.setFactor(ab.getFactor());
		account.setMaxBookShelf(ab.getMaxBookShelf() == 0 ? 500 : ab
				.getMaxBookShelf());
		account.setIsBoundBaiduAccout(ab.getIsBoundBaiduAccout());
		account.setIsValidUser(ab.getIsValidUser());
		account.setMonthTicket(ab.getMonthTicket());
		account.setRecommendTicket(ab.getRecommendTicket());
		account.setTotalAutorder(ab.getTotalAutorder());
		account.setAuthor(ab.isAuthor());
		account.setMobile(ab.getMobile());
		account.setUserOtherInfo(ab.getUserOtherInfo());
		account.setBindStatus(ab.getBindStatus());

		return account;
	}

	/**
	 * Includes every field except isAuthor, mobile and userOtherInfo.
	 */
	@Override
	public String toString() {
		return "Account{" + "avatarUrl='" + avatarUrl + '\'' + ", userName='"
				+ userName + '\'' + ", token='" + token + '\'' + ", expired="
				+ expired + ", expireTime=" + expireTime + ", userId=" + userId
				+ ", privateKey='" + privateKey + '\'' + ", maxBookShelf="
				+ maxBookShelf + ", levelId=" + levelId + ", levelName='"
				+ levelName + '\'' + ", nickName='" + nickName + '\''
				+ ", balance=" + balance + ", coupon=" + coupon + ", email='"
				+ email + '\'' + ", cookie='" + cookie + '\''
				+ ", isBoundBaiduAccout=" + isBoundBaiduAccout
				+ ", isValidUser=" + isValidUser + ", vipLevel=" + vipLevel
				+ ", factor=" + factor + ", bduss='" + bduss + '\''
				+ ", chapterKey='" + chapterKey + '\'' + ", monthTicket="
				+ monthTicket + ", recommendTicket=" + recommendTicket
				+ ", totalAutorder=" + totalAutorder + ", bindStatus="
				+ bindStatus + '}';
	}

}
