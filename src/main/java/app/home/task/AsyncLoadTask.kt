/*
 * Launch-chain step with priority 5 that runs a book sync only while the passed context is still
 * reachable, then tells the router to run its next task whether or not the sync ran.
 */
package app.home.task

import android.content.Context
import app.launch.LaunchRouter
import app.upgrade.BookSyncTask
import java.lang.ref.WeakReference

class AsyncLoadTask(context: Context?) : PriorityTask() {

    private val contextRef: WeakReference<Context>? = if (context != null) WeakReference(context) else null

    init {
        priority = 5
    }

    override fun execute() {
        super.execute()
        execute2()
        LaunchRouter.getInstance().runNextTask()
    }

    fun execute2() {
        // A null context, or one already collected, skips the sync.
        if (contextRef?.get() == null) return
        try {
            BookSyncTask(null).execute()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
