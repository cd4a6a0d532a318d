package app.tools.jalnetro.service;

import com.telsavo.nettools.source.model.NetInfoBean;

import app.net.log.NetInfoRepository;

/**
 * Stores mocked request records in the mock database.
 */
public class NetInfoRecorder implements NetInfoSink<NetInfoBean> {

    @Override
    public void record(NetInfoBean info) {
        if (info != null) {
            NetInfoRepository.getInstance().save(info);
        }
    }
}
