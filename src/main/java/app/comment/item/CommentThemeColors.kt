/*
 * Keeps one shared SparseIntArray of integer values under keys 0 to 34 and refills it for the
 * current mode. applyTheme passes AppPrefs.isAppDayNightMode() as isDay to fillTheme, which writes
 * either the day set or the other set. Both sets write all 35 keys, so a refill after a mode
 * switch overwrites every entry and nothing from the previous mode survives. Until a fill runs,
 * the map is empty.
 */
package app.comment.item

import android.util.SparseIntArray
import app.util4.AppPrefs
import com.bytedance.sdk.openadsdk.adhost.R

object CommentThemeColors {
    /**
     * fillTheme mutates this map in place rather than replacing it, so references held elsewhere
     * see each refill.
     */
    val themeColors = SparseIntArray()

    fun applyTheme() {
        fillTheme(themeColors, AppPrefs.isAppDayNightMode())
    }

    /**
     * The map is not cleared first, so both branches must keep covering the same keys. A caller
     * can also pass its own map and leave themeColors untouched.
     */
    fun fillTheme(theme: SparseIntArray, isDay: Boolean) {
        if (isDay) {
            theme.apply {
                put(12, 2131231011)
                put(5, 2131099711)
                put(0, 2131100710)
                put(1, 2131100706)
                put(3, 2131099993)
                put(2, 2131099993)
                put(4, 2131232506)
                put(7, 2131232507)
                put(6, 2131099716)
                put(8, 2131100679)
                put(9, 2131100054)
                put(11, 2131100648)
                put(13, 2131099944)
                put(10, 2131230981)
                put(14, 2131230979)
                put(15, 2131231988)
                put(16, 2131099711)
                put(17, 2131099946)
                put(18, 2131100648)
                put(19, 2131100651)
                put(20, 2131100679)
                put(21, 2131100389)
                put(22, 2131100651)
                put(23, 2131100054)
                put(24, 2131231092)
                put(25, 2131100655)
                put(26, 2131100708)
                put(27, 2131100679)
                put(28, 2131100650)
                put(29, 2131232915)
                put(30, 2131231800)
                put(31, 2131231798)
                put(32, 2131100679)
                put(33, 2131100679)
                put(34, 2131100348)
            }
            // Returning here keeps the second block from overwriting the day values.
            return
        }
        theme.apply {
            put(12, 2131230929)
            put(5, R.color.white)
            put(0, 2131099740)
            put(1, 2131100000)
            put(2, 2131099923)
            put(3, 2131100005)
            put(4, 2131232605)
            put(7, 2131232609)
            put(6, 2131100004)
            put(8, 2131099968)
            put(9, 2131100055)
            put(13, 2131100656)
            put(10, 2131230980)
            put(11, 2131099993)
            put(14, 2131230978)
            put(15, 2131231989)
            put(16, 2131099980)
            put(17, 2131100673)
            put(18, 2131099968)
            put(19, R.color.black)
            put(20, 2131099968)
            put(21, 2131100241)
            put(22, 2131099783)
            put(23, 2131100055)
            put(24, 2131231091)
            put(25, 2131100232)
            put(26, 2131100342)
            put(27, 2131100343)
            put(28, 2131100233)
            put(29, 2131232914)
            put(30, 2131231799)
            put(31, 2131231797)
            put(32, 2131099918)
            put(33, 2131099918)
            put(34, 2131099784)
        }
    }
}
