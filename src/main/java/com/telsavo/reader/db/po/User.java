/*
 * Persists an account in the ORMLite "User" table, keyed by userId: name, token with its expiry,
 * avatar URL, private key, bookshelf limit, and level id and name. userId starts at -1 until set,
 * and the GUEST constant is 0. equals compares users by userId alone.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "User")
public class User {
    public static final int GUEST = 0;

    /**
     * Defaults to -1, which differs from GUEST, so an instance never given an id never equals the
     * guest value.
     */
    @DatabaseField(id = true, uniqueIndex = true)
    private int userId = -1;
    @DatabaseField
    private String name;
    @DatabaseField
    private String token;
    /**
     * The field is a boxed Long, so the column can hold null when no expiry has been set.
     */
    @DatabaseField
    private Long expireTime;
    @DatabaseField
    private String avatarUrl;
    @DatabaseField
    private String privateKey;
    @DatabaseField
    private int maxBookShelf;
    @DatabaseField
    private int levelId;//用户等级id
    @DatabaseField
    private String levelName;//用户等级名

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMaxBookShelf() {
        return maxBookShelf;
    }

    public String getName() {
        return name;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMaxBookShelf(int maxBookShelf) {
        this.maxBookShelf = maxBookShelf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", expireTime=" + expireTime +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", privateKey='" + privateKey + '\'' +
                ", maxBookShelf=" + maxBookShelf +
                ", levelId=" + levelId +
                ", levelName='" + levelName + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        // Two users are equal when their ids match, whatever their other fields. null or any other
        // type gives false.
        if(o instanceof User){
            User user = (User) o;
            if(userId == user.getUserId()) return true;
        }
        return false;
    }
}
