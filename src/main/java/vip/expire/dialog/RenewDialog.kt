/*
 * Shows a renewal dialog whose cover height is scaled to the loaded image's aspect ratio. onCreate
 * inflates the layout, wires the jump area and the close button, and starts the cover load. show()
 * centers and sizes the window and sets source from the data's type, then logs a page view. Later
 * clicks report either "renew" or "close" with that same source.
 */
package vip.expire.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ZHVipExpireData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton
import app.image.BitmapTarget
import app.ui.base.CustomDialog
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import app.vip.track.VipTracker

class RenewDialog(
    val activity: Activity,
    private val zhVipExpireData: ZHVipExpireData
) : CustomDialog(activity, R.style.custom_dialog), View.OnClickListener {

    private var jumpLayout: RelativeLayout? = null
    private var coverView: ImageView? = null
    private var closeButton: FilterImageButton? = null
    /**
     * Starts empty and is set only in show(), so click events carry whatever value the last show()
     * chose.
     */
    private var source: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_renew, 1)
        initViews()
        loadCover()
    }

    private fun initViews() {
        jumpLayout = findViewById(R.id.rl_jump)
        coverView = findViewById(R.id.iv_book_cover)
        closeButton = findViewById(R.id.ib_close)

        jumpLayout?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    private fun loadCover() {
        // The default cover drawable is passed as the placeholder. The bitmap target below sizes
        // and fills coverView once the image arrives.
        ImageLoader.getInstance().loadIntoTarget(
            TelsaVoApp.mApp,
            zhVipExpireData.imageUrl,
            R.drawable.book_cover_default,
            object : BitmapTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    // If the bitmap fails the ClickUtils.isValidBitmap check, coverView is left
                    // untouched.
                    if (!ClickUtils.isValidBitmap(bitmap)) return

                    // 按图片宽高比计算封面高度
                    val aspectRatio = bitmap.height.toFloat() / bitmap.width.toFloat()
                    // For example, a 300×400 bitmap gives a ratio of 1.333. On a 1080px screen
                    // where 136dp is 408px, maxWidth is 672, so the height is 896px.
                    val maxWidth = DisplayUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.dp2px(136)
                    val calculatedHeight = (aspectRatio * maxWidth).toInt()

                    coverView?.layoutParams?.height = calculatedHeight
                    // Changing the height in place does not re-measure the view, so requestLayout
                    // is needed before the bitmap is shown.
                    coverView?.requestLayout()
                    coverView?.setImageBitmap(bitmap)
                }
            }
        )
    }

    override fun onClick(v: View?) {
        if (!ClickUtils.isFastClick()) {
            when (v?.id) {
                R.id.rl_jump -> {
                    ProtocolExecutor.execute(activity, zhVipExpireData.pageJumpUrl)
                    dismiss()
                    VipTracker.trackPageEvent("renew", source)
                }
                R.id.ib_close -> {
                    dismiss()
                    VipTracker.trackPageEvent("close", source)
                }
            }
        }
    }

    override fun show() {
        super.show()
        val window = window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.Dialog_Fade)

        val lp = window?.attributes
        lp?.width = ScreenUtils.getDialogWidth(TelsaVoApp.mApp)

        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = lp

        // Type 1 is reported as "membershipExpired"; every other value is reported as
        // "nearExpired".
        source = if (zhVipExpireData.type == 1) "membershipExpired" else "nearExpired"
        VipTracker.trackPageView(source)
    }
}
