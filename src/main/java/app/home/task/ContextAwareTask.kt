/*
 * Launch-chain step that creates an upgrade worker and runs its check when the font load status
 * preference is 0, then advances the router to its next task.
 */
package app.home.task

import android.content.Context
import app.launch.LaunchRouter
import app.upgrade.UpgradeWorker
import app.util4.AppPrefs
import java.lang.ref.WeakReference

class ContextAwareTask(context: Context?) : PriorityTask() {

    private val contextRef: WeakReference<Context>? = if (context != null) WeakReference(context) else null
    private var worker: UpgradeWorker? = null

    override fun execute() {
        super.execute()
        startWorker()
        LaunchRouter.getInstance().runNextTask()
    }

    fun startWorker() {
        // Any throwable from creating the worker or from its check is printed and swallowed, so
        // execute still reaches runNextTask.
        try {
            if (canStart()) {
                worker = UpgradeWorker(contextRef?.get())
                worker?.check()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun canStart(): Boolean {
        return AppPrefs.getFontLoadStatus() == 0
    }

    /**
     * Runs check again on the worker made by startWorker; does nothing if no worker was created or
     * the status is no longer 0.
     */
    fun stopWorker() {
        val worker = this.worker ?: return
        if (!canStart()) return
        worker.check()
    }
}
