/*
 * Serializable, named category with a description and its list of books.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class Category(
    val desc: String,
    val list: List<CategoryBook>,
    val name: String
) : Serializable
