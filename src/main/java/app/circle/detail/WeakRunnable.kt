/*
 * Runs the wrapped Runnable unless collected; otherwise does nothing.
 */
package app.circle.detail

import java.lang.ref.WeakReference

class WeakRunnable(runnable: Runnable) : Runnable {
    val ref: WeakReference<Runnable> = WeakReference<Runnable>(runnable)

    override fun run() {
        ref.get()?.run()
    }
}
