/*
 * Holds two lists: LimitedFreeBook entries in freeList and KocPaidBook entries in blackList.
 */
package com.telsavo.reader.net.bean

import java.util.ArrayList

data class LimitedFreeAndKocPaidBean(
    val freeList: ArrayList<LimitedFreeBook>,
    val blackList: ArrayList<KocPaidBook>
)
