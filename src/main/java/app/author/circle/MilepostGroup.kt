/*
 * Pairs one milepost with its list of milepost items.
 */
package app.author.circle

import com.telsavo.reader.net.bean.MilepostBean

/**
 * 里程碑分组数据
 *
 */
class MilepostGroup {
    internal var milepost: MilepostBean? = null
    internal var groups: List<MilepostItem>? = null
}
