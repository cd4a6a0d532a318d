/*
 * Runs doInBackground on the IO dispatcher inside a coroutine on the Main dispatcher, with
 * onPreExecute, onPostExecute and onComplete called on Main around it. status becomes RUNNING on
 * the IO thread and FINISHED after onPostExecute. An exception from any step is printed and
 * onComplete is still attempted; cancellation arrives as an exception too, so onComplete also runs
 * then.
 */
package app.util4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask Kotlin 简化版本
 *
 */
abstract class ZhAsyncTask<Params, Progress, Result> {
    private var job: Job? = null
    var status: TaskStatus? = null

    open fun onPreExecute() {}
    open fun onPostExecute(result: Result) {}
    open fun onComplete() {}
    abstract fun doInBackground(vararg params: Params): Result

    /**
     * Cancels only when mayInterruptIfRunning is true; a doInBackground call already running is
     * not interrupted and only its result is discarded.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        if (mayInterruptIfRunning) {
            job?.cancel()
        }
    }

    fun execute(vararg params: Params) {
        // Each call replaces job, so cancel reaches only the latest execution.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                onPreExecute()
                val result =
                    withContext(Dispatchers.IO) {
                        status = TaskStatus.RUNNING
                        doInBackground(*params)
                    }
                onPostExecute(result)
                status = TaskStatus.FINISHED
                job?.cancel()
                onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    onComplete()
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
    }

    //显示任务当前的运行状态
    enum class TaskStatus {
        //任务已执行
        RUNNING,

        //任务执行完毕
        FINISHED;
    }
}
