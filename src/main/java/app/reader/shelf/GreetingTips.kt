/*
 * Returns one of four string resources chosen by hour of day.
 */
package app.reader.shelf

import android.content.Context

class GreetingTips {
    companion object {
        fun getGreeting(hourOfDay: Int, context: Context): String {
            // The ranges cover every hour from 0 to 23, so only an hour outside that range reaches
            // else.
            return when {
                hourOfDay in 6..11 -> context.getString(2131821996)
                hourOfDay in 12..17 -> context.getString(2131821993)
                hourOfDay in 0..5 -> context.getString(2131821994)
                hourOfDay in 18..23 -> context.getString(2131821995)
                else -> ""
            }
        }
    }
}
