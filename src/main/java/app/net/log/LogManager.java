/*
 * Singleton facade over the request-log store: each call builds a fresh NetInfoDao on the shared
 * database helper and forwards to a single DAO method. Nothing is cached between calls, so every
 * result reflects the database at call time. IdGenerator relies on queryLatestId and deleteBefore
 * at startup, and saveRecord stamps rows with IdGenerator.lastId.
 */
package app.net.log;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.List;
import java.util.Map;

public class LogManager {
    private final NetDatabaseHelper store;

    public static LogManager getInstance() {
        return LogManager.InstanceHolder.instance;
    }

    static class InstanceHolder {
        static LogManager instance = new LogManager();
    }

    private LogManager() {
        store = NetDatabaseHelper.getInstance();
    }

    /**
     * Falls back to the helper singleton if the field was null when this instance was built.
     */
    private NetDatabaseHelper helper() {
        return store != null ? store : NetDatabaseHelper.getInstance();
    }

    public boolean hasRecords() {
        return new NetInfoDao(helper()).deleteDatabase();
    }

    public void deleteBefore(long rebootId) {
        new NetInfoDao(helper()).deleteByRebootId(rebootId);
    }

    public NetInfoBean queryById(String requestId) {
        return new NetInfoDao(helper()).queryByRequestId(requestId);
    }

    public void flush() {
    }

    public Map<Long, Long> queryTrafficByReboot() {
        return new NetInfoDao(helper()).queryRebootTimes();
    }

    public List<NetInfoBean> queryAll() {
        return new NetInfoDao(helper()).queryAll();
    }

    public long queryLatestId() {
        return new NetInfoDao(helper()).queryLatestRebootId();
    }

    public List<CommonNetInfoBean> queryByFilter(FilterConfig filter) {
        return new NetInfoDao(helper()).queryCommonList(filter);
    }

    public long countRecords() {
        return new NetInfoDao(helper()).getDatabaseSize();
    }

    /**
     * Mutates the caller's bean, overwriting any rebootId it already held, before the insert.
     */
    public void saveRecord(NetInfoBean netInfoBean) {
        //记录当前的重启id
        netInfoBean.setRebootId(IdGenerator.lastId);
        //插入数据库
        new NetInfoDao(helper()).insert(netInfoBean);
    }
}
