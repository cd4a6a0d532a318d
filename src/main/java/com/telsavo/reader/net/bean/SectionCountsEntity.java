/*
 * Carries the comment count for one paragraph, keyed by refParagraphCode, with an
 * isContainUserComments flag and a sticky value.
 */
package com.telsavo.reader.net.bean;

public class SectionCountsEntity {

	public String refParagraphCode;
	/**
	 * getCount() returns the raw total, so the adjustment is left to callers: a count of 5 with
	 * isContainUserComments 1 leaves 4.
	 */
	public int    count;//该段落的评论总数，如果isContainUserComments==1 要减一
	public int    isContainUserComments;
	public int appCommentsSticky;

	public int getAppCommentsSticky() {
		return appCommentsSticky;
	}

	public int getCount() {
		return count;
	}

	public int getIsContainUserComments() {
		return isContainUserComments;
	}

	public String getRefParagraphCode() {
		return refParagraphCode;
	}

	public void setAppCommentsSticky(int appCommentsSticky) {
		this.appCommentsSticky = appCommentsSticky;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIsContainUserComments(int isContainUserComments) {
		this.isContainUserComments = isContainUserComments;
	}

	public void setRefParagraphCode(String refParagraphCode) {
		this.refParagraphCode = refParagraphCode;
	}
}
