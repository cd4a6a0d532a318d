/*
 * Bubble popup that lets the user pick one of two payment options and remembers the choice. The
 * constructor inflates the layout, paints a themed rounded body with a matching arrow, and sends
 * both option rows' clicks to this class. showAtAnchor stores the listener, measures the content,
 * places the bubble at the screen's right edge above the anchor and dims the host Activity window.
 * A click saves the type under "pay_type", notifies the listener and dismisses, and the dismiss
 * listener restores full window alpha. The companion reads the saved value back without needing an
 * instance.
 */
package app.pay.popup

import android.app.Activity
import android.content.Context
import android.graphics.Path
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.reader.page.ReadPrefs
import app.reader.page.ReadingSettings
import app.reader.page.ScreenSize
import app.ui.shape.ViewBackgrounds
import app.theme.ThemeResources
import app.util4.AppPrefs
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp

/**
 * 支付方式选择气泡弹窗
 */
class PayTypePopup(private val context: Context) : PopupWindow(context), View.OnClickListener {

    /**
     * Inflated once in initContentView, and every later view lookup goes through it, so it must
     * exist before bindClickListeners runs.
     */
    private var contentView: View? = null
    /**
     * Replaced on each showAtAnchor call; when it is null, a click still saves the type and
     * dismisses.
     */
    private var listener: OnPayTypeListener? = null

    // 箭头尺寸
    private val arrowSize: Float = ClickUtils.dpToPxFloat(15f)
    /**
     * How far the arrow's side edges stop short of the tip, which gives the curved point its
     * width; see drawArrow.
     */
    private val arrowTipOffset: Float = ClickUtils.dpToPxFloat(2f)

    interface OnPayTypeListener {
        fun onPayTypeSelected(payType: Int)
    }

    /**
     * Order matters: bindClickListeners finds its rows in contentView, which initContentView
     * creates.
     */
    init {
        initContentView()
        bindClickListeners()
    }

    private fun initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_pay_type_bubble, null)

        // 背景由 applyTheme 动态绘制
        setBackgroundDrawable(null)
        applyTheme()

        val w = ViewGroup.LayoutParams.WRAP_CONTENT
        val h = ViewGroup.LayoutParams.WRAP_CONTENT
        width = w
        height = h
        // Together with focusable, a touch outside the bubble dismisses it, which fires the
        // dismiss listener below.
        isOutsideTouchable = true
        isFocusable = true

        setContentView(contentView)

        // Undoes the 0.8 dimming from showAtAnchor however the popup closes.
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun bindClickListeners() {
        contentView?.let {
            it.findViewById<View>(R.id.ll_alipay)?.setOnClickListener(this)
            it.findViewById<View>(R.id.ll_wxpay)?.setOnClickListener(this)
        }
    }

    private fun applyTheme() {
        // Background and divider colors come from fixed slots of the theme color array, so the
        // array must hold at least 100 entries.
        val n = ThemeResources.getColorArray()
        val bgColor = ClickUtils.parseColor(n[98])
        val borderColor = ClickUtils.parseColor(n[99])

        val isDayMode = AppPrefs.isAppDayNightMode()

        contentView?.let { view ->
            // 内容区圆角背景
            val llContent = view.findViewById<View>(R.id.ll_content)
            ViewBackgrounds.setRoundBackground(llContent, bgColor, ClickUtils.dpToPx(10f))

            // 小三角箭头，与内容区同色
            val viewTriangle = view.findViewById<View>(R.id.view_triangle)
            drawArrow(viewTriangle, bgColor, arrowSize)

            // 选中状态：分别设置各个选项的选中状态
            view.findViewById<View>(R.id.iv_check_colour_day_alipay)?.isSelected = isDayMode
            view.findViewById<View>(R.id.iv_check_colour_night_alipay)?.isSelected = isDayMode
            view.findViewById<View>(R.id.iv_check_colour_day_wxpay)?.isSelected = isDayMode
            view.findViewById<View>(R.id.iv_check_colour_night_wxpay)?.isSelected = isDayMode

            // 分割线
            view.findViewById<View>(R.id.view_divider)?.setBackgroundColor(borderColor)
        }
    }

    /**
     * Builds a downward-pointing arrow with a rounded tip. With arrowSize 15 dp and tipOffset 2
     * dp, bottomOffset is 7.5: the path runs from (0,0) to (15,0) to (9.5,5.5), curves through
     * control point (7.5,7.5) to (5.5,5.5), and closes back to (0,0). PathShape's 15 by 15
     * standard size scales these coordinates to the view's bounds.
     */
    private fun drawArrow(view: View, color: Int, arrowSize: Float) {
        val tipOffset = arrowTipOffset
        val bottomOffset = arrowSize / 2.0f
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(arrowSize, 0f)
            lineTo(bottomOffset + tipOffset, bottomOffset - tipOffset)
            quadTo(bottomOffset, bottomOffset, bottomOffset - tipOffset, bottomOffset - tipOffset)
            close()
        }

        val shapeDrawable = ShapeDrawable(PathShape(path, arrowSize, arrowSize))
        val paint = shapeDrawable.paint
        paint.color = color
        view.background = shapeDrawable
    }

    /**
     * 显示在指定锚点上方
     */
    fun showAtAnchor(anchor: View, listener: OnPayTypeListener?) {
        this.listener = listener

        contentView?.let { view ->
            view.measure(0, 0)
            val popupWidth = view.measuredWidth
            val popupHeight = view.measuredHeight

            // 靠屏幕右侧对齐，显示在锚点上方
            val xOff = ScreenSize.getScreenWidth() - popupWidth
            // Lifts the bubble by its own height above the anchor's top within its parent, then
            // shifts it down by the reading left padding.
            val yOff = anchor.top - popupHeight + ReadingSettings.getInstance().getLeftPadding(context)

            // With NO_GRAVITY, both offsets are measured from the window's top-left corner.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff)

            // 调暗窗口背景
            setWindowAlpha(0.8f)
        }
    }

    /**
     * 设置 Activity 窗口背景透明度
     */
    private fun setWindowAlpha(alpha: Float) {
        (context as? Activity)?.let { activity ->
            val lp = activity.window.attributes
            lp.alpha = alpha
            // The attributes must be assigned back for the window to apply the new alpha; contexts
            // that are not an Activity are skipped.
            activity.window.attributes = lp
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The Alipay row stores 0 and the WeChat row stores 1; any other id only dismisses.
        when (v.id) {
            R.id.ll_alipay -> {
                ReadPrefs.putInt("pay_type", 0)
                listener?.onPayTypeSelected(0)
            }
            R.id.ll_wxpay -> {
                ReadPrefs.putInt("pay_type", 1)
                listener?.onPayTypeSelected(1)
            }
        }
        // Dismissing also fires the dismiss listener, which restores window alpha.
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        private const val KEY_PAY_TYPE = "pay_type"

        fun getSavedPayType(): Int {
            // Returns 0 when nothing has been saved yet.
            return ReadPrefs.getInt(KEY_PAY_TYPE, 0)
        }

        /**
         * Reads the stored value on every call, so it follows the latest click without needing a
         * popup instance.
         */
        fun getPayTypeLabel(): String {
            return if (getSavedPayType() == 0) {
                TelsaVoApp.mApp.getString(R.string.pay_wei_xin)
            } else {
                TelsaVoApp.mApp.getString(R.string.pay_ali)
            }
        }
    }
}
