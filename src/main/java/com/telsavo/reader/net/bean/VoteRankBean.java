package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * One ranking row with a user id, vote count, nickname and cover image, held in public mutable
 * fields.
 */
public class VoteRankBean implements Serializable {
    public long userId;
    public int voteNum;
    public String nickName; //昵称
    public String coverImg;
}
