/*
 * A name and description pair, Serializable for Java object serialization.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class TitleEntity(
    val name: String,
    val desc: String
) : Serializable
