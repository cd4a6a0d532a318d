/*
 * Serializable wrapper around a nullable draw-permission flag.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ActivityDrawPermission(
        val hasPermission: Int?
) : Serializable {
    override fun toString(): String {
        return "ActivityDrawPermission(hasPermission=$hasPermission)"
    }
}
