/*
 * Despite the plural name, each instance holds one entry: a vote count, a nickname, two integer
 * type codes and a vote string. All fields are stored and returned as given, with no derived
 * values.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class BroadcastList implements Serializable{

    private int voteNum;
    private String nickName;
    private int userType;
    private int userImgType;
    /**
     * voteStr is stored separately from voteNum, so nothing keeps the text and the number in
     * agreement.
     */
    private String voteStr;

    public int getVoteNum() {
        return voteNum;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserImgType() {
        return userImgType;
    }

    public String getVoteStr() {
        return voteStr;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserImgType(int userImgType) {
        this.userImgType = userImgType;
    }

    public void setVoteStr(String voteStr) {
        this.voteStr = voteStr;
    }
}
