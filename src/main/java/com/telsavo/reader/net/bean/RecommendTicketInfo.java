/*
 * Stores three int counters, orderNo, recTicketNum and recommendTicketNum, behind plain accessors.
 */
package com.telsavo.reader.net.bean;

public class RecommendTicketInfo {

	private int orderNo;
	/**
	 * Separate from recommendTicketNum below; setting one never changes the other.
	 */
	private int recTicketNum;
	private int recommendTicketNum;

	public int getOrderNo() {
		return orderNo;
	}

	public int getRecTicketNum() {
		return recTicketNum;
	}

	public int getRecommendTicketNum() {
		return recommendTicketNum;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public void setRecTicketNum(int recTicketNum) {
		this.recTicketNum = recTicketNum;
	}

	public void setRecommendTicketNum(int recommendTicketNum) {
		this.recommendTicketNum = recommendTicketNum;
	}

}
