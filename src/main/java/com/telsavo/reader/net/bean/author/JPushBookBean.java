/*
 * Parcelable bean describing a book update: ids, names, cover URL, latest chapter name and time,
 * and a serial status. Instances are flattened by writeToParcel and rebuilt by CREATOR through the
 * Parcel constructor, so both sides must handle the eight fields in the same order and with the
 * same types.
 */
package com.telsavo.reader.net.bean.author;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushBookBean implements Parcelable {

	private int bookId;

	private String bookName;

	private String coverUrl;

	private int authorId;

	private String authorName;

	private String latestUpdateChapterName;

	private long newChapterCreateTime;

	private int serialStatus;

	/**
	 * newChapterCreateTime is a boxed Long unboxed into a long field, so passing null throws
	 * NullPointerException here.
	 */
	public JPushBookBean(int bookId, String bookName, String coverUrl,
							 int authorId, String authorName, String latestUpdateChapterName,
							 Long newChapterCreateTime, int serialStatus) {

		this.bookId = bookId;
		this.bookName = bookName;
		this.coverUrl = coverUrl;
		this.authorId = authorId;
		this.authorName = authorName;
		this.latestUpdateChapterName = latestUpdateChapterName;
		this.newChapterCreateTime = newChapterCreateTime;
		this.serialStatus = serialStatus;
	}

	/**
	 * Reads the fields in exactly writeToParcel's order: int, string, string, int, string, string,
	 * long, int; reordering either side shifts every later value.
	 */
	public JPushBookBean(Parcel in) {
		this.bookId = in.readInt();
		this.bookName = in.readString();
		this.coverUrl = in.readString();
		this.authorId = in.readInt();
		this.authorName = in.readString();
		this.latestUpdateChapterName = in.readString();
		this.newChapterCreateTime = in.readLong();
		this.serialStatus = in.readInt();
	}

	public int getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getLatestUpdateChapterName() {
		return latestUpdateChapterName;
	}

	public long getNewChapterCreateTime() {
		return newChapterCreateTime;
	}

	public int getSerialStatus() {
		return serialStatus;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setLatestUpdateChapterName(String latestUpdateChapterName) {
		this.latestUpdateChapterName = latestUpdateChapterName;
	}

	public void setNewChapterCreateTime(long newChapterCreateTime) {
		this.newChapterCreateTime = newChapterCreateTime;
	}

	public void setSerialStatus(int serialStatus) {
		this.serialStatus = serialStatus;
	}

	/**
	 * Returns 0 because the parcel holds only ints, a long and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags are ignored; string fields may be null, which writeString accepts and readString
	 * returns as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.bookId);
		dest.writeString(this.bookName);
		dest.writeString(this.coverUrl);
		dest.writeInt(this.authorId);
		dest.writeString(this.authorName);
		dest.writeString(this.latestUpdateChapterName);
		dest.writeLong(this.newChapterCreateTime);
		dest.writeInt(this.serialStatus);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
	 * returns a null-filled array of the requested size.
	 */
	public static final Creator<JPushBookBean> CREATOR = new Creator<JPushBookBean>() {

		@Override
		public JPushBookBean createFromParcel(Parcel source) {
			return new JPushBookBean(source);
		}

		@Override
		public JPushBookBean[] newArray(int size) {
			return new JPushBookBean[size];
		}

	};

}
