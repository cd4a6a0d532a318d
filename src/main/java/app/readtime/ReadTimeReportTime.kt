package app.readtime

import androidx.core.util.Pair
import app.reader.page.SizeLimitedTreeMap

/**
 * 阅读时间上报数据类
 * 封装阅读时间数据及关联上报参数
 *
 * @property reportParams 上报参数字符串
 * @property originalCost 原始阅读时间数据
 * @property originalRecord 原始阅读记录
 */
data class ReadTimeReportTime(
    val reportParams: String,
    val originalCost: Map<String, Long>,
    val originalRecord: SizeLimitedTreeMap<String, Pair<Long, Long>>
)
