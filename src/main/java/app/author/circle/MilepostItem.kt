/*
 * Holds one milepost with its level, which starts at 1, and its completed and rewarded flags.
 */
package app.author.circle

import com.telsavo.reader.net.bean.MilepostBean

/**
 * 里程碑条目数据
 *
 */
class MilepostItem {
    internal var milepost: MilepostBean? = null
    internal var level = 1
    internal var completed: Boolean = false
    internal var rewarded: Boolean = false
}
