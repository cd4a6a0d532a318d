package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of fan scores. pageNum and hasNext drive paging and resultList holds the entries, all
 * as public fields.
 */
public class ElraTecBean implements Serializable{
	
	/**
	 * Fixed serialVersionUID; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -6506656048619368815L;
	
	/** 当前页码 */
	public int pageNum;
	/** 是否有下一页数据 */
	public boolean hasNext;
	/** 返回结果对象列表  */
	public ArrayList<ElraTec> resultList;

	/**
	 * One fan of a book with score, level and rank. Its fields are reached only through the
	 * accessors below.
	 */
	public class ElraTec implements Serializable {
		/** 粉丝ID */
		private long userId;
		/** 粉丝头像 */
		private String picUrl;
		/** 粉丝等级对应图标 */
		private String scoreLevelImg;
		/**
		 * Ranking text for display, a String kept apart from the int userScoreRank.
		 */
		private String showNum;
		/**  书id*/
		private long bookId;
		/**正版标志*/
		private int zmFlag;
		/**粉丝分数*/
		private int userScore;
		/**  书名*/
		private String bookName;
		/**  粉丝分数等级*/
		private int userScoreLevel;
		/**  粉丝分数排名*/
		private int userScoreRank;
		
		/**
		 * @return userId 粉丝ID
		 */
		public long getUserId() {
			return userId;
		}
		/**
		 * @param userId 粉丝ID
		 */
		public void setUserId(long userId) {
			this.userId = userId;
		}
		public String getShowNum() {
			return showNum;
		}
		public void setShowNum(String showNum) {
			this.showNum = showNum;
		}
		/**
		 * @return picUrl 粉丝头像
		 */
		public String getPicUrl() {
			return picUrl;
		}
		/**
		 * @param picUrl 粉丝头像
		 */
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		/**
		 * @return scoreLevelImg 粉丝等级对应图标
		 */
		public String getScoreLevelImg() {
			return scoreLevelImg;
		}
		/**
		 * @param scoreLevelImg 粉丝等级对应图标
		 */
		public void setScoreLevelImg(String scoreLevelImg) {
			this.scoreLevelImg = scoreLevelImg;
		}
		/**
		 * @return bookId 书id
		 */
		public long getBookId() {
			return bookId;
		}
		/**
		 * @param bookId 书id
		 */
		public void setBookId(long bookId) {
			this.bookId = bookId;
		}
		/**
		 *  @return bookName 书名
		 */
		public String getBookName() {
			return bookName;
		}
		/**
		 * @param bookName bookName 书名
		 */
		public void setBookName(String bookName) {
			this.bookName = bookName;
		}
		/**
		 * @return zmFlag 正版标志
		 */
		public int getZmFlag() {
			return zmFlag;
		}
		/**
		 * @param zmFlag 正版标志
		 */
		public void setZmFlag(int zmFlag) {
			this.zmFlag = zmFlag;
		}
		/**
		 * @return userScore粉丝分数
		 */
		public int getUserScore() {
			return userScore;
		}
		/**
		 * @param userScore 粉丝分数
		 */
		public void setUserScore(int userScore) {
			this.userScore = userScore;
		}
		/**
		 * @return userScoreLevel 粉丝分数等级
		 */
		public int getUserScoreLevel() {
			return userScoreLevel;
		}
		/**
		 * @param userScoreLevel 粉丝分数等级
		 */
		public void setUserScoreLevel(int userScoreLevel) {
			this.userScoreLevel = userScoreLevel;
		}
		/**
		 * @return userScoreRank 粉丝分数排名
		 */
		public int getUserScoreRank() {
			return userScoreRank;
		}
		/**
		 * @param userScoreRank 粉丝分数排名
		 */
		public void setUserScoreRank(int userScoreRank) {
			this.userScoreRank = userScoreRank;
		}
		
	} 
	
}
