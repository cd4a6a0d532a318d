package net.dramevan.util;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Request statistics of the network tool. prepareAll enters a list's request times into
 * NetRecorder so that repeated requests within it can be flagged; an instance collects the
 * records the profiler shows.
 */
public class NetBeanUtils {

    public final List<CommonNetInfoBean> records = new ArrayList<>();

    public static void prepareAll(List<NetInfoBean> beans) {
        if (beans == null) {
            return;
        }
        for (NetInfoBean bean : beans) {
            if (bean != null) {
                NetRecorder.recordTime(bean.getUrl(), bean.getCreateTime());
            }
        }
    }

    public void add(CommonNetInfoBean bean) {
        if (bean != null) {
            records.add(bean);
        }
    }
}
