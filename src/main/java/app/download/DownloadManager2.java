/*
 * Keeps one DownloadJob per book id and relays each job's batch events to app-wide listeners.
 * getOrCreateJob creates a job at most once per book, under lock. It attaches a BatchStateListener
 * and records the job in jobs, keyed by book id, and at the end of jobOrder, which iterator walks
 * and promoteJob reorders. runningBatchIds holds the ids of jobs that have started a batch and
 * have not since finished or had a batch cancelled. When a job finishes and that set is empty,
 * every JobStateListener gets onFinish.
 */
package app.download;

import android.util.Log;
import android.util.SparseArray;

import app.async.ListenerList;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadManager2 implements Iterable<DownloadJob> {
	
	/**
	 * Shared instance; the constructor is public too, so other instances can be made.
	 */
	public static final DownloadManager2 instance = new DownloadManager2();
	
	public static DownloadManager2 getInstance() {
		return instance;
	}
	
	public SparseArray<DownloadJob> jobs;
	public ArrayList<DownloadJob> jobOrder;
	
	public ReentrantLock lock;
	public HashSet<Integer> runningBatchIds;
	
	public DownloadManager2() {
		jobs = new SparseArray<>();
		jobOrder = new ArrayList<>();
		
		lock = new ReentrantLock();
		runningBatchIds = new HashSet<>();
	}
	
	public static interface JobListener extends EventListener {
		void onJobStart(int jobId, HashMap<Integer, DownloadTask2> tasks);
		void onJobTaskCancelled(int jobId);
		void onJobFinish(int jobId);
	}
	
	public static interface JobStateListener extends EventListener {
		void onFinish();
		void onStart();
	}
	
	public ListenerList<JobStateListener> jobStateListeners = new ListenerList<>();
	public ListenerList<JobListener> jobListeners = new ListenerList<>();
	
	public void addJobListener(JobListener listener) {
		Objects.requireNonNull(listener);
		jobListeners.addListener(listener);
	}
	
	public void addJobStateListener(JobStateListener listener) {
		Objects.requireNonNull(listener);
		jobStateListeners.addListener(listener);
	}
	
	public void unlockJobs() {
		lock.unlock();
	}
	
	/**
	 * 调用该方法时不用加锁，内部会自行加锁
	 * @param bookId
	 * @param priority 不能为负数
	 * @return 该书对应的job，不存在时会新建
	 */
	public DownloadJob getOrCreateJob(int bookId, int priority) {
		// Zero is accepted; only negative priorities throw.
		if (priority < 0)
			throw new IllegalArgumentException("priority must be positive");
		// The first lookup happens without the lock, but synchronized with the put below. It is
		// repeated under the lock so that only one job is created per book.
		DownloadJob job;
		synchronized (jobs) {
			job = jobs.get(bookId);
		}
		if (job == null) {
			lock.lock();
			try {
				job = jobs.get(bookId);
				if (job == null) {
					job = new DownloadJob(bookId);
					job.setPriority(priority);
					final DownloadJob fJob = job;
					// The relay is attached before the job is stored in jobs, so any caller that
					// gets the job sees it already in place.
					job.addBatchStateListener(new DownloadJob.BatchStateListener() {
						@Override
						public void onBatchStart(int jobId, int batchId) {
							synchronized (DownloadManager2.this) {
								runningBatchIds: {
									// The set holds job ids, so several batches of one job count
									// as a single entry.
									runningBatchIds.add(jobId);
								}
								try {
									jobStateListeners: {
										// onStart fires on every batch start, not only when the
										// set goes from empty to non-empty.
										for (JobStateListener l : jobStateListeners) 
											l.onStart();
									}
									jobListeners: {
										for (JobListener l : jobListeners) 
											l.onJobStart(jobId, fJob.getTaskMap());
									}
								} catch (Exception e) {
									// An exception from any listener skips the remaining listeners
									// of both loops and is only printed.
									e.printStackTrace();
								}
							}
						}
						
						@Override
						public void onBatchTaskCancelled(int jobId, int batchId) {
							synchronized (DownloadManager2.this) {
								runningBatchIds: {
									runningBatchIds.remove(jobId);
								}
							}
							// Job listeners hear the cancel outside the manager's monitor, on the
							// thread that called cancelTasks.
							jobListeners: {
								for (JobListener l : jobListeners) 
									l.onJobTaskCancelled(jobId);
							}
						}
						
						@Override
						public void onFinish(int jobId) {
							synchronized (DownloadManager2.this) {
								runningBatchIds: {
									runningBatchIds.remove(jobId);
								}
								jobListeners: {
									for (JobListener l : jobListeners) 
										l.onJobFinish(jobId);
								}
								// Example: with two jobs running, the first to finish leaves one
								// id in the set, so only the second finish fires onFinish.
								if (runningBatchIds.isEmpty()) 
									for (JobStateListener listener : jobStateListeners) 
										listener.onFinish();
							}
						}
					});
					synchronized (jobs) {
						jobs.put(bookId, job);
					}
					jobOrder.add(job);
				}
			} finally {
				lock.unlock();
			}
		}
		return job;
	}
	
	/**
	 * The book's download as the older screens follow it (see com.telsavo.reader.download.DownloadTask).
	 */
	public com.telsavo.reader.download.DownloadTask getTask(int bookId, int priority) {
		// Creates the job if it is absent, then wraps it with DownloadTask.of from the other
		// package.
		return com.telsavo.reader.download.DownloadTask.of(getOrCreateJob(bookId, priority));
	}
	
	public boolean hasRunningBatches() {
		// Reads the set without taking the manager's monitor.
		return !runningBatchIds.isEmpty();
	}
	
	@Override
	public Iterator<DownloadJob> iterator() {
		// Returns jobOrder's own iterator. A caller can hold lockJobs while iterating to keep
		// promoteJob and getOrCreateJob from changing the list, and must then call unlockJobs.
		return jobOrder.iterator();
	}
	
	public void lockJobs() {
		lock.lock();
	}
	
	public void promoteJob(int bookId) {
		lock.lock();
		try {
			DownloadJob job = jobs.get(bookId);
			// The index is read while the lock is held.
			int jobIndex = jobOrder.indexOf(job);
			if (job == null || jobIndex == -1) {
				Log.w("JobTracker", "can't find book:" + bookId + " in queue");
				return;
			}
			// Example: with order A, B, C, promoting C gives C, A, B; a job already first is left
			// where it is.
			if (jobIndex != 0)
				jobOrder.add(0, jobOrder.remove(jobIndex));
		} finally {
			lock.unlock();
		}
	}
}
