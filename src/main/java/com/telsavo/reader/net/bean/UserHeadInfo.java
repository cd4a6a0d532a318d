/*
 * Profile-header data for one user. It holds identity, display images and their audit
 * counterparts, follow and favorite counters, and several yes/no properties stored as ints. It
 * also keeps a badge image list and the user's books. Every method is a plain getter or setter
 * with no validation or derived values, so what callers see is exactly what was stored. The object
 * graph is Serializable, and writing it succeeds only if the lists and their elements are
 * Serializable too.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class UserHeadInfo implements Serializable {

    /**
     * Explicit stream id. Keep it unchanged while the field set is compatible, or previously
     * serialized headers will fail to deserialize.
     */
    private static final long serialVersionUID = -1876871519941081169L;
    private String backgroundImg;
    /**
     * An int, while joinTime is a long; ids above Integer.MAX_VALUE cannot be held here.
     */
    private int authorId;
    private String authorName;
    private String autograph;
    /**
     * Counters are ints that default to 0 when never set. A zero therefore reads the same as "not
     * provided".
     */
    private int followingUserNum;
    private int followerNum;
    private int followingForumNum;
    private int favoriteThreadNum;
    /**
     * Stored as an int rather than a boolean, so callers compare against numeric codes; an unset
     * value reads as 0.
     */
    private int followStatus;
    /**
     * A long defaulting to 0 when unset. Its unit is not fixed by this class.
     */
    private long joinTime;
    /**
     * May be null when absent. The getter hands back the same list, so changes made through it
     * affect this bean.
     */
    private List<String> badgeImgList;//用户所有勋章
    private String nickname;
    /**
     * These flag-like fields are all ints defaulting to 0, not booleans. Any integer value is
     * accepted and passed through unchanged.
     */
    private int isAuthor;
    private int isOfficialAccount;
    /**
     * Kept as a String, not a number, so it is carried exactly as received with no parsing or unit
     * conversion.
     */
    private String readDuration;
    private String userimg;
    private String userLevelImageUrl;//用户等级图片
    /**
     * Serializing this bean also serializes every PageHomeBookBean in the list. Each one must be
     * Serializable, or writing the header throws NotSerializableException.
     */
    private List<PageHomeBookBean> books;
    private String userCustomSign;//用户自定义印记
    /**
     * The *Audit strings sit alongside the base values they mirror, such as autograph and
     * autographAudit. Nothing here picks between them; callers decide which to show.
     */
    private String autographAudit;
    private String nickNameAudit;
    private String userImgAudit;
    private String backgroundImgAudit;
    /**
     * An int, like the other display switches, read as 0 when the value is missing.
     */
    private int showBadge;
    private int isInvisibleToOthers;
    private int isAuthorizationAuthor;
    private int utype;

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getAutographAudit() {
        return autographAudit;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getBackgroundImgAudit() {
        return backgroundImgAudit;
    }

    public List<String> getBadgeImgList() {
        return badgeImgList;
    }

    public List<PageHomeBookBean> getBooks() {
        return books;
    }

    public int getFavoriteThreadNum() {
        return favoriteThreadNum;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFollowingForumNum() {
        return followingForumNum;
    }

    public int getFollowingUserNum() {
        return followingUserNum;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public int getIsAuthorizationAuthor() {
        return isAuthorizationAuthor;
    }

    public int getIsInvisibleToOthers() {
        return isInvisibleToOthers;
    }

    public int getIsOfficialAccount() {
        return isOfficialAccount;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getNickNameAudit() {
        return nickNameAudit;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReadDuration() {
        return readDuration;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public String getUserCustomSign() {
        return userCustomSign;
    }

    public String getUserImgAudit() {
        return userImgAudit;
    }

    public String getUserLevelImageUrl() {
        return userLevelImageUrl;
    }

    public String getUserimg() {
        return userimg;
    }

    public int getUtype() {
        return utype;
    }

    /**
     * Setters assign directly with no range or null checks; list setters store the caller's
     * reference rather than a copy.
     */
    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setAutographAudit(String autographAudit) {
        this.autographAudit = autographAudit;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setBackgroundImgAudit(String backgroundImgAudit) {
        this.backgroundImgAudit = backgroundImgAudit;
    }

    public void setBadgeImgList(List<String> badgeImgList) {
        this.badgeImgList = badgeImgList;
    }

    public void setBooks(List<PageHomeBookBean> books) {
        this.books = books;
    }

    public void setFavoriteThreadNum(int favoriteThreadNum) {
        this.favoriteThreadNum = favoriteThreadNum;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setFollowingForumNum(int followingForumNum) {
        this.followingForumNum = followingForumNum;
    }

    public void setFollowingUserNum(int followingUserNum) {
        this.followingUserNum = followingUserNum;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
        this.isAuthorizationAuthor = isAuthorizationAuthor;
    }

    public void setIsInvisibleToOthers(int isInvisibleToOthers) {
        this.isInvisibleToOthers = isInvisibleToOthers;
    }

    public void setIsOfficialAccount(int isOfficialAccount) {
        this.isOfficialAccount = isOfficialAccount;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setNickNameAudit(String nickNameAudit) {
        this.nickNameAudit = nickNameAudit;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReadDuration(String readDuration) {
        this.readDuration = readDuration;
    }

    public void setShowBadge(int showBadge) {
        this.showBadge = showBadge;
    }

    public void setUserCustomSign(String userCustomSign) {
        this.userCustomSign = userCustomSign;
    }

    public void setUserImgAudit(String userImgAudit) {
        this.userImgAudit = userImgAudit;
    }

    public void setUserLevelImageUrl(String userLevelImageUrl) {
        this.userLevelImageUrl = userLevelImageUrl;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    /**
     * Declared apart from the other fields but behaves the same: it has a default of null and is
     * included in Java serialization like every other non-transient field.
     */
    private String avatarFrameUrl; // 头像框地址

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }
}
