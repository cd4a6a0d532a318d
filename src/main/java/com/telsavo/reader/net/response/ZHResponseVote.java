/*
 * Extends ZHResponse with a voteNum count, exposed both as a public field and through accessors.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 请求基类包含推荐票数
 */
public class ZHResponseVote<T> extends ZHResponse<T> implements Serializable {
	
	public int voteNum;

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	
}
