package lib.common.reader.ui.reading.theme

import android.graphics.Color
import app.reader.page.ReadingSettings

/**
 * Colours of the fans-level privilege tip on the reading screen, for the day and the night theme.
 */
class PrivilegeTipStyle {
    companion object {
        private val night: Boolean
            get() = ReadingSettings.getInstance().isNightMode()

        val textColor: Int
            get() = if (night) Color.parseColor("#FF9C7A4E") else Color.parseColor("#FF9A6A2F")

        val fillColor: Int
            get() = if (night) Color.parseColor("#FF2A2520") else Color.parseColor("#FFFFF6E6")

        val strokeColor: Int
            get() = if (night) Color.parseColor("#FF4A3C2C") else Color.parseColor("#FFF0D2A6")
    }
}
