/*
 * Fills a role card with the role's title, description, picture strip, subtitle and a single row
 * of tag labels, and opens the mark or photo screens on click. onDataChanged binds the message
 * fields and hands the tags to fillLabels. fillLabels reuses or creates TextView labels in the
 * view's container until their summed width uses up the available width. Each label's width is
 * built from padding, margin and measured text, with dp values cached lazily in fields and text
 * widths cached by text length. The click handlers read the current data, bookId and roleId, plus
 * the roleName stored by the last onDataChanged.
 */
package role.card.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.ScreenUtils
import app.util4.WeakListHolder
import app.wrap.PresenterBinding
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.RoleBaseMsg
import com.telsavo.reader.net.bean.RolePicture
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.user.author.works.RoleMarkActivity
import valbemex.util.ValueHolder

class RoleDesImagePresenter(iRoleDesImageModel: RoleRelationMarker, valbeMexCardParams: PresenterBinding) :
    RoleCardPresenter<RoleBaseMsg, RoleRelationMarker, RoleCardView>(iRoleDesImageModel, valbeMexCardParams) {
    private val reservedWidthDp = 82
    /**
     * Screen width minus 82dp, set in init; it is the width budget both for the label row and for
     * the upvote width.
     */
    private val maxContentWidth : Int
    /**
     * Room in dp that must stay free after the labels when some tags did not fit; fillLabels
     * removes labels from the end to make this room.
     */
    private val spacingDp = 22
    private val maxLabelWidthDp = 21
    private val iconMarginDp = 5
    private val lineSpacingDp : Int
    private val labelTextSizeDp = 12
    private var roleName: String? = null
    private val maxLabelWidth: Int
    private val paddingHDp = 8
    private val paddingVDp = 3
    private var marginStartDp = 8
    private var cachedPaddingH: Int = 0
    private var cachedPaddingV: Int = 0
    private var cachedMarginStart: Int = 0
    private var cachedTextSize: Float = -1f
    /**
     * Holds measured text widths indexed by text length minus one, so only texts of 1 to 6
     * characters are cached.
     */
    private val textWidthCache = IntArray(6)

    private val textColor = ColorDrawableUtils.getColorFromContext(cardParams.getContext(), 2131100651)
    private val labelEndMarginDp = cardParams.dpToPx(10)
    private val tagHeightDp = 6
    private val radiusDp = 10
    private val strokeWidthDp = 9
    private val cornerRadius = cardParams.dpToPxFloat(21)
    private val strokeColor = ColorDrawableUtils.getColorFromContext(cardParams.getContext(), 2131099949)
    private val minWidthDp = 21
    private val tagMinWidthDp = 44
    fun reset() {
    }

    /**
     * A null message clears every field, shows one placeholder picture and passes the full
     * maxContentWidth to setUpvoteCount. Otherwise the upvote width is maxContentWidth minus the
     * role text width plus 21dp, measured against the title view; for example, at density 3 this
     * is 900 - (150 + 63) = 687px.
     */
    override fun onDataChanged(holder: ValueHolder<RoleBaseMsg>?, index: Int) {
        val view = getView()?:return
        val msg = holder?.value
        var roleCombination = ""
        var mark: List<String>? = null
        if (msg != null) {
            roleName = msg.name
            roleCombination = msg.role?:""
            mark = msg.mark
            view.setTitle(roleName?:"")
            view.setDescription(msg.desc?:"")

            // A null picture list is replaced by one placeholder with an empty image url, so the
            // picture strip is never given null.
            val pictures = msg.roleImgList?:createPlaceholderPictures()

            view.showPictures(pictures)
            view.setSubtitle(roleCombination)
            val upvoteWidth = maxContentWidth - measureTextWidth(view.getTitleView(), roleCombination)
            view.setUpvoteCount(upvoteWidth)
        } else {
            roleName = ""
            view.setTitle("")
            view.setDescription("")
            view.showPictures(createPlaceholderPictures())
            view.setSubtitle("")
            view.setUpvoteCount(maxContentWidth)
        }

        // Labels are built only for a non-empty tag list; otherwise the container is cleared.
        if (mark != null && mark.isNotEmpty()) {
            fillLabels(view, mark)
        } else {
            view.clearViews()
        }
        view.hideLoading()
    }

    /**
     * Returns 0 when there is no view, so the caller's width keeps its full value.
     */
    fun measureTextWidth(view: TextView?, text: String): Int {
        if (view == null) return 0
        return cardParams.measureTextWidth(text, view) + cardParams.dpToPx(minWidthDp)
    }

    fun createPlaceholderPictures(): List<RolePicture> {
        val placeholder = RolePicture()
        placeholder.imgUrl = ""
        return listOf(placeholder)
    }

    /**
     * Reuses children by slot: the slot at index rendered gets the next non-empty tag. An existing
     * TextView in that slot is rebound, and any other child is replaced by a new label. Each label
     * costs its padding plus its text width, plus the start margin for every label after the
     * first. When the budget drops to zero or below, the loop stops before counting that label.
     * For example, with a 900px budget, widths of 400 and 380 fit (leaving 120), and a third label
     * of 200 takes it to -80 and stops the loop.
     */
    fun fillLabels(viewLocal: RoleCardView, labels: List<String>) {
        val container = viewLocal.getContainer()

        if (container == null) {
            viewLocal.clearViews()
            return
        }
        var remainingWidth = maxContentWidth
        var rendered = 0
        var usedWidth = 0

        var index = 0
        val size = labels.size

        // Empty strings are skipped without taking a slot.
        while (index < size && !isWidthExhausted(remainingWidth)) {
            val content = labels[index]

            if (!TextUtils.isEmpty(content)) {
                if (container.childCount > rendered) {
                    val child = container.getChildAt(rendered)
                    if (child is TextView) {
                        bindLabelText(child, content, rendered > 0)
                        // A reused child is rebound before the fit check, so a child that fails
                        // the check keeps the new text until the trailing removal below drops it.
                        val width = measureViewWidth(child, content,rendered>0)
                        remainingWidth -= width

                        if (isWidthExhausted(remainingWidth)) {
                            break
                        }

                        usedWidth += width
                        rendered++
                        index++
                        continue

                    } else {
                        // A child that is not a TextView is removed, and a new label is inserted
                        // in its slot.
                        if (child != null) {
                            container.removeView(child)
                        }
                    }
                }

                // A null label, which means no text size was available, uses up the tag without
                // rendering it.
                val label = createLabel(container.getContext(), rendered, content)
                if (label != null) {
                    val width = measureViewWidth(label, content,rendered>0)
                    remainingWidth -= width

                    if (isWidthExhausted(remainingWidth)) {
                        break
                    }

                    usedWidth += width
                    // Inserted at the slot index so the labels keep tag order ahead of any
                    // leftover children.
                    container.addView(label, rendered)
                    rendered++
                }
            }

            index++
        }

        // Children past the last rendered slot come from an earlier bind and are removed starting
        // from the end.
        if (rendered > 0) {
            val childCount = container.childCount
            if (childCount > rendered) {
                for (remove in childCount - 1 downTo rendered) {
                    removeChildAt(container, remove)
                }
            }

            // remainingWidth is only zero or below after a break, so this branch means some tags
            // were dropped. overflow is the part of the spacing that the leftover width does not
            // cover. With 66px of spacing and 780px used, 66 - 120 = -54 and nothing is trimmed.
            // With 860px used, 66 - 40 = 26, and labels are removed from the end until their
            // widths cover it.
            if (isWidthExhausted(remainingWidth)) {
                var overflow: Int = cardParams.dpToPx(spacingDp) - (maxContentWidth - usedWidth)

                if (overflow > 0) {
                    val trimCount = container.childCount
                    if (trimCount > 0) {
                        for (trim in trimCount - 1 downTo 0) {
                            val lastChild = container.getChildAt(trim)
                            if (lastChild is TextView) {
                                val text = if (lastChild.text != null) lastChild.text.toString() else ""
                                val width = measureViewWidth(lastChild, text,rendered>0)

                                overflow -= width
                            }

                            removeChildAt(container, trim)

                            if (overflow <= 0) {
                                break
                            }
                        }
                    }
                }

                // setLiked receives true only when the loop stopped because the width ran out.
                viewLocal.setLiked(true)
            } else {
                viewLocal.setLiked(false)
            }

        } else {
            viewLocal.clearViews()
        }
    }

    /**
     * Adds the start margin only for labels after the first, matching the margin that
     * bindLabelText and createLabelView apply.
     */
    fun measureViewWidth(view: TextView, text: String,isFollow: Boolean): Int {
        return if (isFollow) {
            view.paddingLeft + view.paddingRight + getMarginStart() + measureCachedWidth(text, view)
        } else {
            view.paddingLeft + view.paddingRight + measureCachedWidth(text, view)
        }
    }

    /**
     * The cache is keyed by length alone, so different texts of equal length within 1 to 6
     * characters share the first width measured. Longer texts are measured every time, and empty
     * text costs 0.
     */
    fun measureCachedWidth(text: String, view: TextView): Int {
        val index = text.length - 1
        if (index < 0) return 0

        if (textWidthCache.size <= index) {
            return cardParams.measureTextWidth(text, view)
        }

        if (textWidthCache[index] > 0) {
            return textWidthCache[index]
        }

        val width = cardParams.measureTextWidth(text, view)
        textWidthCache[index] = width
        return width
    }

    fun removeChildAt(container: ViewGroup, index: Int) {
        if (container.childCount <= index) return

        val child = container.getChildAt(index)
        if(child == null) return
        container.removeView(child)
    }

    /**
     * Layout params are reassigned only when the margin actually changes. A label after the first
     * gets the margin only if it has none, and the first label has any margin cleared.
     */
    fun bindLabelText(view: TextView, content: String, needSpacing: Boolean) {
        view.text = content

        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (needSpacing) {
                if (layoutParams.marginStart <= 0) {
                    layoutParams.marginStart = getMarginStart()
                } else return

            } else {
                if (layoutParams.marginStart == 0) return
                layoutParams.marginStart = 0
            }

            view.layoutParams = layoutParams
        }
    }

    /**
     * Returns null when no positive text size can be resolved, which happens when the size is not
     * yet cached and the context is null.
     */
    fun createLabel(context: Context, index: Int, content: String): TextView? {
        val textSize = getTextSize(context)

        if (textSize <= 0f) return null

        return createLabelView(context, textSize, content, index > 0)
    }

    /**
     * Labels after the first get the cached start margin; the background is set only when
     * cardParams returns one.
     */
    fun createLabelView(context: Context?, textSize: Float, content: String, needSpacing: Boolean): TextView {
        val label = TextView(context)
        label.text = content
        label.setTextSize(textSize)
        val paddingHorizontal = getPaddingH()
        val paddingVertical = getPaddingV()

        label.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        label.gravity = Gravity.CENTER
        label.setTextColor(textColor)
        val drawable = createBackground()
        drawable?.let { label.background = it }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (needSpacing) {
            layoutParams.marginStart = getMarginStart()
        }

        label.layoutParams = layoutParams
        return label
    }

    /**
     * Passes a 9dp value, a color resource, a 0.5dp value and white to
     * ScreenUtils.createStrokedDrawable.
     */
    fun createTagBackground(): Drawable {
        val strokeWidth = cardParams.dpToPxFloat(strokeWidthDp)
        val strokeColor = ColorDrawableUtils.getColorFromContext(cardParams.getContext(), 2131100552)
        val strokeDashWidth = cardParams.floatDpToPx(0.5f)

        return ScreenUtils.createStrokedDrawable(
            strokeWidth,
            strokeColor,
            strokeDashWidth,
            ColorDrawableUtils.getColorFromContext(cardParams.getContext(), R.color.white)
        )
    }

    /**
     * Uses the 21dp corner radius and passes strokeColor for both color arguments.
     */
    fun createCornerDrawable(): Drawable {
        return ScreenUtils.createStrokedDrawable(cornerRadius, strokeColor, 1, strokeColor)
    }

    fun createBackground(): Drawable? {
        return cardParams.getLargeDrawable()
    }

    fun getLabelLimit(): Int {
        return maxLabelWidthDp
    }

    /**
     * Each dp-based getter converts once and caches the result; a zero or negative result is not
     * cached and is converted again on the next call.
     */
    fun getPaddingH(): Int {
        if (cachedPaddingH > 0) return cachedPaddingH
        cachedPaddingH = cardParams.dpToPx(paddingHDp)
        return cachedPaddingH
    }

    fun getPaddingV(): Int {
        if (cachedPaddingV > 0) return cachedPaddingV
        cachedPaddingV = cardParams.dpToPx(paddingVDp)
        return cachedPaddingV
    }

    /**
     * A -1 result from a null context is not cached, so a later call that has a context still
     * resolves the size.
     */
    fun getTextSize(context: Context?): Float {
        if (cachedTextSize > 0f) return cachedTextSize
        if (context == null) return -1f
        cachedTextSize = cardParams.toScaledDp(context, labelTextSizeDp)
        return cachedTextSize
    }

    fun getMarginStart(): Int {
        if (cachedMarginStart > 0) return cachedMarginStart
        cachedMarginStart = cardParams.dpToPx(marginStartDp)
        return cachedMarginStart
    }

    fun getEndMargin(): Int {
        return labelEndMarginDp
    }

    /**
     * Calls the same helper with a 5dp value and a single color resource used for both colors.
     */
    fun createIconBackground(): Drawable {
        val color = ColorDrawableUtils.getColorFromContext(cardParams.getContext(), 2131099734)
        return ScreenUtils.createStrokedDrawable(cardParams.dpToPxFloat(iconMarginDp), color, 1, color)
    }

    fun getLineSpacing(): Int {
        return lineSpacingDp
    }

    fun getLabelMaxWidth(): Int {
        return maxLabelWidth
    }

    fun isWidthExhausted(remainingWidth: Int): Boolean = remainingWidth <= 0

    fun clearContainer(container: ViewGroup) {
        if (container.childCount <= 0) return
        container.removeAllViews()
    }

    /**
     * Runs after the property initializers above, so textColor and the other cardParams-based
     * values already exist. maxContentWidth must be set before any onDataChanged call.
     */
    init {
        maxContentWidth = cardParams.getScreenWidth() - cardParams.dpToPx(reservedWidthDp)
        lineSpacingDp = cardParams.dpToPx(12)
        maxLabelWidth = cardParams.dpToPx(44)
    }

    /**
     * Ignores fast clicks, then opens the role mark screen with the current bookId, roleId and
     * roleName.
     */
    fun onRoleMarkClick() {
        if (ClickUtils.isFastClick()) return
        openRoleMark()
    }
    fun openRoleMark() {
        val params = cardParams
        RoleMarkActivity.startActivity(params.getContext(),bookId,roleId,roleName)
    }

    /**
     * Fast-click filtering happens inside openPhoto, after the index check.
     */
    fun onPhotoClick(index: Int) {
        openPhoto(cardParams.getContext(), index)
    }

    /**
     * Returns without doing anything on a negative index, a fast click, missing data or pictures,
     * an index past the end of the list, or a null context.
     */
    fun openPhoto(context: Context?, index: Int) {
        if (index <= -1) return
        if (ClickUtils.isFastClick()) return


        var holder = data ?: return
        var data = holder.value
        if(data == null) return
        var pictures = data.roleImgList
        if (pictures == null || pictures.isEmpty()) return
        if (index >= pictures.size) return

        // A single placeholder picture (id -1) is not opened
        if (pictures.size == 1 && pictures[0].id == -1L) return

        if(context == null) return
        // The list is stored before startForRole is called.
        WeakListHolder.setList(pictures)
        PhotoActivity.startForRole(context, bookId, roleId, roleName ,index)
    }
}
