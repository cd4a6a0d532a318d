/*
 * Describes one chapter download job: book, chapter id and sequence, status, the requesting user,
 * the scheduler task number and the book name. It crosses process boundaries as a Parcelable.
 * DownloadService receives lists of these in the "taskInfo" extra and sends subsets back through
 * its result receiver, so writeToParcel and CREATOR must keep the same field order.
 */
package com.telsavo.reader.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
	public int bookId;
	public int chapterSequence;
	public int chapterId;
	public int status;
	/** 下载该章节的用户id */
	public int userId;
	/** 调度器中任务的编号，用于把结果对应回任务 */
	public int taskId;
	public String bookName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bookId);
		dest.writeInt(chapterSequence);
		dest.writeInt(chapterId);
		dest.writeInt(status);
		dest.writeInt(userId);
		dest.writeInt(taskId);
		dest.writeString(bookName);
	}

    /**
     * Reads six ints and then the name, in writeToParcel's order. Since most fields are ints,
     * swapping two reads would silently exchange values such as bookId and chapterId.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {

        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            DownloadInfo e = new DownloadInfo();
			e.bookId = source.readInt();
			e.chapterSequence = source.readInt();
			e.chapterId = source.readInt();
			e.status = source.readInt();
			e.userId = source.readInt();
			e.taskId = source.readInt();
			e.bookName = source.readString();
            return e;
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public int getBookId() {
        return bookId;
    }

	public int getStatus() {
		return status;
	}

    public int getChapterId() {
        return chapterId;
    }

	public int getChapterSequence() {
		return chapterSequence;
	}

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

	public void setStatus(int status) {
		this.status = status;
	}

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

	public void setChapterSequence(int chapterSequence) {
		this.chapterSequence = chapterSequence;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
}
