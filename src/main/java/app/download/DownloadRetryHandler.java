/*
 * Allows each failed chapter one requeue. tryRetryTask finds the book's job through the manager,
 * creating it with priority 0 if absent, asks the job to retry the task, and counts retries per
 * chapter id.
 */
package app.download;

import android.util.SparseIntArray;

import java.util.Objects;

public class DownloadRetryHandler {
	
	public SparseIntArray retryCounts;
	public DownloadManager2 manager;
	
	public DownloadRetryHandler(DownloadManager2 manager) {
		Objects.requireNonNull(manager);
		this.manager = manager;
		retryCounts = new SparseIntArray();
	}
	
	public boolean tryRetryTask(DownloadTask2 task) {
		int chapId = task.getChapterId();
		int retryCount = retryCounts.get(chapId, 0);
		// Example: a chapter's first failure finds count 0, requeues the task and stores 1. The
		// next failure finds 1, clears the entry and returns false, so a further failure starts
		// again at 0.
		if (retryCount < 1) {
			DownloadJob job = manager.getOrCreateJob(task.getBookId(), 0);
			if (job.retryTask(task)) {
				retryCounts.put(chapId, retryCount + 1);
				return true;
			}
			// retryTask refused, as it does for a task not in Failed status, so the count is
			// cleared.
			retryCounts.delete(chapId);
			return false;
		}
		retryCounts.delete(chapId);
		return false;
	}
}
