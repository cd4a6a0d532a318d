/*
 * Launch-chain step that passes its target string and the weakly held context, which is null once
 * collected or if none was given, to ProtocolExecutor, then advances the router.
 */
package app.home.task

import android.content.Context
import app.card.feed.ProtocolExecutor
import app.launch.LaunchRouter
import java.lang.ref.WeakReference

class ContextStringTask(context: Context?, val target: String?) : PriorityTask() {

    private val contextRef: WeakReference<Context>? = if (context != null) WeakReference(context) else null

    override fun execute() {
        super.execute()
        dispatch()
        LaunchRouter.getInstance().runNextTask()
    }

    fun dispatch() {
        ProtocolExecutor.execute(contextRef?.get(), target)
    }
}
