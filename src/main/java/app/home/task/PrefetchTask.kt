/*
 * Launch-chain step that queues a PEM certificate update on the parallel thread pool and advances
 * the router at once, without waiting for the update.
 */
package app.home.task

import app.cert.MartialHelper
import app.launch.LaunchRouter
import app.util4.ThreadPoolManager

class PrefetchTask : PriorityTask() {

    override fun execute() {
        super.execute()
        ThreadPoolManager.executeParallel {
            execute2()
        }
        LaunchRouter.getInstance().runNextTask()
    }

    companion object {
        fun execute2() {
            MartialHelper.updatePemCert()
        }
    }
}
