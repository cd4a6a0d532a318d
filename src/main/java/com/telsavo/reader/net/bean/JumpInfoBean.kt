/*
 * Serializable jump info whose fields are all non-null; the top-level MATCH_TYPE constants below
 * hold 1, 2 and 3.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 跳转信息
 */
data class JumpInfoBean(
    val match: Int,
    val name: String,
    val picUrl: String,
    val chapterName: String,
    val jp: String,//链接地址
    val actJump: Boolean
) : Serializable

const val MATCH_TYPE_HIT = 1
const val MATCH_TYPE_NONE = 2
const val MATCH_TYPE_RETRY = 3
