/*
 * Named, described group of category marks, shaped like Category.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CategoryMarkList(
    val desc: String,
    val list: List<CategoryMarkBean>,
    val name: String
) : Serializable
