/*
 * Lazily starts two HandlerThreads, take and put, each with a Handler on its looper. Getters hand
 * them out and rebuild a thread or handler whose thread has died. Every getter locks on the
 * TaskThreads class, and the quit methods stop a thread and drop both references so the next
 * getter starts fresh.
 */
package trace.runtime

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor

object TaskThreads {
    @Volatile
    private var taskThread: HandlerThread? = null
    private var putThread: HandlerThread? = null

    @Volatile
    private var takeHandler: Handler? = null

    @Volatile
    private var putHandler: Handler? = null

    /**
     * Resolves the take handler once, so tasks posted through this executor go to that handler
     * even if it is later replaced.
     */
    fun asExecutor(): Executor {
        val handler = getTakeHandler()
        return Executor {
            handler.post(it)
        }
    }

    fun getTakeThread(): HandlerThread {
        return synchronized(TaskThreads::class) {
            val thread = if (taskThread?.isAlive != true) {
                null
            } else {
                taskThread
            }
            thread ?: startTakeThread()
        }
    }

    fun Thread.isThreadAlive() = isAlive && !isInterrupted

    fun getTakeHandler(): Handler {
        // createTakeHandler calls getTakeThread, which takes this lock again; that is allowed
        // because JVM monitors are reentrant.
        return synchronized(TaskThreads::class) {
            // A handler is reused only while its looper thread is alive and not interrupted;
            // otherwise a new one is built on the current take thread.
            val handler = if (takeHandler?.looper?.thread?.isThreadAlive() != true) {
                null
            } else {
                takeHandler
            }
            handler ?: createTakeHandler()
        }
    }

    fun getPutThread(): HandlerThread {
        return synchronized(TaskThreads::class) {
            val thread = if (putThread?.isAlive != true) {
                null
            } else {
                putThread
            }
            thread ?: startPutThread()
        }
    }

    private fun createPutHandler(): Handler {
        return Handler(getPutThread().looper).apply {
            putHandler = this
        }
    }

    fun getPutHandler(): Handler {
        return synchronized(TaskThreads::class) {
            val handler = if (putHandler?.looper?.thread?.isThreadAlive() != true) {
                null
            } else {
                putHandler
            }
            handler ?: createPutHandler()
        }
    }

    private fun startTakeThread(): HandlerThread {
        return HandlerThread("task_take_thread").apply {
            start()
            taskThread = this
        }
    }

    private fun createTakeHandler(): Handler {
        return Handler(getTakeThread().looper).apply {
            takeHandler = this
        }
    }

    private fun startPutThread(): HandlerThread {
        return HandlerThread("task_put_thread").apply {
            start()
            putThread = this
        }

    }

    fun clearTakeThread() {
        taskThread = null
        takeHandler = null
    }

    fun clearPutThread() {
        putThread = null
        putHandler = null
    }

    /**
     * Builds a new executor on each call, so each task goes to whichever take handler is current
     * at that moment.
     */
    fun runAsync(func: () -> Unit) {
        asExecutor().execute(func)
    }

    fun quitTakeThreads() {
        try {
            val thread = taskThread
            if (thread != null) {
                // quitSafely lets messages already due run before the looper stops; the interrupt
                // and cleared fields then make the getters build a new thread.
                thread.quitSafely()
            }
            taskThread?.interrupt()
            clearTakeThread()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    fun quitPutThreads() {
        try {
            val thread = putThread
            if (thread != null) {
                thread.quitSafely()
            }
            putThread?.interrupt()
            clearPutThread()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
