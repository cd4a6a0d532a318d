/*
 * Chest entry with id, type, optional link and count; every field has a default.
 */
package com.telsavo.reader.net.bean

data class MarketChestBean(
        val id: Int = 0,
        val type: Int = 0,
        val link: String? = null,
        val count: Int = 0
) {
    /**
     * Known type values; the default type 0 matches none of them.
     */
    companion object{
        const val HONG_YUN_TYPE = 1
        const val ZI_QI_TYPE = 2
        const val TIAN_CI_TYPE = 3
    }
}
