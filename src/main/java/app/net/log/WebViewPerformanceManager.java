/*
 * A facade that passes each request to a new WebViewPerformanceDao. That DAO has no fields, so a
 * fresh instance per call shares no state. The facade itself is a singleton, created on the first
 * getInstance call through the holder class. save is the write path: it stamps the bean with
 * NetMonitor's start time as its rebootId before inserting. latestRebootId, deleteOlderThanReboot
 * and the rebootId filter of queryByCondition all work on that stamp.
 */
package app.net.log;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.WebViewPerformanceBean;

import java.util.List;

import net.dramevan.util.NetMonitor;

public class WebViewPerformanceManager {

    public WebViewPerformanceManager() {
    }

    public static class SingletonHolder {
        public static WebViewPerformanceManager instance = new WebViewPerformanceManager();
    }

    public static WebViewPerformanceManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
    }

    public boolean clearDatabase() {
        return new WebViewPerformanceDao().deleteDatabaseFile();
    }

    public void deleteOlderThanReboot(long rebootId) {
        new WebViewPerformanceDao().deleteOlderThanReboot(rebootId);
    }

    public WebViewPerformanceBean findById(String id) {
        return new WebViewPerformanceDao().findById(id);
    }

    public List<WebViewPerformanceBean> listAll() {
        return new WebViewPerformanceDao().listAll();
    }

    public long latestRebootId() {
        return new WebViewPerformanceDao().latestRebootId();
    }

    public List<CommonNetInfoBean> queryByCondition(FilterConfig config) {
        return new WebViewPerformanceDao().queryByCondition(config);
    }

    public long databaseFileSize() {
        return new WebViewPerformanceDao().databaseFileSize();
    }

    /**
     * The entity must be non-null, because setRebootId runs before the DAO's own null check.
     */
    public void save(WebViewPerformanceBean entity) {
        // 处理公用属性
        entity.setRebootId(NetMonitor.getInstance().getStartTime());
        // 写数据库
        new WebViewPerformanceDao().insert(entity);
    }

}
