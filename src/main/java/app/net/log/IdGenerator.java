/*
 * Gives each app launch a reboot id one above the highest id found in the network-log, WebView and
 * timing stores, then asks those stores to drop data older than ten ids back. The work runs once,
 * lazily, on the first getInstance call. LogManager.saveRecord reads the static lastId directly,
 * so rows saved before that first call carry whatever lastId held, 0 by default.
 */
package app.net.log;

/**
 * 每次app启动 初始化id
 */
public class IdGenerator {
    public static long lastId;

    public static IdGenerator getInstance() {
        return IdGenerator.InstanceHolder.getInstance();
    }

    private IdGenerator() {
        // advanceId must run first so trimOld sees this launch's id: stored maxima of 14 give
        // lastId 15 and a cutoff of 5.
        advanceId();
        trimOld();
    }

    private static class InstanceHolder {
        private static IdGenerator instance = new IdGenerator();

        public static IdGenerator getInstance() {
            return instance;
        }
    }

    /**
     * 裁剪旧数据
     */
    private void trimOld() {
        // While lastId is 10 or less there is nothing old enough to delete.
        if (lastId - 10 <= 0) {
            return;
        }
        cleanupBefore(lastId - 10);
    }

    /**
     * 删除id之前的数据
     *
     * @param id
     */
    private void cleanupBefore(long id) {
        LogManager.getInstance().deleteBefore(id);
        WebViewPerformanceManager.getInstance().deleteOlderThanReboot(id);
    }

    public void clearAll() {
        //清理各个数据
        LogManager.getInstance().flush();
        WebViewPerformanceManager.getInstance().init();
        NetInfoRepository.getInstance().init();
    }

    /**
     * id累加
     */
    private void advanceId() {
        //current Reboot id
        long newId = lastId;
        //网络请求最大重启id
        newId = Math.max(newId, LogManager.getInstance().queryLatestId());
        //webview最大重启id
        newId = Math.max(newId, WebViewPerformanceManager.getInstance().latestRebootId());
        //耗时最大重启id
        newId = Math.max(newId, NetInfoRepository.getInstance().getLatestRebootId());

        //累加1
        lastId = newId + 1;

    }

}
