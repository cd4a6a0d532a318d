/*
 * Holds two app-wide executors built in static initializers: a growable parallel pool for
 * independent tasks and a single-thread pool for serial tasks. Threads come from
 * NamedThreadFactory, which names and normalizes every thread it creates and logs each creation.
 */
package app.util4;

import app.util.unicode.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class ThreadPoolManager {

    //定义一下关于线程池的一些常量
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU_COUNT + 1 clamped to the range 2 to 5, e.g. 8 CPUs give 5 and 1 CPU gives 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 1, 5));


    //并行执行任务的线程池
    public static final ThreadPoolExecutor parallelExecutor;
    //这个用于处理提交的顺序任务
    public static final ThreadPoolExecutor serialExecutor;

    static {
        //空闲1s的非核心线程会被回收
        parallelExecutor = new SafeThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
                1L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new NamedThreadFactory());
    }

    static {
        //只有一个线程的线程池，用来执行顺序任务
        serialExecutor = new SafeThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
    }

    public static Executor getParallelExecutor(){
        return parallelExecutor;
    }

    //提交到顺序线程池中去执行
    public static void executeSerial(Runnable r) {
        // The serial pool has one thread and an unbounded LinkedBlockingQueue, so tasks run one at
        // a time in submission order and wait without limit.
        serialExecutor.execute(r);
    }

    //提交到普通的线程池
    public static void executeParallel(Runnable r) {
        // The parallel pool uses a SynchronousQueue, so tasks do not wait in a queue. Each goes to
        // an idle thread or a new one, up to Integer.MAX_VALUE threads, and threads beyond the
        // core count end after 1 s idle.
        parallelExecutor.execute(r);
    }

    /*
        提交到普通线程池做安全执行。 如果线程池里出错，不会崩溃提交的线程
     */
    public static void executeSafely(final Runnable runnable) {
        // Only Exception is caught, so an Error still escapes into the pool thread.
        executeParallel(() -> {
            try{
                runnable.run();
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * The counter is shared across factories. The parallel pool's factory is built first, so
         * it gets prefix pool-1-thread- and the serial pool gets pool-2-thread-.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are forced to non-daemon and normal priority, whatever the creating thread's
            // settings.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);

            Logger.e(ThreadPoolManager.class.getSimpleName(), " newThread nums = " + threadNumber.get());
            return t;
        }

    }

    public static Executor getExecutor() {
        return getParallelExecutor();
    }
}
