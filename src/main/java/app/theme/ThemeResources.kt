/*
 * Lazily builds a cache of seven SparseIntArray maps from IconResourceMaps under keys 0 to 6, and
 * picks one by isAppDayNightMode() and defaultFontSize. getThemeArray and getColorArray fill the
 * cache on first use. getCurrentArray then chooses key 0 in day-night mode and key 1 otherwise,
 * and getColorArray further maps the non-day-night case onto keys 1–6 by defaultFontSize.
 * getThemeArrayIndex and getImageUrl read the same two settings without touching the cache.
 */
package app.theme

import android.util.SparseArray
import android.util.SparseIntArray
import app.reader.page.IconResourceMaps
import app.reader.page.ReadingSettings
import app.reader.panel.FontPicker
import app.util4.AppPrefs

/**
 * 主题资源管理类
 * 集中管理阅读页主题相关的资源，包括颜色数组、主题缓存和图片URL转换
 */
class ThemeResources {
    @Suppress("SuspiciousIndentation")
	companion object ThemeResourcesHelper {
        /**
         * 主题缓存映射
         * Key: 主题索引
         * Value: 对应主题的颜色数组
         */
        private val themeCache = SparseArray<SparseIntArray>()

        /**
         * Both branches end in getCurrentArray; the size check only triggers the build up front
         * instead of on a lookup miss.
         */
        @JvmStatic
        fun getThemeArray(): SparseIntArray =
            if (themeCache.size() == 0) initThemeCache().run { getCurrentArray() }
            else getCurrentArray()

        /**
         * 初始化或获取当前主题的颜色数组
         * @return 当前颜色主题数组
         */
        private fun getCurrentArray(): SparseIntArray =
            (if (AppPrefs.isAppDayNightMode()) themeCache.get(0) else themeCache.get(1))
                ?: run {
                    // A missing entry rebuilds all seven keys, overwriting any existing ones,
                    // before looking up again.
                    initThemeCache()
                    if (AppPrefs.isAppDayNightMode()) themeCache.get(0) else themeCache.get(1)
                }

        /**
         * 获取当前主题编号
         * @return 当前主题编号
         */
        @JvmStatic
        fun getThemeArrayIndex(): Int = when {
            // Returns plain numbers, not cache keys: value 3 yields 3 here, while getColorArray
            // uses key 4 for it.
            AppPrefs.isAppDayNightMode() -> 1
            else -> when (ReadingSettings.getInstance().defaultFontSize) {
                2 -> 2
                3 -> 3
                5 -> 5
                6 -> 6
                8 -> 8
                else -> 2
            }
        }

        /**
         * 初始化主题缓存
         * 为每种主题创建颜色映射
         */
        private fun initThemeCache() {
            themeCache.put(0, IconResourceMaps.createQuinaryMap()) // 夜间主题
            themeCache.put(1, IconResourceMaps.createSecondaryMap()) // 日间主题
            themeCache.put(2, IconResourceMaps.createQuaternaryMap())
            // Filled by the same factory as key 1; getColorArray serves this key for value 2.
            themeCache.put(3, IconResourceMaps.createSecondaryMap())
            themeCache.put(4, IconResourceMaps.createTertiaryMap())
            themeCache.put(5, IconResourceMaps.createPrimaryMap())
            themeCache.put(6, IconResourceMaps.createSenaryMap())
        }

        /**
         * 获取当前主题颜色数组
         * @return 当前颜色主题数组
         */
        @JvmStatic
        fun getColorArray(): SparseIntArray {
            if (themeCache.size() == 0) {
                initThemeCache()
            }
            // Outside day-night mode, getCurrentArray() returns the key 1 array itself, so the
            // test holds and defaultFontSize picks the array.
            return if (getCurrentArray() == themeCache.get(1)) {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    // For example, value 2 maps to key 3 and value 5 to key 2; unlisted values
                    // keep key 1.
                    2 -> themeCache.get(3)
                    3 -> themeCache.get(4)
                    5 -> themeCache.get(2)
                    6 -> themeCache.get(5)
                    8 -> themeCache.get(6)
                    else -> themeCache.get(1)
                }
            } else {
                // Otherwise the key 0 array is returned.
                themeCache.get(0)
            }
        }

        @JvmStatic
        fun getImageUrl(baseItem: FontPicker.FontItem?): String {
            // A null item yields an empty string.
            if (baseItem == null) return ""
            return when {
                // Outside day-night mode, the item's field for the defaultFontSize value is used,
                // with normalMode for 2 and unlisted values; day-night mode always takes
                // nightMode.
                !AppPrefs.isAppDayNightMode() -> when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> baseItem.normalMode
                    3 -> baseItem.greenMode
                    5 -> baseItem.yellowMode
                    6 -> baseItem.blueMode
                    8 -> baseItem.pinkMode
                    else -> baseItem.normalMode
                }
                else -> baseItem.nightMode
            }
        }
    }
}
