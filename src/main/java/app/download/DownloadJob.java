/*
 * Tracks the chapter downloads of one book. Tasks go into taskMap, keyed by chapter id, and into
 * pendingQueue, ordered by each task's priority number, lowest first. startBatch records a
 * progress counter for a batch and enqueues its tasks. The downloader reads tasks with
 * peekNextTask and dequeueTask and reports each outcome to updateTaskStatus, which advances every
 * batch the task belongs to, notifies that batch's update listeners and the finish listeners, and
 * drops the task from taskMap. When taskMap empties, or cancelTasks leaves only cancelled tasks,
 * downloading goes false and each BatchStateListener gets onFinish.
 */
package app.download;

import android.util.Log;
import android.util.SparseArray;

import app.async.ListenerList;

import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;

public class DownloadJob implements Comparable<DownloadJob> {
	
	public int bookId;
	/**
	 * Ordering key between jobs in compareTo; the smaller value sorts first.
	 */
	public int priority;
	
	/**
	 * Volatile so that threads reading it without a lock, as cancelTasks and isDownloading do, see
	 * the value set by startBatch, cancelTasks or updateTaskStatus.
	 */
	public volatile boolean downloading;
	public int headIndex;	// 插队任务的序号，每次插队递减，
							// 使插队的任务排在队头
	public int tailIndex;	// 普通任务的序号，每次递增，保证FIFO顺序

	// 按章节ID存放job内的所有任务，用于判断是否已有相同章节的任务，
	// 防止重复下载
	public HashMap<Integer, DownloadTask2> taskMap;
	
	// 待下载任务的优先级队列
	public PriorityQueue<DownloadTask2> pendingQueue;
	
	// 每个batch的下载进度
	public SparseArray<BatchProgress> batches;
	
	// 不同的batch可能分属于不同的观察者，这里是每个batch所映射的监听者
	public final SparseArray<HashSet<TaskUpdateListener>> batchListeners;
	
	// 任务结束的监听者
	public HashSet<TaskFinishListener> taskFinishListeners;
	
	// 监听batch和job的生命周期
	public ListenerList<BatchStateListener> batchStateListeners;
	
	public DownloadJob(int id) {
		this.bookId = id;
		this.taskMap = new HashMap<>();
		this.pendingQueue = new PriorityQueue<>();
		this.batches = new SparseArray<>();
		this.batchListeners = new SparseArray<>();
		this.taskFinishListeners = new HashSet<>();
		this.batchStateListeners = new ListenerList<>();
	}
	
	public interface BatchStateListener extends EventListener {
		void onBatchStart(int jobId, int batchId);
		// 在调用cancelTasks的线程中回调，需要自行同步
		void onBatchTaskCancelled(int jobId, int batchId);
		// 注意，这个方法可能不在main thread中回调
		// 外面的代码需要自行处理线程切换
		void onFinish(int jobId);
	}
	
	public void addBatchStateListener(BatchStateListener listener) {
		Objects.requireNonNull(listener);
		batchStateListeners.addListener(listener);
	}
	
	public void addTaskUpdateListener(TaskUpdateListener listener) {
		Objects.requireNonNull(listener);
		synchronized (batchListeners) {
			int batchId = listener.getBatchId();
			HashSet<TaskUpdateListener> listeners = batchListeners.get(batchId);
			if (listeners == null)
				listeners = new HashSet<>();
			listeners.add(listener);
			// The put runs every time, but it only matters for a set created just above, since an
			// existing set is already stored under this id.
			batchListeners.put(batchId, listeners);
		}
	}

	public final boolean enqueueTask(DownloadTask2 task, boolean insert) {
		// 将一个任务加入到队列中，如果已经存在相同章节的任务：
		// ·已完成或正在下载，则不再加入
		// ·否则将已有的任务废弃，合并其batch，并由insert参数决定位置：
		//  insert为true时放到job的队头，为false时沿用已有任务的位置
		DownloadTask2 oldTask = taskMap.get(task.getChapterId());
		int pos;
		// The replaced task is not taken out of pendingQueue; it stays there marked Cancelled,
		// while taskMap now points at the new task.
		if (oldTask != null) {
			DownloadTask2.TaskStatus status = oldTask.getStatus();
			if (status == DownloadTask2.TaskStatus.Done || status == DownloadTask2.TaskStatus.Processing)
				return false;
			// 我们先将已经存在的任务状态设置为废弃状态
			oldTask.setStatus(DownloadTask2.TaskStatus.Cancelled);
			// 进行batch的合并，使新任务也属于旧任务的所有batch
			for (int batchId : oldTask.getBatchIds()) {
				task.addBatchIdIfAbsent(batchId);
			}
			// With headIndex at 0, the first insert takes position 0 and the next takes -1, so
			// later inserts sort ahead. Without insert, a replacement keeps the old task's number
			// and a new chapter takes tailIndex, giving 0, 1, 2 in arrival order.
			if (insert)
				pos = headIndex--;
			else
				pos = oldTask.getPriority();
		} else {
			if (insert)
				pos = headIndex--;
			else
				pos = tailIndex++;
		}
		
		task.setPriority(pos);
		
		taskMap.put(task.getChapterId(), task);
		pendingQueue.offer(task);
		return true;
	}
	
	public void addTaskFinishListener(TaskFinishListener listener) {
		Objects.requireNonNull(listener);
		taskFinishListeners.add(listener);
	}
	
	// 从任务中移除给出的batch，不再属于任何batch的任务会被取消
	public void cancelTasks(int[] batchIds) {
		// 作用是检查过滤出batch中要取消的章节
		int cancelCount = 0;
		// A job that is not downloading returns without touching any task or notifying anyone.
		if (!downloading)
			return;
		synchronized (this) {
			// cancelCount ends as the number of tasks in taskMap that are now Cancelled. A task is
			// counted at most once, because after it drops its last batch, removeBatchId returns
			// false for the remaining ids.
			for (DownloadTask2 task : taskMap.values()) {
				if (task.getStatus() == DownloadTask2.TaskStatus.Cancelled) {
					cancelCount++;
					continue;
				}
				for (int batchId : batchIds) {
					if (task.removeBatchId(batchId) && task.getBatchCount() == 0) {
						task.setStatus(DownloadTask2.TaskStatus.Cancelled);
						cancelCount++;
					}
				}
			}
		}
		
		synchronized (batches) {
			for (int batchId : batchIds) {
				// These callbacks run once per batch id, on the calling thread, while the batches
				// lock is held.
				for (BatchStateListener listener : batchStateListeners) 
					listener.onBatchTaskCancelled(bookId, batchId);
				// 移除这个batchId对应的progress指示器
				batches.remove(batchId);
			}
			// Example: three tasks, one already cancelled and two whose only batch is in batchIds,
			// give cancelCount 3 >= 3, so the job stops. An empty taskMap also passes, with 0 >=
			// 0.
			if (cancelCount >= taskMap.size()) {
				Log.e("Job", " cancel isDownloading = false");
				downloading = false;
				for (BatchStateListener listener : batchStateListeners) 
					listener.onFinish(bookId);
			}
		}
	}
	
	public void clearTasks() {
		taskMap.clear();
		pendingQueue.clear();
	}
	
	@Override
	public int compareTo(DownloadJob another) {
		// Subtraction gives ascending order by priority; getOrCreateJob rejects negative values.
		return priority - another.priority;
	}
	
	// 同一batchId已存在时，其进度会被新的进度替换
	public synchronized void startBatch(int batchId, List<DownloadTask2> tasks, boolean insert) {
		// A null list throws. An empty list returns before downloading is set or any progress is
		// recorded.
		if (tasks == null)
			throw new NullPointerException();
		if (tasks.size() == 0)
			return;
		downloading = true;
		synchronized (batches) {
			// Any earlier progress for this batch id is discarded, so its counts restart from
			// zero, with total equal to this list's size.
			BatchProgress bp = batches.get(batchId);
			if (bp != null)
				batches.remove(batchId);
			bp = new BatchProgress();
			batches.put(batchId, bp);
			bp.setTotal(tasks.size());
		}
		if (insert) {
			// 倒序插队，使批量中的第一个任务最终位于队头
			for (int i = tasks.size() - 1; i >= 0; i--) {
				// Example: tasks A, B, C with headIndex 0 get positions 0, -1 and -2 for C, B and
				// A, so A is polled first.
				DownloadTask2 t = tasks.get(i);
				// The batch id is added before enqueueTask, so after a merge the task carries this
				// batch plus every batch of the task it replaces.
				t.addBatchId(batchId);
				enqueueTask(t, insert);
			}
		} else {
			for (DownloadTask2 task : tasks) {
				task.addBatchId(batchId);
				enqueueTask(task, insert);
			}
		}
		Log.e("Job", " download isDownloading = true");
		// Listeners hear onBatchStart only after every task is queued, and still inside the job's
		// monitor.
		for (BatchStateListener listener : batchStateListeners) 
			listener.onBatchStart(bookId, batchId);
	}
	
	public BatchProgress getBatchProgress(int batchId) {
		synchronized (batches) {
			return batches.get(batchId);
		}
	}
	
	/**
	 * Only looks at the head; the caller removes it with dequeueTask.
	 */
	public synchronized DownloadTask2 peekNextTask() {
		return pendingQueue.peek();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, DownloadTask2> getTaskMap() {
		return taskMap;
	}

	public boolean isDownloading() {
		return downloading;
	}

	// 用一个空任务通知该batch的所有监听者
	public void notifyBatchTaskCancelled(int batchId) {
		HashSet<TaskUpdateListener> listeners = batchListeners.get(batchId);
		if (listeners == null)
			return;
		synchronized (batchListeners) {
			// Each listener receives a new task of this book with chapter id 0 and offset 0, and
			// counts of zero.
			for (TaskUpdateListener listener : listeners) 
				listener.onTaskUpdate(new DownloadTask2(bookId, 0, 0), 0, 0, 0);
		}
	}
	
	public void removeBatchStateListener(BatchStateListener listener) {
		if (listener != null)
			batchStateListeners.removeListener(listener);
	}

	public void removeTaskUpdateListener(TaskUpdateListener lis) {
		synchronized (batchListeners) {
			int batchId = lis.getBatchId();
			HashSet<TaskUpdateListener> listeners = batchListeners.get(batchId);
			if (listeners != null)
				listeners.remove(lis);
		}
	}

	public synchronized void removeTask(DownloadTask2 task) {
		// Removes the entry only if the map still holds this same instance, so a task replaced by
		// enqueueTask does not evict its replacement when it finishes.
		if (taskMap.get(task.getChapterId()) == task)
			taskMap.remove(task.getChapterId());
	}
	
	public void removeTaskFinishListener(TaskFinishListener listener) {
		taskFinishListeners.remove(listener);
	}
	
	public synchronized void dequeueTask(DownloadTask2 task) {
		if (pendingQueue == null)
			return;
		// 任务在队头时直接出队，否则从优先级队列中删除
		try {
			// Polling the head avoids the linear search that remove(Object) performs.
			if (pendingQueue.peek() == task)
				pendingQueue.poll();
			else
				pendingQueue.remove(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean retryTask(DownloadTask2 task) {
		// 只有请求失败的任务会重新入队
		DownloadTask2.TaskStatus status = task.getStatus();
		// The task is offered again with its existing priority number, so it keeps its old place
		// relative to other tasks.
		if (status == DownloadTask2.TaskStatus.Failed) {
			task.setStatus(DownloadTask2.TaskStatus.Pending);
			return pendingQueue.offer(task);
		}
		return false;
	}
	
	/**
	 * Set to false by BatchDownloadDialog before it starts a whole-book download.
	 */
	public boolean dismissAfter;

	public void setDismissAfter(boolean dismissAfter) {
		this.dismissAfter = dismissAfter;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void updateTaskStatus(DownloadTask2 task) {
		Log.e("Job", " updateTaskStatus task status "+task.getStatus());
		// 对于cancel的，我们认为其batch其实已经在cancel阶段就被更新过了
		if (task.getStatus() != DownloadTask2.TaskStatus.Cancelled) {
			for (int batchId : task.getBatchIds()) {
				HashSet<TaskUpdateListener> listeners = batchListeners.get(batchId);
				BatchProgress bp;
				synchronized (batches) {
					bp = batches.get(batchId);
				}
				if (bp == null) 
					continue;
				// started counts every reported non-cancelled outcome, including Failed; finished
				// counts only Done.
				bp.incrementStarted();
				if (task.getStatus() == DownloadTask2.TaskStatus.Done)
					bp.incrementFinished();
				// Example: with total 3, the third report makes started 3 and removes the progress
				// entry, yet the listeners below still get 3, finished and 3 from the local bp.
				if (bp.getTotal() == bp.getStarted()) {
					synchronized (batches) {
						batches.remove(batchId);
					}
				}
				
				if (listeners == null)
					continue;
				synchronized (batchListeners) {
					for (TaskUpdateListener listener : listeners) {
						listener.onTaskUpdate(task, bp.getStarted(), bp.getFinished(), bp.getTotal());
					}
					Log.e("Job", " updateTaskStatus loop end, ChapterId=" + task.getChapterId() + ", batchId="+ batchId);
				}
			}
		}
		
		// Removal happens for every status, so a task reported as Failed leaves taskMap even if
		// retryTask later requeues it.
		removeTask(task);
		if (task.getStatus() != DownloadTask2.TaskStatus.Cancelled) {
			for (TaskFinishListener listener : taskFinishListeners) 
				listener.onTaskFinished(task);
		}
		Log.e("Job", " updateTaskStatus tasks.size()= "+taskMap.size());
		// Checking downloading first makes onFinish fire once per run: the first call that empties
		// taskMap clears the flag, and later calls skip this block.
		if (downloading && taskMap.size() == 0) {
			downloading = false;
			Log.e("Job", " updateTaskStatus isDownloading = false");
			for (BatchStateListener listener : batchStateListeners) 
				listener.onFinish(bookId);
		}
	}
	
	public static interface TaskFinishListener extends EventListener {
		// 任务结束（未被取消）时回调，需要自行同步
		void onTaskFinished(DownloadTask2 task);
	}
	
	/**
	 * Plain counters with no locking of their own. startBatch sets total once, and
	 * updateTaskStatus raises started and finished.
	 */
	public class BatchProgress {
		public BatchProgress() { }
		public int total;
		public int started;
		public int finished;
		
		public int getFinished() {
			return finished;
		}
		public int getStarted() {
			return started;
		}

		public int getTotal() {
			return total;
		}

		public void incrementFinished() {
					finished++;
		}
		public void incrementStarted() {
					started++;
		}
		public void setTotal(int total) {
					this.total = total;
		}
	}
	
	/**
	 * batchId is fixed at construction and is the key under which addTaskUpdateListener and
	 * removeTaskUpdateListener file the listener.
	 */
	public static abstract class TaskUpdateListener implements EventListener {
		public int batchId;
		
		public TaskUpdateListener(int batchId) {
			this.batchId = batchId;
		}

		public int getBatchId() {
			return batchId;
		}
		
		public abstract void onTaskUpdate(
				DownloadTask2 completedTask, 
				int started, 
				int finished, 
				int total);
	}
}
