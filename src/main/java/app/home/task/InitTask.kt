/*
 * Launch-chain step that starts downloading every image resource through ImageResourceHelper with
 * the application context, then advances the router.
 */
package app.home.task

import android.content.Context
import app.launch.LaunchRouter
import app.util4.ImageResourceHelper

class InitTask(context: Context) : PriorityTask() {

    private var appContext: Context = context.applicationContext

    override fun execute() {
        super.execute()
        execute2()
        LaunchRouter.getInstance().runNextTask()
    }

    fun execute2() {
        ImageResourceHelper().downloadAllResources(appContext)
    }
}
