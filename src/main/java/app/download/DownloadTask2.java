/*
 * Describes one chapter to download: its book, chapter and offset, a status, a priority number
 * that orders it in a job's queue, and the list of batch ids it belongs to. Batch-list methods and
 * setStatus lock on the task itself. DownloadJob.cancelTasks cancels a task once it has no batch
 * ids left.
 */
package app.download;

import java.util.ArrayList;

public class DownloadTask2 implements Comparable<DownloadTask2> {
	
	public enum TaskStatus {
		Pending, // 等待下载
		Processing, // 正在下载
		Failed, // 临时请求错误
		Cancelled, // 被取消
		Done, // 下载完成
		
		NotExist, // 后端没有相关的章节资源
		NoPermission, // 用户没有权限
		AccountError, // 账号错误
		BookUnsign, // 书没有被签约
	}
	
	public DownloadTask2(int bookId, int chapterId, int offset) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.offset = offset;
		this.batchIds = new ArrayList<>();
	}

	public int bookId;
	public int chapterId;
	public int offset;
	public int priority;
	public String bookName;
	
	public TaskStatus status = TaskStatus.Pending;
	
	/**
	 * A task can belong to several batches when enqueueTask merges a replaced task's batches into
	 * it.
	 */
	public ArrayList<Integer> batchIds;
	
	public synchronized int getBatchCount() {
		return batchIds.size();
	}
	
	public void addBatchId(int batchId) {
		// Unlike addBatchIdIfAbsent, this neither locks nor checks for duplicates.
		batchIds.add(batchId);
	}

	/**
	 * 仅在任务还不属于该batch时加入
	 * @param batchId
	 */
	public synchronized void addBatchIdIfAbsent(int batchId) {
		if (!batchIds.contains(batchId))
			batchIds.add(batchId);
	}
	
	@Override
	public int compareTo(DownloadTask2 another) {
		// Ascending priority, with a null other counted as priority 0. Example: priorities -2 and
		// 0 compare as -2, so the -2 task is polled first.
		return priority - (another != null ? another.priority : 0);
	}
	
	public synchronized ArrayList<Integer> getBatchIds() {
		// Returns the list itself, not a copy.
		return batchIds;
	}
	
	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getOffset() {
		return offset;
	}
	
	public int getPriority() {
		return priority;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public synchronized boolean removeBatchId(int batchId) {
		if (batchIds.contains(batchId)) {
			// Boxing to Integer makes this remove the value rather than the element at index
			// batchId.
			batchIds.remove((Integer)batchId);
			return true;
		}
		return false;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Cancelled is permanent: once set, later calls are ignored. The lock is taken on the task
	 * itself.
	 */
	public void setStatus(TaskStatus status) {
		synchronized (this) {
			if (this.status != TaskStatus.Cancelled)
				this.status = status;
		}
	}
}
