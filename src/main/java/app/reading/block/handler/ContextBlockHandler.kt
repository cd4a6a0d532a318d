/*
 * Blocks when a LocalDataManager setting holds for settingType; otherwise it defers to the next
 * handler.
 */
package app.reading.block.handler

import android.content.Context
import app.upgrade.LocalDataManager

class ContextBlockHandler(
    val context: Context,
    private val settingType: Int,
    private val defaultValue: Boolean
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        val matches = isSettingEnabled()
        return if (matches) true else super.isBlocked()
    }

    private fun isSettingEnabled(): Boolean {
        // defaultValue picks the query, isEnabled for true and isAllowed for false, and is never
        // returned as the result itself.
        return if (defaultValue) {
            LocalDataManager.getInstance(context).isEnabled(settingType)
        } else {
            LocalDataManager.getInstance(context).isAllowed(settingType)
        }
    }
}
