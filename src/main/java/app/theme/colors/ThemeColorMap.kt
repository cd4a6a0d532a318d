/*
 * Maps integer keys 1 to 16 to resource ids, choosing the night or day resource for each key once,
 * at construction. Entries never change after init, so switching mode needs a new instance.
 * Callers must know which keys return colours and which return drawables.
 */
package app.theme.colors

import android.util.SparseIntArray
import com.bytedance.sdk.openadsdk.adhost.R

class ThemeColorMap(
    private val nightMode: Boolean
) {
    /**
     * SparseIntArray stores int keys and values without boxing.
     */
    private val colorResIds = SparseIntArray()

    init {
        colorResIds.put(1, if (nightMode) R.color.surface_dark else R.color.white)
        colorResIds.put(2, if (nightMode) 2131100708 else R.color.color_333333)
        colorResIds.put(3, if (nightMode) R.color.color_697180 else R.color.white)
        colorResIds.put(4, if (nightMode) R.color.color_777B82 else R.color.white)
        // Keys 5, 6, 10 and 14 to 16 hold drawable ids, not colour ids.
        colorResIds.put(5, if (nightMode) R.drawable.bg_tag_11_u10 else R.drawable.bg_tag_11)
        colorResIds.put(6, if (nightMode) R.drawable.shape_read_text_tag_u20 else R.drawable.shape_read_text_tag)
        colorResIds.put(7, if (nightMode) R.color.color_888888 else R.color.color_999999)
        colorResIds.put(8, if (nightMode) R.color.color_697180 else R.color.color_590a1421)
        colorResIds.put(9, if (nightMode) 2131100708 else R.color.color_333333)
        colorResIds.put(10, if (nightMode) R.drawable.shape_pay_read_coupons_login_u4 else R.drawable.shape_pay_read_coupons_login)
        colorResIds.put(11, if (nightMode) R.color.color_888888 else R.color.color_set_background_read_mode)
        colorResIds.put(12, if (nightMode) R.color.color_697180 else R.color.color_set_text_read_dark_caption)
        colorResIds.put(13, if (nightMode) R.color.color_already_download_u10 else R.color.color_green1)
        colorResIds.put(14, if (nightMode) R.drawable.discount_tips_text_shape_u20 else R.drawable.discount_tips_text_shape)
        colorResIds.put(15, if (nightMode) R.drawable.theme_text_scan_u4 else R.drawable.theme_text_scan)
        colorResIds.put(16, if (nightMode) R.drawable.theme_download_u4 else R.drawable.theme_download)
    }

    /**
     * An unknown key returns SparseIntArray's default of 0, which is no usable resource id.
     */
    fun getColorResId(colorKey: Int): Int = colorResIds[colorKey]
}
