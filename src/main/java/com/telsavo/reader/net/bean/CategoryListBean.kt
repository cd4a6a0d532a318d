/*
 * Pairs an optional category with a non-null list of category mark groups.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CategoryListBean(
    val category: Category?,
    val categoryMarkList: List<CategoryMarkList>
) : Serializable
