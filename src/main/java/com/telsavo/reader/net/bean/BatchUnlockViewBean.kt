/*
 * Holds the user's balance together with the batch-unlock options offered against it.
 */
package com.telsavo.reader.net.bean

class BatchUnlockViewBean(
    /** 余额 */
    val balance: Int,
    /** 选项列表 */
    val options: List<BatchViewOption>,
)
