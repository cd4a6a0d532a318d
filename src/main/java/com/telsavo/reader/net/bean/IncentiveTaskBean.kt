/*
 * Holds four task groups that Gson fills from the keys special, sign, read and common; @Keep keeps
 * the class through code shrinking.
 */
package com.telsavo.reader.net.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IncentiveTaskBean(
        @SerializedName("special") val specialTasks: Array<SpecialTask>?,
        @SerializedName("sign") val signTask: SignTask?,
        @SerializedName("read") val readTask: ReadTask?,
        @SerializedName("common") val dailyTasks: Array<DailyTask>?
) {
    /**
     * Arrays compare by identity by default, so both array fields are compared by content, with
     * null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IncentiveTaskBean

        if (specialTasks != null) {
            if (other.specialTasks == null) return false
            if (!specialTasks.contentEquals(other.specialTasks)) return false
        } else if (other.specialTasks != null) return false
        if (signTask != other.signTask) return false
        if (readTask != other.readTask) return false
        if (dailyTasks != null) {
            if (other.dailyTasks == null) return false
            if (!dailyTasks.contentEquals(other.dailyTasks)) return false
        } else if (other.dailyTasks != null) return false

        return true
    }

    /**
     * Mirrors equals: content hashes for the arrays, 0 for any null field, each step multiplying
     * by 31 before adding.
     */
    override fun hashCode(): Int {
        var result = specialTasks?.contentHashCode() ?: 0
        result = 31 * result + (signTask?.hashCode() ?: 0)
        result = 31 * result + (readTask?.hashCode() ?: 0)
        result = 31 * result + (dailyTasks?.contentHashCode() ?: 0)
        return result
    }
}
