/*
 * Shows a comment action menu as a PopupWindow placed above an anchor view and routes each item
 * tap to an ActionListener. Callers first set flags and states through setItemVisibility or
 * setItemsVisible, setBlocked, setPraised and setReplyMode. showAtAnchor then applies them in
 * refreshItems, fits the widths to the screen, measures the content and positions it. Width
 * fitting runs updateWidths and then fitItems, which shrinks horizontal padding; when the items
 * still do not fit, it calls adjustLayout to shrink text and icons and refit once. Each handled
 * tap calls the listener and then dismiss, which reports onDismiss.
 */
package app.comment.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

/**
 * Popup menu for a comment with favorite, copy, report, block, delete-or-edit, praise and share
 * items.
 * Every item reports through ActionListener, and the popup then closes itself.
 */
class CommentMenuPopup(contextPrams: Context) : PopupWindow(contextPrams), View.OnClickListener {
    /**
     * Set by setReplyMode; refreshItems uses it only to choose between the reply and thread
     * wording of the report label.
     */
    private var replyMode = false
    private var contentView: View? = null
    var favoriteLayout: LinearLayout? = null
    var favoriteText: TextView? = null
    var favoriteIcon : ImageView? = null
    var copyLayout: LinearLayout? = null
    var copyText: TextView? = null
    var copyIcon : ImageView? = null
    var reportLayout: LinearLayout? = null
    var reportText: TextView? = null
    var reportIcon : ImageView? = null
    var blockLayout: LinearLayout? = null
    var blockText: TextView? = null
    var blockIcon : ImageView? = null
    var deleteLayout: LinearLayout? = null
    var deleteText: TextView? = null
    var deleteIcon : ImageView? = null
    var praiseLayout: LinearLayout? = null
    var praiseText: TextView? = null
    var praiseIcon : ImageView? = null
    var shareLayout: LinearLayout? = null
    var listener: ActionListener? = null
    /**
     * This size and the next three are multiplied by the screen density in scale; at density 3
     * this one gives 69 px.
     */
    private val iconSize = 23
    private val gapSize = 3
    private val paddingSize = 15
    private val textSizeStep = 10
    var showFavorite: Boolean = true
    var showReport: Boolean = true
    var showDelete: Boolean = true
    var showBlock: Boolean = true
    var showPraise: Boolean = true
    var showShare: Boolean = false
    /**
     * Both states start true, so unless setBlocked or setPraised is called first, the menu shows
     * the unblock and praised wording.
     */
    private var blocked = true
    private var praised = true
    private val context: Context


    /**
     * 回调
     *
     */
    interface ActionListener {
        fun onEdit()
        fun onCopy()
        fun onFavorite()
        /**
         * Receives the blocked state held when the item was tapped, not a toggled value; onPraise
         * works the same way with the praised state.
         */
        fun onBlock(isBlocked: Boolean)
        /**
         * This is the only callback with a default body, so listeners whose menu has no report
         * item may leave it out.
         */
        fun onReport() {}
        fun onPraise(isPraised: Boolean)
        fun onDelete()
        fun onDismiss()
        fun onShare()
    }


    init {
        // Must be assigned before initViews, which inflates the layout through this context.
        this.context = contextPrams
        initViews()
    }


    override fun dismiss() {
        // Every dismiss call, including the one after each handled tap in onClick, ends with
        // onDismiss, so that callback fires right after onFavorite, onCopy and the rest.
        super.dismiss()
        //关闭回调
        listener?.onDismiss()
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    fun initViews() {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.popup_window_comment_menu, null)
        contentView?.let { view ->
            favoriteLayout = view.findViewById(R.id.favorite_layout)
            favoriteText = view.findViewById(R.id.favorite)
            favoriteIcon = view.findViewById(R.id.iv_favorite)
            copyLayout = view.findViewById(R.id.copy_layout)
            copyText = view.findViewById(R.id.copy)
            copyIcon = view.findViewById(R.id.iv_copy)
            reportLayout = view.findViewById(R.id.report_layout)
            reportText = view.findViewById(R.id.report)
            reportIcon = view.findViewById(R.id.iv_report)
            blockLayout = view.findViewById(R.id.block_layout)
            blockText = view.findViewById(R.id.block)
            blockIcon = view.findViewById(R.id.iv_block)
            deleteLayout = view.findViewById(R.id.delete_layout)
            deleteText = view.findViewById(R.id.delete)
            deleteIcon = view.findViewById(R.id.iv_delete)
            praiseLayout = view.findViewById(R.id.praise_layout)
            praiseText = view.findViewById(R.id.praise)
            praiseIcon = view.findViewById(R.id.iv_praised)
            shareLayout = view.findViewById(R.id.share_layout)
            shareLayout?.setOnClickListener(this)
            favoriteLayout?.setOnClickListener(this)
            copyLayout?.setOnClickListener(this)
            reportLayout?.setOnClickListener(this)
            blockLayout?.setOnClickListener(this)
            deleteLayout?.setOnClickListener(this)
            praiseLayout?.setOnClickListener(this)
            // Icons get the same listener as their rows, and onClick maps both ids to one action;
            // the share item has only its row registered.
            favoriteIcon?.setOnClickListener(this)
            copyIcon?.setOnClickListener(this)
            reportIcon?.setOnClickListener(this)
            blockIcon?.setOnClickListener(this)
            deleteIcon?.setOnClickListener(this)
            praiseIcon?.setOnClickListener(this)

            //点击整个布局时也会关闭弹窗
            view.setOnClickListener(this)
        }
        //宽、高、状态属性设置
        val colorDrawable = ColorDrawable(ColorDrawableUtils.getColorFromContext(context, R.color.btn_end_color))
        this.setBackgroundDrawable(colorDrawable)
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置点击外部PopupWindow就会消失
        isOutsideTouchable = true
        isFocusable = true
        contentView?.let {
            setContentView(it)
        }
    }

    fun setReplyMode(value: Boolean) {
        this.replyMode = value
    }

    /**
     * Called from fitItems when cutting padding alone is not enough. It ends with fitItems(true,
     * ...), which only adjusts padding, so the two methods never loop.
     */
    fun adjustLayout(density: Float, screenWidth: Int){
        //字体大小先确定在缩小一些
        val textsize = calcScaledSize(context, density, textSizeStep - 1)
        applyTextSize(favoriteText, textsize)
        applyTextSize(copyText, textsize)
        applyTextSize(reportText, textsize)
        applyTextSize(deleteText, textsize)
        applyTextSize(blockText, textsize)
        applyTextSize(praiseText, textsize)

        // 基于已调整的字体尺寸重新计算图标宽度
        // 图标宽度取收藏文字宽度与默认尺寸中的较小值
        val favoriteTextPixel = measureViewWidth(favoriteText)
        var maxWidth = 0
        // The icon width is the smaller of the favorite label width and 19 units. At density 3
        // that is min(label, 57 px), and an empty or missing label, which measures 0, falls back
        // to 57 px.
        maxWidth = if (favoriteTextPixel > 0) {
            Math.min(favoriteTextPixel, StringUtils.roundToInt(scale(density, iconSize - 4)))
        } else {
            StringUtils.roundToInt(scale(density, iconSize - 4))
        }
        //更新图标的宽
        setIconWidth(favoriteIcon, maxWidth)
        setIconWidth(copyIcon, maxWidth)
        setIconWidth(reportIcon, maxWidth)
        setIconWidth(deleteIcon, maxWidth)
        setIconWidth(blockIcon, maxWidth)
        setIconWidth(praiseIcon, maxWidth)

        fitItems(true, density, screenWidth, maxWidth)
    }

    fun setIconWidth(icon: ImageView?, width: Int) {
        // Icons without layout params are skipped. The height comes from the popup's own
        // getHeight, which initViews sets to WRAP_CONTENT, so icons wrap their content vertically
        // unless the popup height is changed.
        val params = icon?.layoutParams ?: return
        params.width = width
        params.height = getHeight()
        icon.layoutParams = params
    }

    fun setPraised(praised: Boolean) {
        this.praised = praised
    }

    fun setHorizontalPadding(layout: View?, padding: Int) {
        val view = layout ?: return
        view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
    }

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    /**
     * The comment screens' menus: share, praise, delete (edit when false), the speak-forbid item
     * (the block slot) and favorite. Their menus have no report item.
     */
    fun setItemsVisible(share: Boolean, praise: Boolean, delete: Boolean, forbid: Boolean, favorite: Boolean) {
        // These flags take effect only at the next refreshItems, which showAtAnchor runs;
        // showShare is read there as well.
        showShare = share
        setItemVisibility(favorite, false, delete, forbid, praise)
    }

    // Each item is enabled while its action has not been taken yet.
    fun setForbidEnabled(enabled: Boolean) = setBlocked(!enabled)

    /**
     * setPraiseEnabled(true) stores praised = false, so refreshItems shows the praise wording and
     * onPraise later receives false.
     */
    fun setPraiseEnabled(enabled: Boolean) = setPraised(!enabled)

    fun setFavoriteEnabled(enabled: Boolean) {
        // Applied to the row at once rather than in refreshItems, which never resets isSelected,
        // so the value stays for later shows.
        favoriteLayout?.isSelected = !enabled
    }

    fun setItemVisibility(showFavorite: Boolean, showReport: Boolean, showDelete: Boolean, showBlock: Boolean, showPraise: Boolean) {
        this.showFavorite = showFavorite
        this.showReport = showReport
        this.showDelete = showDelete
        this.showBlock = showBlock
        this.showPraise = showPraise
    }

    /**
     * 计算文本的像素宽度
     */
    fun measureTextWidth(paint: Paint?, text: String?): Int {
        // Returns 0 for a missing paint or empty text; adjustLayout treats 0 as no label and falls
        // back to the default icon width.
        return if (paint != null && !TextUtils.isEmpty(text)) {
            StringUtils.getTextWidth(text, paint)
        } else 0
    }

    /**
     * 计算给定 TextView 当前文本内容的宽度，单位：像素
     */
    fun measureViewWidth(tv: TextView?): Int {
        if (tv == null) return 0
        val text = tv.text
        return measureTextWidth(tv.paint, text?.toString() ?: "")
    }

    /**
     * 设置文字大小
     */
    fun applyTextSize(tv: TextView?, size: Float) {
        val textView = tv ?: return
        textView.textSize = size
    }

    //获取字符串
    fun getStringOrEmpty(resId: Int): String {
        return context.getString(resId) ?: ""
    }

    /**
     * 计算经过缩放后的字体尺寸
     *
     * 按手机系统下的字号设置精确计算字体尺寸
     */
    fun calcScaledSize(context: Context, density: Float, level: Int): Float {
        val scaledDensity = scale(density, level)
        val systemScaledDensity = DisplayUtils.getScaledDensity(context)
        // TextView.textSize is set in sp, which Android multiplies by scaledDensity, so dividing
        // here cancels the user's font scale. For example, level 9 at density 3 is 27 px; with
        // scaledDensity 3.3 this returns about 8.18 sp, which still renders at 27 px. A
        // non-positive scaledDensity returns the pixel value unchanged.
        return if (systemScaledDensity > 0) {
            scaledDensity / systemScaledDensity
        } else scaledDensity
    }

    fun maxWidth(minWidth: Int, tv: TextView?): Int {
        // Each item counts as at least as wide as its icon, so short labels still take up the icon
        // width.
        return Math.max(minWidth, measureViewWidth(tv))
    }

    fun scale(d: Float, level: Int): Float {
        return level * d
    }

    /**
     * 设置点击事件
     *
     * @param v 点击的Item
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A null view, or a repeat tap that ClickUtils flags as too fast, still goes to tracking
        // but triggers no action and leaves the popup open.
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (ClickUtils.isFastClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v.id == R.id.favorite_layout || v.id == R.id.iv_favorite) {
            listener?.onFavorite()
        } else if (v.id == R.id.copy_layout || v.id == R.id.iv_copy) {
            listener?.onCopy()
        } else if (v.id == R.id.report_layout || v.id == R.id.iv_report) {
            listener?.onReport()
        } else if (v.id == R.id.block_layout || v.id == R.id.iv_block) {
            listener?.onBlock(blocked)
        } else if (v.id == R.id.delete_layout || v.id == R.id.iv_delete) {
            // The same slot means delete or edit depending on showDelete, matching the label
            // chosen in refreshItems.
            if (showDelete) {
                listener?.onDelete()
            }else {
                listener?.onEdit()
            }
        } else if (v.id == R.id.praise_layout || v.id == R.id.iv_praised) {
            listener?.onPraise(praised)
        } else if (v.id == R.id.share_layout) {
            listener?.onShare()
        }
        //菜单项点击后消失
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 刷新菜单项的显示
     */
    fun refreshItems() {
        // 收藏操作
        if (showFavorite) {
            favoriteIcon?.setImageResource(R.drawable.ic_menu_favorited)
            ScreenUtils.setVisibility(favoriteLayout, View.VISIBLE)
        } else {
            //隐藏
            ScreenUtils.setVisibility(favoriteLayout, View.GONE)
        }
        ScreenUtils.setVisibility(shareLayout, if (showShare) View.VISIBLE else View.GONE)
        // 复制操作
        copyIcon?.setImageResource(R.drawable.comment_menu_more_copy_normal)

        // 举报操作
        if (showReport) {
            reportIcon?.setImageResource(R.drawable.comment_menu_more_report_normal)
            if (replyMode) {
                ScreenUtils.setText(reportText, getStringOrEmpty(R.string.tal_report_reply))
            }else ScreenUtils.setText(reportText, getStringOrEmpty(R.string.tal_report_thread))
            ScreenUtils.setVisibility(reportLayout, View.VISIBLE)
        } else {
            //隐藏
            ScreenUtils.setVisibility(reportLayout, View.GONE)
        }

        // 拉黑（屏蔽）操作
        if (showBlock) {
            if (blocked) {
                ScreenUtils.setText(blockText, getStringOrEmpty(R.string.tal_unblock))
                blockIcon?.setImageResource(R.drawable.ic_menu_blocked)
            } else {
                ScreenUtils.setText(blockText, getStringOrEmpty(R.string.tal_block))
                blockIcon?.setImageResource(R.drawable.comment_menu_more_block_normal)
            }
            //显示
            ScreenUtils.setVisibility(blockLayout, View.VISIBLE)
        } else {
            //隐藏
            ScreenUtils.setVisibility(blockLayout, View.GONE)
        }

        // 删除操作
        if (showDelete) {
            // The delete row's visibility is never changed here, so that slot always shows, as
            // either delete or edit; the copy row is likewise always visible.
            ScreenUtils.setText(deleteText, getStringOrEmpty(R.string.tal_delete_thread))
            deleteIcon?.setImageResource(R.drawable.comment_menu_more_delete_normal)
        } else {
            ScreenUtils.setText(deleteText, getStringOrEmpty(R.string.web_edit_btn_text))
            deleteIcon?.setImageResource(R.drawable.ic_menu_delete)
        }

        // 点赞操作
        if (showPraise) {
            if (praised) {
                ScreenUtils.setText(praiseText, getStringOrEmpty(R.string.tal_praised))
                praiseIcon?.setImageResource(R.drawable.ic_menu_praised)
            } else {
                ScreenUtils.setText(praiseText, getStringOrEmpty(R.string.tal_praise))
                praiseIcon?.setImageResource(R.drawable.comment_menu_more_praise_normal)
            }
            //显示
            ScreenUtils.setVisibility(praiseLayout, View.VISIBLE)
        } else {
            ScreenUtils.setVisibility(praiseLayout, View.GONE)
        }
    }

    fun updateWidths(){
        // 按当前屏幕重新计算各项宽度
        val density = DisplayUtils.getDensity(context)
        // Starts from the full 23-unit icon size, 69 px at density 3, as the minimum item width;
        // adjustLayout later lowers it to 19 units when the items do not fit.
        var maxWidth = StringUtils.roundToInt(scale(density, iconSize))
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // Passing justWidth false lets fitItems go on to adjustLayout when the overflow remains.
        fitItems(false, density, screenWidth, maxWidth)
    }

    /**
     * 调整各项间距，以容纳所有的项目
     */
    fun fitItems(justWidth: Boolean, density: Float, screenWidth: Int, maxWidth: Int) {
        //屏幕宽度未能算到正确的值就返回，防御式编程
        if (screenWidth <= 0) return
        val padding = StringUtils.roundToInt(scale(density, paddingSize))
        val gap = StringUtils.roundToInt(scale(density, gapSize))
        // 剩余宽度 = 屏幕宽度 - 各项宽度 - 间距
        val extraWidth = screenWidth - (maxWidth(maxWidth, favoriteText) + maxWidth(maxWidth, copyText) + maxWidth(maxWidth, reportText)
                + maxWidth(maxWidth, deleteText) + maxWidth(maxWidth, blockText) + maxWidth(maxWidth, praiseText)) - padding * 12 - gap * 2
        // With density 3 and six labels narrower than 69 px: 1080 - 6 * 69 - 12 * 45 - 2 * 9 = 108,
        // which fits. On a 600 px screen the result is -372, so the items are adjusted.
        if (extraWidth >= 0) {
            // The total counts the six labelled items whether they are visible or hidden, and does
            // not count the share item.
            return
        }

        // The overflow is split across twelve paddings, the left and right sides of six rows. For
        // -372 px this is -31, so each side drops from 45 to 14 px, which is still at least the 9
        // px gap.
        val paddingGap = StringUtils.roundToInt(extraWidth * 1.0f / 12)
        // If the cut would take padding below the gap, padding stays as it was, and only
        // adjustLayout shrinks anything, or nothing changes when justWidth is true.
        if (padding + paddingGap >= gap) {
            // Padding is recomputed from the 15-unit base on each call, so repeated fits do not
            // compound.
            setHorizontalPadding(favoriteLayout, padding + paddingGap)
            setHorizontalPadding(copyLayout, padding + paddingGap)
            setHorizontalPadding(reportLayout, padding + paddingGap)
            setHorizontalPadding(deleteLayout, padding + paddingGap)
            setHorizontalPadding(blockLayout, padding + paddingGap)
            setHorizontalPadding(praiseLayout, padding + paddingGap)
        }
        if (justWidth) {
            return
        }

        adjustLayout(density, screenWidth)
    }

    /**
     * 向上弹出 PopMenu
     */
    fun showAtAnchor(anchor: View, screenWidth: Int, listener: ActionListener?) {
        // The listener is replaced on every show, so a previous caller's listener no longer
        // receives clicks or onDismiss.
        this.listener = listener
        contentView?.let { content ->
            refreshItems() // 刷新显示项
            updateWidths()  // 更新可能变化的宽度和排布策略
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)  // 测量内容尺寸，须在刷新项和更新宽度之后
            val pw = content.measuredWidth
            val ph = content.measuredHeight
            showPopup(anchor, pw, ph)
        }
    }

    //定位计算
    fun showPopup(anchor: View, pw: Int, ph: Int) {
        // 在锚点上方显示
        val aw = anchor.width
        // offsetX is -min(round((pw - aw) / 2), 0). A popup narrower than the anchor shifts right
        // to centre on it, so pw 200 and aw 300 give 50. A wider popup gets 0 and starts at the
        // anchor's left edge.
        val offset = (pw - aw) / 2.0f
        val offsetX = -Math.min(StringUtils.roundToInt(offset), 0)
        // showAsDropDown places the popup below the anchor, so subtracting the anchor and popup
        // heights puts the popup's bottom at the anchor's top; ph 120 and an anchor height of 60
        // give -180.
        val offsetY = -ph - anchor.height
        showAsDropDown(anchor, offsetX, offsetY)
    }
}
