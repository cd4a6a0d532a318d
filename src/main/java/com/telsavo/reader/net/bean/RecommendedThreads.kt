/*
 * Serializable recommended threads holding a nullable, mutable list of threads and a count.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RecommendedThreads(
        val list: MutableList<ThreadBean>?,
        val count: Long
) : Serializable
