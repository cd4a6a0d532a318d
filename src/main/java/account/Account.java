/*
 * Holds one user's account state as public fields with matching setters and getters, filled by two
 * static factories from two kinds of server response bean. Most numeric fields start at -1 so that
 * AccountManager.mergeFrom can tell a value the server left out from a real one and keep the
 * stored value instead. fromAccountBean reads identity, credentials, assets and membership, and
 * clips membership against the server clock. fromUserLevelBean reads profile, level-activity and
 * member-type data but no userName, userId or token. AccountManager persists instances through
 * AppPrefs.
 */
package account;

import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.bean.ResultUserLevelBean;
import com.telsavo.reader.net.bean.UserOtherInfo;

public class Account {
    public String memberType;
    /**
     * A long with no initializer, so it starts at 0 rather than -1. mergeFrom copies it without a
     * check, so merging an account built by fromAccountBean resets it to 0.
     */
    public long userLevelId;
    public String userLevelActImageUrl;
    public String userLevelActJumpUrl;
    /**
     * Both factories and mergeFrom store "" here instead of null, so readers get an empty string
     * when the server sends no frame.
     */
    public String avatarFrameUrl; // 当前使用的头像框概览图
    private String extraInfo;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setMaxBookShelf(int maxBookShelf) {
        this.maxBookShelf = maxBookShelf;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setLeaveReadUnit(long leaveReadUnit) {
        this.leaveReadUnit = leaveReadUnit;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setBoundBaiduAccout(int boundBaiduAccout) {
        this.boundBaiduAccout = boundBaiduAccout;
    }

    public void setValidUser(int validUser) {
        this.validUser = validUser;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public void setTotalAutorder(int totalAutorder) {
        this.totalAutorder = totalAutorder;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserOtherInfo(UserOtherInfo userOtherInfo) {
        this.userOtherInfo = userOtherInfo;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindWeibo(int bindWeibo) {
        this.bindWeibo = bindWeibo;
    }

    public void setBindWechat(int bindWechat) {
        this.bindWechat = bindWechat;
    }

    public void setBindQq(int bindQq) {
        this.bindQq = bindQq;
    }

    public void setBindHuawei(int bindHuawei) {
        this.bindHuawei = bindHuawei;
    }

    public void setInvisibleToOthers(int invisibleToOthers) {
        this.invisibleToOthers = invisibleToOthers;
    }

    public void setUserLevelId(long userLevelId) {
        this.userLevelId = userLevelId;
    }

    public void setHashName(String hashName) {
        this.hashName = hashName;
    }

    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setNewMemberStatus(int newMemberStatus) {
        this.newMemberStatus = newMemberStatus;
    }

    public void setNewMemberExpire(String newMemberExpire) {
        this.newMemberExpire = newMemberExpire;
    }

    public void setSubscribeFlag(int subscribeFlag) {
        this.subscribeFlag = subscribeFlag;
    }
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    public void setRecommendStatus(boolean recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public void setUserLevelActLevel(int userLevelActLevel) {
        this.userLevelActLevel = userLevelActLevel;
    }

    public void setUserLevelActImageUrl(String userLevelActImageUrl) {
        this.userLevelActImageUrl = userLevelActImageUrl;
    }

    public void setUserLevelActJumpUrl(String userLevelActJumpUrl) {
        this.userLevelActJumpUrl = userLevelActJumpUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    /********    用户填充数据   *********/
    public String userName;//用户名称
    public String token;//用户标识
    /**
     * -1 means not supplied, and mergeFrom then keeps the stored value. 0 means no active
     * membership. AccountManager.isMember compares this with System.currentTimeMillis(), so a
     * positive value is read as epoch milliseconds.
     */
    public long expired = -1;//具体的会员到期时间
    /**
     * refreshMemberExpiry sets this to the device clock plus the span the server reports as
     * remaining, so it follows the device clock even when device and server clocks differ.
     * fromAccountBean sets it equal to expired.
     */
    public long expireTime = -1;
    /**
     * -1 is the "no account loaded" marker: AccountManager.ensureAccount reloads from preferences
     * when it sees -1. isLoggedIn also needs a value above 0.
     */
    public int userId = -1;//用户ID
    /**
     * Only fromAccountBean fills this, from the bean's key. mergeFrom ignores an empty value, so a
     * level refresh keeps the stored key.
     */
    public String privateKey;
    /**
     * Both factories turn a server value of 0 into 1300, so -1 only remains on an Account made by
     * the bare constructor.
     */
    public int maxBookShelf = -1;// 书架数量上限
    public int levelId = -1;
    public String levelName;//级别名称
    public String nickName;//用户昵称
    /**
     * Filled from the bean's leaveUnit, not from its leaveReadUnit. AccountManager.getBalance
     * narrows it to int.
     */
    public long balance = -1;//账户余额
    /**
     * Starts at 0 rather than -1, and mergeFrom copies it without a sentinel check, so a merge
     * always takes the incoming value.
     */
    public long leaveReadUnit = 0;//剩余阅读单元
    public long coupon = -1;//赠送金币
    public String avatarUrl;//头像链接
    public String email;//邮箱
    /**
     * Only fromAccountBean sets this. A merge from a level refresh carries -1 here, so the stored
     * level is kept.
     */
    public int vipLevel = -1;//VIP级别
    public int factor = -1;
    public String cookie;
    public int boundBaiduAccout = -1;//是否绑定百度贴吧
    /**
     * isLoggedIn needs exactly 0 here, and logout sets -1. When an incoming account carries -1,
     * mergeFrom lets its empty token and cookie overwrite the stored ones.
     */
    public int validUser = -1;
    /**
     * No factory sets this. mergeFrom checks only for null, so an empty string still overwrites
     * the stored value.
     */
    public String bduss;
    public String chapterKey;

    /**
     * The fields from here to newMemberExpire default to 0, false or null. mergeFrom copies all of
     * them without a check, except userOtherInfo (only when non-null) and hashName (only when
     * non-empty). An incoming account that lacks them therefore resets the stored values.
     */
    public int monthTicket;
    public int recommendTicket;
    public int totalAutorder;
    public boolean author;
    public String mobile;
    /**
     * Filled only by fromUserLevelBean.
     */
    public UserOtherInfo userOtherInfo;
    public int bindStatus;
    public int bindWeibo;
    public int bindWechat;
    public int bindQq;
    public int bindHuawei;
    public int invisibleToOthers;
    public String autograph;//个人签名
    /**
     * Filled by fromAccountBean. AccountHelper.refreshHashName fetches and saves it when it is
     * empty.
     */
    public String hashName;
    public String newMemberExpire; // 新会员过期时间

    /**
     * Stays -1 unless the level bean carries a userLevelAct. Unlike the other -1 fields, mergeFrom
     * copies it even when it is -1, so a merge without activity data resets it.
     */
    public int userLevelActLevel = -1;
    public boolean recommendStatus;
    /**
     * -1 is both the default and the value clearAccountData restores on logout. Only
     * fromUserLevelBean sets anything else.
     */
    public int firstPay = -1;
    public int newMemberStatus;
    public int subscribeFlag;


    /**
     * Leaves every field at its declared default. That is the state mergeFrom skips field by field
     * and ensureAccount detects through userId == -1.
     */
    public Account() {
    }

    /**
     * The getters return the raw fields with no fallback, so sentinel values (-1, null) reach
     * callers unchanged.
     */
    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public long getExpired() {
        return expired;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public int getMaxBookShelf() {
        return maxBookShelf;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBalance() {
        return balance;
    }

    public long getLeaveReadUnit() {
        return leaveReadUnit;
    }

    public long getCoupon() {
        return coupon;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getFactor() {
        return factor;
    }

    public String getCookie() {
        return cookie;
    }

    public int getBoundBaiduAccout() {
        return boundBaiduAccout;
    }

    public int getValidUser() {
        return validUser;
    }

    public String getBduss() {
        return bduss;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public int getMonthTicket() {
        return monthTicket;
    }

    public int getRecommendTicket() {
        return recommendTicket;
    }

    public int getTotalAutorder() {
        return totalAutorder;
    }

    public boolean isAuthor() {
        return author;
    }

    public String getMobile() {
        return mobile;
    }

    public UserOtherInfo getUserOtherInfo() {
        return userOtherInfo;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public int getBindWeibo() {
        return bindWeibo;
    }

    public int getBindWechat() {
        return bindWechat;
    }

    public int getBindQq() {
        return bindQq;
    }

    public int getBindHuawei() {
        return bindHuawei;
    }

    public int getInvisibleToOthers() {
        return invisibleToOthers;
    }

    public long getUserLevelId() {
        return userLevelId;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getHashName() {
        return hashName;
    }

    public String getNewMemberExpire() {
        return newMemberExpire;
    }

    public int getNewMemberStatus() {
        return newMemberStatus;
    }

    public int getSubscribeFlag() {
        return subscribeFlag;
    }

    public boolean isRecommendStatus() {
        return recommendStatus;
    }

    public String getMemberType() {
        return memberType;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public int getUserLevelActLevel() {
        return userLevelActLevel;
    }

    public String getUserLevelActImageUrl() {
        return userLevelActImageUrl;
    }

    public String getUserLevelActJumpUrl() {
        return userLevelActJumpUrl;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }


    /**
     * Reads no bindStatus, userOtherInfo, userLevelId, memberType, firstPay, autograph or
     * userLevelAct data. Those fields keep their defaults.
     */
    public static Account fromAccountBean(ResultAccountBean bean) {
        Account account = new Account();
        account.setUserName(bean.getUserName());
        // userID arrives as a string. When it is null the id stays -1, and a non-numeric string
        // makes Integer.parseInt throw NumberFormatException out of this method.
        if (bean.getUserID() != null) {
            account.setUserId(Integer.parseInt(bean.getUserID()));
        }
        account.setToken(bean.getToken());
        // The membership check further down replaces both of these values and decides the final
        // expired and expireTime.
        account.setExpired(bean.getExpired());
        account.setExpireTime(bean.getExpireTime());
        account.setPrivateKey(bean.getKey());
        account.setHashName(bean.getHashName());
        account.setChapterKey(bean.getChapterKey());

        account.setNickName(bean.getNickName());
        account.setBalance(bean.getLeaveUnit());
        account.setCoupon(bean.getCoupon());
        account.setAvatarUrl(bean.getAvatar());
        account.setEmail(bean.getEmail());
        account.setLevelName(bean.getTitle());
        account.setLevelId(bean.getLevel());
        account.setVipLevel(bean.getVipLevel());
        account.setFactor(bean.getFactor());
        // For example, 0 becomes 1300 and 500 stays 500.
        account.setMaxBookShelf(bean.getMaxBookShelf() == 0 ? 1300 : bean.getMaxBookShelf());
        account.setCookie(bean.getCookie());
        account.setBoundBaiduAccout(bean.getIsBoundBaiduAccout());
        account.setValidUser(bean.getIsValidUser());

        account.setMonthTicket(bean.getMonthTicket());
        account.setRecommendTicket(bean.getRecommendTicket());
        account.setTotalAutorder(bean.getTotalAutorder());
        account.setAuthor(bean.isAuthor());
        account.setMobile(bean.getMobile());

        account.setBindWeibo(bean.getIsBindWeiBo());
        account.setBindWechat(bean.getIsBindWechat());
        account.setBindQq(bean.getIsBindQQ());
        account.setInvisibleToOthers(bean.getIsInvisibleToOthers());
        account.setBindHuawei(bean.getBindHuawei());
        account.setLeaveReadUnit(bean.getLeaveReadUnit());
        // 是否是会员, expired大于当前时间为会员
        if (bean.getExpired() > bean.getCurrentTime()) {
            // Both fields take the server expiry, so isMember, which compares expired with the
            // device clock, treats the user as a member.
            account.setExpired(bean.getExpired());
            account.setExpireTime(bean.getExpired());
        } else {
            // A past or missing expiry is stored as 0, not -1, so mergeFrom overwrites a stored
            // expiry with it. For example, expired 1000 with currentTime 2000 gives 0.
            account.setExpired(0);
            account.setExpireTime(0);
        }
        account.setNewMemberStatus(bean.getNewMemberStatus());
        account.setNewMemberExpire(bean.getNewMemberExpire());
        account.setSubscribeFlag(bean.getSubscribeFlag());
        String avatarFrameUrl = bean.getAvatarFrameUrl();
        account.setAvatarFrameUrl(avatarFrameUrl != null ? avatarFrameUrl : "");
        return account;
    }

    /**
     * Leaves userName, userId, token, privateKey, hashName, chapterKey, email, vipLevel, cookie
     * and expired at null or -1. mergeFrom keeps the stored values for those it guards with a
     * sentinel or emptiness check.
     */
    public static Account fromUserLevelBean(ResultUserLevelBean bean) {
        Account account = new Account();
        // expired stays -1, so after mergeFrom the stored expired that isMember reads is
        // unchanged.
        account.setExpireTime(bean.getExpireTime());

        account.setNickName(bean.getNickName());
        account.setBalance(bean.getLeaveUnit());
        account.setCoupon(bean.getCoupon());
        account.setAvatarUrl(bean.getAvatar());
        account.setLevelName(bean.getTitle());
        account.setLevelId(bean.getLevel());
        account.setFactor(bean.getFactor());
        account.setMaxBookShelf(bean.getMaxBookShelf() == 0 ? 1300 : bean.getMaxBookShelf());
        account.setBoundBaiduAccout(bean.getIsBoundBaiduAccout());
        account.setValidUser(bean.getIsValidUser());

        account.setMonthTicket(bean.getMonthTicket());
        account.setRecommendTicket(bean.getRecommendTicket());
        account.setTotalAutorder(bean.getTotalAutorder());
        account.setAuthor(bean.isAuthor());
        account.setMobile(bean.getMobile());
        account.setUserOtherInfo(bean.getUserOtherInfo());

        account.setBindStatus(bean.getBindStatus());
        account.setBindWeibo(bean.getIsBindWeiBo());
        account.setBindWechat(bean.getIsBindWechat());
        account.setBindQq(bean.getIsBindQQ());
        account.setBindHuawei(bean.getBindHuawei());
        account.setInvisibleToOthers(bean.getIsInvisibleToOthers());
        account.setUserLevelId(bean.getUserLevelId());
        account.setAutograph(bean.getAutograph());

        // 另外设置的几个
        account.setLeaveReadUnit(bean.getLeaveReadUnit());
        account.setNewMemberStatus(bean.getNewMemberStatus());
        account.setNewMemberExpire(bean.getNewMemberExpire());
        account.setSubscribeFlag(bean.getSubscribeFlag());
        account.setRecommendStatus(bean.isRecommendStatus());
        account.setMemberType(bean.getMemberType());
        account.setFirstPay(bean.getFirstPay());
        ResultUserLevelBean.UserLevelAct userLevelAct = bean.getUserLevelAct();
        // The activity block is optional. Without it userLevelActLevel stays -1 and both activity
        // URLs stay null.
        if (userLevelAct != null) {
            account.setUserLevelActLevel(userLevelAct.getLevel());
            account.setUserLevelActImageUrl(userLevelAct.getImageUrl());
            account.setUserLevelActJumpUrl(userLevelAct.getJumpUrl());
        }
        String avatarFrameUrl = bean.getAvatarFrameUrl();
        account.setAvatarFrameUrl(avatarFrameUrl != null ? avatarFrameUrl : "");
        return account;
    }

    @Override
    public String toString() {
        // Lists most fields on one line. hashName, firstPay, newMemberStatus, newMemberExpire,
        // subscribeFlag and extraInfo are not included.
        return "Account{" +
                "userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", expired=" + expired +
                ", expireTime=" + expireTime +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", userId=" + userId +
                ", privateKey='" + privateKey + '\'' +
                ", maxBookShelf=" + maxBookShelf +
                ", levelId=" + levelId +
                ", levelName='" + levelName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", balance=" + balance +
                ", leaveReadUnit=" + leaveReadUnit +
                ", coupon=" + coupon +
                ", email='" + email + '\'' +
                ", cookie='" + cookie + '\'' +
                ", isBoundBaiduAccout=" + boundBaiduAccout +
                ", isValidUser=" + validUser +
                ", vipLevel=" + vipLevel +
                ", factor=" + factor +
                ", bduss='" + bduss + '\'' +
                ", chapterKey='" + chapterKey + '\'' +
                ", autograph='" + autograph + '\'' +
                ", monthTicket=" + monthTicket +
                ", recommendTicket=" + recommendTicket +
                ", totalAutorder=" + totalAutorder +
                ", isAuthor=" + author +
                ", mobile='" + mobile + '\'' +
                ", userOtherInfo=" + userOtherInfo +
                ", bindStatus=" + bindStatus +
                ", isBindWeiBo=" + bindWeibo +
                ", isBindWechat=" + bindWechat +
                ", isBindQq=" + bindQq +
                ", isBindHuawei=" + bindHuawei +
                ", isInvisibleToOthers=" + invisibleToOthers +
                ", memberType=" + memberType +
                ", userLevelId=" + userLevelId +
                ", userLevelActLevel=" + userLevelActLevel +
                ", userLevelActImageUrl='" + userLevelActImageUrl + '\'' +
                ", userLevelActJumpUrl='" + userLevelActJumpUrl + '\'' +
                ", avatarFrameUrl='" + avatarFrameUrl + '\'' +
                ", recommendStatus=" + recommendStatus +
                '}';
    }


    /**
     * The account data carries no bind restriction, so binding a phone is never restricted.
     */
    public boolean isBindRestricted() {
        return false;
    }
}
