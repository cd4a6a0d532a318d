/*
 * Serializable data class holding one nullable seconds value as a String.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ScreenshotTimeBean(
    val second:String?
):Serializable
