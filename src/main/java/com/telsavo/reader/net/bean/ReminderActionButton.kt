/*
 * Serializable button with an optional title and jump value, both defaulting to null.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * SerializedName fixes the Gson JSON keys, so renaming these properties keeps the wire names
 * unchanged.
 */
data class ReminderActionButton(
    @SerializedName("buttonTitle")
    val buttonTitle: String? = null,
    @SerializedName("buttonJump")
    val buttonJump: String? = null):Serializable
