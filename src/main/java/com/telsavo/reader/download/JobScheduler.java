/*
 * Feeds queued download tasks to DownloadService in batches and turns the service's per-batch
 * results back into task statuses. A TaskDispatcher runs on a private "scheduler" HandlerThread.
 * It pulls up to five tasks from one downloading job, records them in runningTasks under their
 * hashCode, and starts the service with this object as the receiver. runningCount allows at most
 * two batches in flight. onReceiveResult takes the batch out of runningTasks, lowers the count,
 * sets each task's status or passes failures to the retry policy, and reposts the dispatcher. The
 * job-state listener starts dispatching on onStart; onFinish clears every job's downloading flag,
 * stops the service and resets the count.
 */
package com.telsavo.reader.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.telsavo.reader.service.packService.ResultClient;

import app.download.DownloadJob;
import app.download.DownloadManager2;
import app.download.DownloadRetryHandler;
import app.download.DownloadTask2;
import app.reader.core.account.AppUser;
import app.util5.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class JobScheduler extends ResultClient {
	/**
	 * Passed unchanged to the ResultClient constructor; the switch in onReceiveResult handles
	 * codes 2, 1, 5, 3 and 4.
	 */
	public static final int []resultCodes = {1, 2, 4, 3};
	private static final String LOG = "JobScheduler";
	public DownloadManager2 database;
	public Context appContext;
	public HandlerThread schedulerThread;
	public Handler  workHandler;
	public DownloadRetryHandler retryPolicy;
	/**
	 * Tasks handed to the service, keyed by task.hashCode(). The worker thread writes it and
	 * onReceiveResult reads it, so each access after construction is synchronized on this array.
	 */
	public  SparseArray<DownloadTask2> runningTasks;
	/**
	 * Batches started but not yet answered. The dispatcher stops at two, onReceiveResult lowers
	 * it, and onFinish replaces it with a fresh zero counter.
	 */
	public  AtomicInteger runningCount;

	/**
	 * Runs on workHandler. Each loop pass polls one batch, so one run starts at most two. A run
	 * ends early when no job has pending tasks or when starting the service throws.
	 */
	public class TaskDispatcher implements Runnable {
		@Override
		public void run() {
			// at most two batches are handed to the service at a time
			while (getRunningCount().get() < 2) {
				ArrayList<DownloadTask2> processingTasks = pollPendingTasks();
				if (processingTasks == null || processingTasks.isEmpty()) {
					break;
				}
				final int size = processingTasks.size();
				ArrayList<DownloadInfo> taskInfos = new ArrayList<>(size);
				for (DownloadTask2 task : processingTasks) {
					// This hash code is the id sent in the DownloadInfo; onReceiveResult uses it
					// to find the same task object in runningTasks.
					int taskId = task.hashCode();
					task.setStatus(DownloadTask2.TaskStatus.Processing);
					// Registered before the service starts, so a result for this batch can find
					// its task.
					synchronized (getRunningTasks()) {
						getRunningTasks().put(taskId, task);
					}
					taskInfos.add(createTaskInfo(task, taskId));
				}

				try {
					Intent intent = new Intent(getAppContext(), DownloadService.class);
					intent.putExtra("receiver", JobScheduler.this);
					intent.putParcelableArrayListExtra("taskInfo", taskInfos);
					getAppContext().startService(intent);
					// Counted only after startService returns. With two batches counted, the while
					// condition ends this run until onReceiveResult posts the dispatcher again.
					getRunningCount().getAndIncrement();
				} catch (Exception e) {
					e.printStackTrace();
					// The batch was not handed over, so it comes back as a failed result on the main
					// thread, where its tasks are retried or failed as for any other failed batch.
					getRunningCount().getAndIncrement();
					Bundle result = new Bundle();
					result.putParcelableArrayList("taskInfo", taskInfos);
					send(1, result);
					// Ends this run; handling the failed result posts the dispatcher again.
					break;
				}
			}
		}
	}

	public TaskDispatcher dispatcher;

	public JobScheduler(Context context, DownloadManager2 database) {
		// The superclass gets a handler on the main looper and the resultCodes array.
		super(new Handler(Looper.getMainLooper()), resultCodes);
		this.database = database;
		// Only the application context is kept, so the scheduler holds no reference to the
		// caller's component.
		appContext = context.getApplicationContext();
		schedulerThread = new HandlerThread("scheduler");
		runningCount = new AtomicInteger(0);
		dispatcher = new TaskDispatcher();
		runningTasks = new SparseArray<>(10);
		retryPolicy = new DownloadRetryHandler(database);

		// Must run before the listener is added, because onStart posts to workHandler, which stays
		// null until the thread's looper exists.
		startWorkerThread();

		this.database.addJobStateListener(new DownloadManager2.JobStateListener() {
			@Override
			public void onStart() {
				Log.d(LOG, "service onStart");
				getWorkHandler().post(getDispatcher());
			}

			@Override
			public void onFinish() {
				Iterator<DownloadJob> downloaderIterator =
						getDatabase().iterator();
				while (downloaderIterator.hasNext()) {
					DownloadJob downloader = downloaderIterator.next();
					downloader.setDownloading(false);
				}
				getAppContext().stopService(new Intent(getAppContext(), DownloadService.class));
				// Replaces the counter object instead of calling set(0); the dispatcher and
				// onReceiveResult pick up the new one on their next getRunningCount call.
				setRunningCount(new AtomicInteger(0));
			}
		});
	}

	public TaskDispatcher getDispatcher() {
		return dispatcher;
	}

	public Handler getWorkHandler() {
		return workHandler;
	}

	public DownloadManager2 getDatabase() {
		return database;
	}

	public Context getAppContext() {
		return appContext;
	}

	public AtomicInteger getRunningCount(){
		return  runningCount;
	}


	public AtomicInteger setRunningCount(AtomicInteger count) {
		runningCount = count;
		return runningCount;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		try {
			ArrayList<DownloadInfo> taskInfos = resultData.getParcelableArrayList("taskInfo");
			HashMap<Integer, DownloadTask2> tasks = new HashMap<>(taskInfos.size());
			// A batch holds one book's tasks, so the first info's book picks the job; an empty list
			// throws and is caught below.
			DownloadJob downloader = database.getOrCreateJob(taskInfos.get(0).getBookId(), 0);
			// Guarded so that a result arriving after onFinish reset the counter to zero does not
			// drive it negative.
			if (getRunningCount().get() > 0) {
				getRunningCount().getAndDecrement();
			}
			// Each returned task leaves runningTasks here, whatever the outcome below.
			synchronized (getRunningTasks()) {
				for (DownloadInfo info : taskInfos) {
					int taskId = info.getTaskId();
					DownloadTask2 task = getRunningTasks().get(taskId);
					tasks.put(taskId, task);
					getRunningTasks().remove(taskId);
				}
			}

			// Only the first task's status is checked. If it was cancelled while in flight, the
			// whole batch becomes Cancelled and the result code is ignored.
			DownloadTask2 task = tasks.get(taskInfos.get(0).getTaskId());
			DownloadTask2.TaskStatus taskState = task.getStatus();

			// The do/while(false) lets the cancelled branch break past the switch straight to the
			// repost.
			do {
				if (taskState == DownloadTask2.TaskStatus.Cancelled) {
					setTasksState(taskInfos, downloader, tasks, DownloadTask2.TaskStatus.Cancelled);
					Log.d(LOG, "onReceiveResult cancelled task:" + taskInfos.size());
					break;
				}

				// A code outside these cases changes no status, although its tasks have already
				// left runningTasks.
				switch (resultCode) {
					case 2: // success
						setTasksState(taskInfos, downloader, tasks, DownloadTask2.TaskStatus.Done);
						break;
					case 1: // network error
						// With no network the batch is not retried: every job's tasks are
						// cancelled and the method returns without reposting. Otherwise the
						// failures go to the retry policy.
						if (NetworkUtils.isNetworkUnavailable(appContext)) {
							Toast.makeText(appContext, "网络异常，下载停止", Toast.LENGTH_LONG).show();
							cancelAllTasks();
							return;
						}
						markFailedAndRetry(taskInfos, downloader, tasks);
						break;
					case 5:
						setTasksState(taskInfos, downloader, tasks, DownloadTask2.TaskStatus.BookUnsign);
						break;
					case 3:
						setTasksState(taskInfos, downloader, tasks, DownloadTask2.TaskStatus.NotExist);
						break;
					case 4:
						setTasksState(taskInfos, downloader, tasks, DownloadTask2.TaskStatus.NoPermission);
						break;
				}
			} while (false);
			// Reposted after each handled result, since the slot freed above may let the
			// dispatcher start another batch.
			workHandler.post(dispatcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止所有下载任务
	 */
	public final void cancelAllTasks() {
		DownloadManager2 database = this.database;
		// Does nothing when no manager is set.
		if (database != null) {
			// Iteration runs between lockJobs and unlockJobs, the same pair pollPendingTasks uses.
			// Unlock sits in finally so a throw does not leave the jobs locked.
			database.lockJobs();
			try{
				int []stateFilter = {3, 2, 1};
				Iterator<DownloadJob> iterator = this.database.iterator();
				while(iterator.hasNext()) {
					DownloadJob downloader = iterator.next();
					downloader.cancelTasks(stateFilter);
				}
			}finally {
				this.database.unlockJobs();
			}
		}
	}

	/**
	 * Returns up to five tasks from the first downloading job, in iteration order, that has a
	 * non-cancelled task queued, or an empty list. Example: a job queues seven tasks and the
	 * second is cancelled. Tasks 1, 3, 4, 5 and 6 are returned, the cancelled one is removed, and
	 * task 7 stays queued.
	 */
	public final synchronized ArrayList<DownloadTask2> pollPendingTasks() {
		DownloadTask2 task;
		ArrayList<DownloadTask2> processingTasks = new ArrayList<DownloadTask2>();
		database.lockJobs();
		try {
			Iterator<DownloadJob> downloaderIterator = database.iterator();
			while (downloaderIterator.hasNext()) {
				DownloadJob downloader = downloaderIterator.next();
				if (!downloader.isDownloading()) {
					continue;
				}
				task = downloader.peekNextTask();
				// Cancelled tasks are dequeued and removed without counting toward the limit of
				// five.
				while (task != null && processingTasks.size() < 5) {
					downloader.dequeueTask(task);
					if (task.getStatus() == DownloadTask2.TaskStatus.Cancelled) {
						downloader.removeTask(task);
						task = downloader.peekNextTask();
						continue;
					}
					processingTasks.add(task);
					task = downloader.peekNextTask();
				}
				// A batch never mixes jobs: the first job that yields any task ends the search.
				if (!processingTasks.isEmpty()) {
					return processingTasks;
				}
			}
		}finally {
			database.unlockJobs();
		}
		return processingTasks;
	}

	/**
	 * Builds the parcel sent to the service. The user id is read from the current AppUser at
	 * dispatch time.
	 */
	public final DownloadInfo createTaskInfo(DownloadTask2 task, int taskId) {
		DownloadInfo info = new DownloadInfo();
		info.setBookId(task.getBookId());
		info.setChapterId(task.getChapterId());
		info.setBookName(task.getBookName());
		info.setTaskId(taskId);
		info.setUserId(AppUser.getInstance().getUser().getUserId());
		return info;
	}

	public void startWorkerThread() {
		// getLooper waits until the thread's looper exists, so workHandler is usable once this
		// returns. A second call throws, since a thread starts only once.
		schedulerThread.start();
		workHandler = new Handler(schedulerThread.getLooper());
	}

	public SparseArray<DownloadTask2> getRunningTasks() {
		return runningTasks;
	}

	/**
	 * Marks every task in the batch Failed. Tasks the retry policy accepts are only logged; the
	 * rest report Failed to the job through updateTaskStatus.
	 */
	public final void markFailedAndRetry(ArrayList<DownloadInfo> taskInfo, DownloadJob downloader, HashMap<Integer, DownloadTask2> tasks) {
		for (DownloadInfo info : taskInfo) {
			DownloadTask2 task = tasks.get(info.getTaskId());
			task.setStatus(DownloadTask2.TaskStatus.Failed);
			boolean retry = retryPolicy.tryRetryTask(task);
			if (retry) {
				Log.d(LOG, "restart tasks: " + task.getChapterId());
			} else {
				downloader.updateTaskStatus(task);
			}
		}
	}

	/**
	 * Applies one status to every task of the batch and reports each to the job. A task missing
	 * from the map throws, and onReceiveResult catches it.
	 */
	public final void setTasksState(ArrayList<DownloadInfo> taskInfo, DownloadJob downloader, HashMap<Integer, DownloadTask2> tasks,
	                           DownloadTask2.TaskStatus state) {
		for (DownloadInfo info : taskInfo) {
			DownloadTask2 task = tasks.get(info.getTaskId());
			task.setStatus(state);
			downloader.updateTaskStatus(task);
		}
	}
}
