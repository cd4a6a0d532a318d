package com.telsavo.reader.ui.record;

import com.telsavo.reader.net.response.RechargeRecordBean;

/**
 * 充值记录列表: time, channel and amount of each recharge.
 */
public class RechargeRecordAdapter extends BaseRecordAdapter {

    @Override
    public String getRecordText(Object record) {
        RechargeRecordBean.RechargeRecord r = (RechargeRecordBean.RechargeRecord) record;
        // 充值渠道(1:微信，2:支付宝，3:小额储值)
        String channel = r.getChargeType() == 1 ? "微信" : r.getChargeType() == 2 ? "支付宝" : r.getChargeType() == 3 ? "小额储值" : "";
        return r.getChargeTimeStr() + "  " + channel + "  " + r.getPayAmount();
    }
}
