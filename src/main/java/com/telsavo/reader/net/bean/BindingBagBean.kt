/*
 * Bind result code with optional image URL and gift bag type.
 */
package com.telsavo.reader.net.bean

data class BindingBagBean(
    val data: Int,
    val imgUrl: String? = null,
    /**
     * 1-绑定的是新用户礼包
     * 2-绑定的是回流用户礼包
     */
    val giftBagType: Int? = null,
) {
    /**
     * True only when data is 1; other codes fail.
     */
    fun bindSuccess() = data == BIND_BAG_SUCCESS
    companion object {
        private const val BIND_BAG_SUCCESS = 1

        const val BIND_BAG_FOR_NEW_USER = 1
        const val BIND_BAG_FOR_BACK_USER = 2
    }
}
