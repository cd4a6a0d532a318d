/*
 * Wraps a nullable list of categories as a serializable data class with a fixed serialization id.
 */
package com.telsavo.reader.net.bean

import com.telsavo.reader.ui.card.bean.CategoryBean
import java.io.Serializable

data class AccountTypeBean(
        val list: List<CategoryBean>?
) : Serializable {

    companion object {
        private const val serialVersionUID = 4234204135352523332L
    }
}
