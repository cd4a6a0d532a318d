/*
 * Hands each call to a new NetInfoDao built on MockDatabaseHelper and returns its result, so every
 * read and write lands in net_dramevan.db. save stamps the bean with the current boot id before
 * inserting it.
 */
package app.net.log;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.List;

/**
 * The database field is fixed when the singleton is built. If NetMonitor had no application yet,
 * each call looks the helper up again.
 */
public class NetInfoRepository {
    public final MockDatabaseHelper database = MockDatabaseHelper.getInstance();

    /**
     * Falls back to getInstance, which may still return null; the DAO then treats the null helper
     * as empty and returns its defaults.
     */
    private MockDatabaseHelper helper() {
        return database != null ? database : MockDatabaseHelper.getInstance();
    }


    /**
     * 保存模拟数据
     */
    public void save(NetInfoBean bean) {
        // Overwrites any rebootId the caller set, so records saved now share the value in
        // IdGenerator.lastId, which getCommonList can filter on.
        bean.setRebootId(IdGenerator.lastId);
        new NetInfoDao(helper()).insert(bean);
    }


    public void init() {

    }

    public boolean deleteDatabase() {
        return new NetInfoDao(helper()).deleteDatabase();
    }

    public NetInfoBean getByRequestId(String requestId) {
        return new NetInfoDao(helper()).queryByRequestId(requestId);
    }

    public List<NetInfoBean> getAll() {
        return new NetInfoDao(helper()).queryAll();
    }

    public long getLatestRebootId() {
        return new NetInfoDao(helper()).queryLatestRebootId();
    }

    public List<CommonNetInfoBean> getCommonList(FilterConfig filterConfig) {
        return new NetInfoDao(helper()).queryCommonList(filterConfig);
    }

    public long getDatabaseSize() {
        return new NetInfoDao(helper()).getDatabaseSize();
    }

    public static class InstanceHolder {
        public static NetInfoRepository instance = new NetInfoRepository();
    }

    public static NetInfoRepository getInstance() {
        return InstanceHolder.instance;
    }

    public NetInfoRepository() {

    }
}
