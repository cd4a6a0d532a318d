package com.telsavo.reader.net.bean

import java.io.Serializable

/*
 * 筛选条件配置列表的数据bean
 */
data class FilterConfigBean constructor(
    val categoryList: CategoryList?, //筛选规则条件列表bean
    val filtrateTypeList: List<FiltrateType>, //筛选条件列表
    val sortOptionList: List<SortOption>, //排序条件列表
):Serializable
