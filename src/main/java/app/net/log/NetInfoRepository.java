package app.net.log;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.List;

/**
 * The database field is fixed when the singleton is built. If NetMonitor has no application yet,
 * it stays null for good, and every call returns the DAO's empty default.
 */
public class NetInfoRepository {
    public final MockDatabaseHelper database = MockDatabaseHelper.getInstance();


    /**
     * 保存模拟数据
     */
    public void save(NetInfoBean bean) {
        // Overwrites any rebootId the caller set with IdGenerator.lastId before inserting.
        bean.setRebootId(IdGenerator.lastId);
        new NetInfoDao(database).insert(bean);
    }


    public void init() {

    }

    public boolean deleteDatabase() {
        return new NetInfoDao(database).deleteDatabase();
    }

    public NetInfoBean getByRequestId(String requestId) {
        return new NetInfoDao(database).queryByRequestId(requestId);
    }

    public List<NetInfoBean> getAll() {
        return new NetInfoDao(database).queryAll();
    }

    public long getLatestRebootId() {
        return new NetInfoDao(database).queryLatestRebootId();
    }

    public List<CommonNetInfoBean> getCommonList(FilterConfig filterConfig) {
        return new NetInfoDao(database).queryCommonList(filterConfig);
    }

    public long getDatabaseSize() {
        return new NetInfoDao(database).getDatabaseSize();
    }

    public static class InstanceHolder {
        public static NetInfoRepository instance = new NetInfoRepository();
    }

    /**
     * The holder class delays building the repository until first use.
     */
    public static NetInfoRepository getInstance() {
        return InstanceHolder.instance;
    }

    public NetInfoRepository() {

    }
}
