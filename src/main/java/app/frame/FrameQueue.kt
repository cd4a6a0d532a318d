/*
 * Shares one bounded RawData queue across the process; push and pop just delegate to its blocking
 * put and take.
 */
package app.frame

import app.frame.model.RawData
import java.util.concurrent.LinkedBlockingQueue

object FrameQueue {
    // 容量为 50，满时 put 阻塞，空时 take 阻塞
    val blockQueue = LinkedBlockingQueue<RawData>(50)

    fun push(data: RawData) {
        blockQueue.put(data)
    }

    fun pop(): RawData {
        return blockQueue.take()
    }
}
