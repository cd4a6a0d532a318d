/*
 * A ThreadPoolExecutor whose execute drops null tasks instead of passing them on. All other
 * behaviour comes from the base class.
 */
package app.util2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SafeThreadPoolExecutor extends ThreadPoolExecutor {
    public SafeThreadPoolExecutor(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory
    ) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // The base execute would throw NullPointerException for a null task. Here such a call is a
        // silent no-op.
        if (command == null) {
            return;
        }
        super.execute(command);
    }
}
