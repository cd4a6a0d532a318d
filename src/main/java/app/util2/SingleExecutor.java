package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 单线程执行器：任务按提交顺序逐个执行
 */
public class SingleExecutor {

    private static final SingleExecutor INSTANCE = new SingleExecutor();

    private final ExecutorService executor = new SafeThreadPoolExecutor(1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            new ThreadPools.NamedThreadFactory());

    public static SingleExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
