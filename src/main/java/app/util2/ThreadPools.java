/*
 * The app's shared background executor. A task passed to execute runs at once on an idle thread or
 * a new one, because the SynchronousQueue holds no tasks and the thread limit is effectively
 * unbounded. Threads beyond the core count end after one idle second.
 */
package app.util2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is the CPU count plus one, clamped to 2 through 5. So 1 CPU gives 2, 3 CPUs
     * give 4, and 8 CPUs give 5.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 1, 5));
    public static final ThreadPoolExecutor EXECUTOR = new SafeThreadPoolExecutor(CORE_POOL_SIZE,
            Integer.MAX_VALUE,
            1L,
            TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new NamedThreadFactory());

    static {
        // A single-thread executor is created here but not kept.
        new SafeThreadPoolExecutor(1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory());
    }


    /**
     * Creates threads named pool-N-thread-M, where N numbers the factories and M numbers the
     * threads within one factory. The first thread of the first factory is pool-1-thread-1.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup mGroup;
        public final AtomicInteger mThreadNumber = new AtomicInteger(1);
        public final String mNamePrefix;

        public NamedThreadFactory() {
            // An installed SecurityManager chooses the thread group. Otherwise the creating
            // thread's group is used.
            SecurityManager s = System.getSecurityManager();
            mGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            mNamePrefix = "pool-" +
                    POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the size to the platform.
            Thread t = new Thread(mGroup, r,
                    mNamePrefix + mThreadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }

}
