package com.telsavo.reader.net.bean

import java.io.Serializable

/*
 * 筛选bean
 */
data class FiltrateType constructor(
    val filtrateOptionList: List<SortOption>
):Serializable
