/*
 * Holds the custom-event plugin settings: which event codes to collect, how many events make a
 * batch, how long to wait before caching, and limits on dimensions and metrics. The constructor
 * sets the defaults, and parseConfig overwrites only the keys present in a JSON object. copy and
 * clone both build a new instance through copyFrom.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomEventConfig extends Bean {

    /** 要采集的自定义事件列表 */
    public final ArrayList<String> events;

    /** 缓存大小，即攒多少条数据再开始上报 */
    public int batchLength;

    /** 缓存间隔时间（秒） */
    public long cacheIntervalSecond;

    /** 维度数量上限 */
    public int dimensionsLimit;

    /** 统计数量上限 */
    public int metricsLimit;

    public CustomEventConfig(String name) {
        super(name, true, 100000, 1.0f);
        events = new ArrayList<>();
        batchLength = 20;
        cacheIntervalSecond = 300L;
        dimensionsLimit = 50;
        metricsLimit = 50;
    }

    @Override
    public void copyFrom(Bean bean) {
        super.copyFrom(bean);
        if (bean instanceof CustomEventConfig) {
            final CustomEventConfig other = (CustomEventConfig) bean;
            // Clearing first makes the copy replace the list rather than grow it on each copy.
            this.events.clear();
            this.events.addAll(other.events);
            this.batchLength = other.batchLength;
            this.cacheIntervalSecond = other.cacheIntervalSecond;
            this.dimensionsLimit = other.dimensionsLimit;
            this.metricsLimit = other.metricsLimit;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Bean copy() {
        final CustomEventConfig config = new CustomEventConfig(this.name);
        config.copyFrom(this);
        return config;
    }

    /**
     * 解析配置项
     */
    @Override
    public void parseConfig(JSONObject data) {
        if (data == null) {
            return;
        }

        super.parseConfig(data);

        // Any exception stops parsing at that point, leaving fields already read in place and
        // later keys unread.
        try {
            // A missing or non-array events key keeps the current list; a present array replaces
            // it wholly, skipping empty codes.
            if (data.has("events")) {
                final JSONArray array = data.optJSONArray("events");
                if (array != null) {
                    this.events.clear();
                    for (int i = 0; i < array.length(); i++) {
                        final String eventCode = array.getString(i);
                        if (!TextUtils.isEmpty(eventCode)) {
                            this.events.add(eventCode);
                        }
                    }
                }
            }
            if (data.has("batch_length")) {
                int length = data.optInt("batch_length", 20);
                // Negative values fall back to the default while zero is kept, e.g. -5 becomes 20
                // and 0 stays 0; the fields below follow the same rule.
                this.batchLength = length >= 0 ? length : 20;
            }
            if (data.has("cache_interval_second")) {
                long second = data.optLong("cache_interval_second", 300L);
                this.cacheIntervalSecond = second >= 0 ? second : 300L;
            }
            if (data.has("dimensions_limit")) {
                int limit = data.optInt("dimensions_limit", 50);
                this.dimensionsLimit = limit >= 0 ? limit : 50;
            }
            if (data.has("metrics_limit")) {
                int limit = data.optInt("metrics_limit", 50);
                this.metricsLimit = limit >= 0 ? limit : 50;
            }
        } catch (Throwable tr) {
        }
    }
}
