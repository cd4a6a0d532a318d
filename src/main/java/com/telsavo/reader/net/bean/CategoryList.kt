/*
 * Serializable wrapper around a non-null list of sort options.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CategoryList(
    val list: List<SortOption>,
) : Serializable
