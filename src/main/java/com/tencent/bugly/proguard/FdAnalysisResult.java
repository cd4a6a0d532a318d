/*
 * Holds one analyzer's output: the analyzer name it is stored under in a report, its count items,
 * and an optional list of extra items.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;
import java.util.List;

/**
 * @description 单项分析结果
 */
public final class FdAnalysisResult implements Serializable {
    /**
     * 分析类型名
     */
    public final String typeName;

    /**
     * 分析到的fd数据对象
     */
    public List<FdCountItem> items;

    /**
     * 附加item
     */
    public List<FdCountItem> extraItems;

    /**
     * items and extraItems stay null until an analyzer assigns them.
     */
    public FdAnalysisResult(String name) {
        this.typeName = name;
    }
}
