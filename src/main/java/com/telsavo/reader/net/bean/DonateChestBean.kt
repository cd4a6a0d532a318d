/*
 * Holds a gifted chest; companion constants name its type codes, and every parameter has a
 * default.
 */
package com.telsavo.reader.net.bean

/**
 * 赠送宝箱bean
 * @param type 1: 值尊   2:纵横币
 */
data class DonateChestBean(val id: Int = 0, val type: Int = 0, val link: String? = null, val count: Int = 0) {
    companion object{
        const val ZHI_ZUN_TYPE = 1
        const val ZONG_MENG_TYPE = 2
    }
}
