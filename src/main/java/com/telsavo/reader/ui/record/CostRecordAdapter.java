package com.telsavo.reader.ui.record;

import java.util.Map;

/**
 * 消费记录列表. The records come as parsed JSON objects; each row lists their fields.
 */
public class CostRecordAdapter extends BaseRecordAdapter {

    @Override
    public String getRecordText(Object record) {
        if (!(record instanceof Map)) {
            return String.valueOf(record);
        }
        StringBuilder sb = new StringBuilder();
        for (Object entry : ((Map) record).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(e.getKey()).append(": ").append(e.getValue());
        }
        return sb.toString();
    }
}
