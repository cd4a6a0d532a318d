/*
 * Base holder for the author card types: a background layout, a title, an expand icon and,
 * optionally, an inner RecyclerView. The constructor looks these views up, attaches a
 * RotatingCardPresenter that supplies drawables, sizes, angles and duration, and registers the
 * holder as the icon's click listener. A click on the icon flips a Boolean kept in the icon's view
 * tag, rotates the icon and passes the new flag to the subclass's setLoading and to the presenter.
 * updateExpanded sets icon visibility and padding for a given flag. bindData binds only this
 * presenter; the holders in this package call super first and then bind their own.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.GenericCardPresenter
import app.baike.card2.ListCardView
import app.baike.card2.RotatingCardPresenter
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import java.lang.ref.WeakReference

abstract class ListHolder<T : BaseCardBean> : CommRecyclerViewViewHolder<T>, ListCardView<T> {
    /**
     * These views are null when the item view is null or lacks the id, and every method checks
     * before use.
     */
    private val backgroundView: View?
    private val titleView: TextView?
    private val expandIcon: ImageView?
    val recyclerView: RecyclerView?
    private val presenter: RotatingCardPresenter<T>

    /**
     * @param view          xml 布局
     * @param hasRecyclerview 是否有内部列表
     */
    constructor(view: View?, baikeCardParams: BaikeCardParams, hasRecyclerview: Boolean) : super(view) {
        // The presenter is set up before the views are looked up, and refreshView runs at the end
        // once all of them are known.
        presenter = RotatingCardPresenter<T>(GenericCardPresenter<T>(baikeCardParams))
        presenter.setView(this)
        backgroundView = view?.findViewById(R.id.layout_bg)
        titleView = view?.findViewById(R.id.text_title)
        recyclerView =
            if (hasRecyclerview) view?.findViewById(R.id.recyclerview) else null
        // When hasRecyclerview is false, recyclerView stays null and subclasses skip their list
        // setup.
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false)
        }
        expandIcon = view?.findViewById(R.id.img_expand)
        initIcon(expandIcon)
        expandIcon?.setOnClickListener(this)
        presenter.refreshView()
    }

    /**
     * The expand icon's collapsed flag is stored as its view tag; a missing or non-Boolean tag
     * reads as false.
     */
    fun isTagged(view: View): Boolean {
        val tag = view.tag
        return if (tag is Boolean) tag else false
    }

    abstract fun setLoading(isLoading: Boolean)

    abstract fun isFolded(): Boolean

    fun initIcon(expandIcon: ImageView?) {
        if (expandIcon == null) {
            return
        }
        // Starts the icon with tag false and the matching drawable, so the first accepted click
        // computes isCollapsed = !false = true.
        setTagFlag(expandIcon, false)
        setIconDrawable(expandIcon, false)
    }

    fun resetIconVisibility() {
        // Called from the rotation listener. Once the presenter reports expanded, the icon is
        // hidden with INVISIBLE, which keeps its layout space.
        if (presenter.isExpanded()) {
            setIconVisible(false)
        }
    }

    fun onAnimationCancelled() {
        resetIconVisibility()
    }

    fun onAnimationFinished() {
        resetIconVisibility()
    }

    fun updateExpanded(isCollapsed: Boolean) {
        // A folded card removes the icon entirely (GONE) and reuses the top padding value at the
        // bottom. Otherwise the drawable is swapped to match isCollapsed, and the icon shows only
        // while not collapsed.
        if (isFolded()) {
            if (expandIcon != null) {
                expandIcon.setVisibility(View.GONE)
            }
            setPaddingForState(false)
            return
        }
        setPaddingForState(true)
        setIconSelected(expandIcon, isCollapsed)
        setIconVisible(!isCollapsed)
    }

    fun applyBackground(backgroundView: View?) {
        if (backgroundView == null) {
            return
        }
        // Uses the no-argument drawable overload; a null drawable leaves the current background.
        val iconDrawable = presenter.getIconDrawable() ?: return
        backgroundView.setBackground(iconDrawable)
    }

    fun setTagFlag(box: View, isChecked: Boolean) {
        box.setTag(isChecked)
    }

    override fun bindData(data: T?, cardNumber: Int, position: Int) {
        presenter.bind(data, position)
    }

    override fun bindState(res: BaikeResParams) {
        applyBackground(backgroundView)
        applyTextColor(titleView, res.primaryTextColor)
    }

    fun setIconState(expandIcon: ImageView?, isCollapsed: Boolean) {
        if (expandIcon == null) {
            return
        }
        setTagFlag(expandIcon, isCollapsed)
        animateIcon(expandIcon, isCollapsed)
    }

    fun setIconDrawable(expandIcon: ImageView, isCollapsed: Boolean) {
        val iconDrawable = presenter.getIconDrawable(isCollapsed) ?: return
        expandIcon.setImageDrawable(iconDrawable)
    }

    fun setIconSelected(expandIcon: ImageView?, isCollapsed: Boolean) {
        if (expandIcon == null) {
            return
        }
        // Skips work when the tag already matches, so the drawable is only reset on a real change.
        if (isTagged(expandIcon) == isCollapsed) {
            return
        }
        setTagFlag(expandIcon, isCollapsed)
        setIconDrawable(expandIcon, isCollapsed)
    }

    fun setPaddingForState(isNoFixedEdgeSize: Boolean) {
        val target = backgroundView
        if (target != null) {
            val padding = presenter.getIconWidth()
            val align = presenter.getIconHeight()
            // With width 16 and height 10 from the presenter, true gives padding (16, 10, 16, 16)
            // and false gives (16, 10, 16, 10); only the bottom edge differs.
            if (isNoFixedEdgeSize) {
                target.setPadding(padding, align, padding, padding)
            } else {
                target.setPadding(padding, align, padding, align)
            }
        }
    }

    fun animateIcon(icon: ImageView?, fromLeft: Boolean) {
        if (icon == null) {
            return
        }
        val rotationAnimator: ObjectAnimator?
        if (fromLeft) {
            rotationAnimator = ObjectAnimator.ofFloat(
                icon,
                presenter.getPropertyName(),
                *floatArrayOf(
                    presenter.getCurrentAngle(),
                    presenter.getStartAngle()
                )
            )
            rotationAnimator.addListener(HolderAnimatorListener(this))
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(
                icon,
                presenter.getPropertyName(),
                *floatArrayOf(
                    presenter.getStartAngle(),
                    presenter.getEndAngle()
                )
            )
        }
        if (rotationAnimator != null) {
            rotationAnimator.setDuration(presenter.getDuration())
            rotationAnimator.start()
        }
    }

    fun applyTextColor(text: TextView?, color: Int) {
        text?.setTextColor(color)
    }

    fun setIconVisible(visible: Boolean) {
        if (visible) {
            if (expandIcon != null) {
                expandIcon.setVisibility(View.VISIBLE)
            }
        } else {
            if (expandIcon != null) {
                expandIcon.setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun showTitle(title: String) {
        titleView?.setText(title)
    }

    override fun getListHolder(): ListHolder<T> = this

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            val expandIcon = this.expandIcon
            // Each early return still reports the click to the SensorsData helper, as the final
            // line does for every other path.
            if (v == expandIcon) {
                // Clicks are ignored while the card is folded, once the presenter reports
                // expanded, or when ClickUtils flags a fast repeat click.
                if (isFolded()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (presenter.isExpanded()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The tag is updated inside setIconState before setLoading and the presenter
                // receive the new flag.
                val isCollapsed = !isTagged(v)
                setIconState(expandIcon, isCollapsed)
                setLoading(isCollapsed)
                presenter.setExpanded(isCollapsed)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    class HolderAnimatorListener<T : BaseCardBean>(listHolder: ListHolder<T>) :
        Animator.AnimatorListener {
        /**
         * A weak reference lets the holder be collected while an animation still runs; if it is
         * gone, the callbacks do nothing.
         */
        private val holderRef: WeakReference<ListHolder<T>>

        init {
            holderRef = WeakReference<ListHolder<T>>(listHolder)
        }

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            val listHolder = holderRef.get()
            if (listHolder != null) {
                ListHolder.handleAnimationEnd(listHolder)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            val listHolder = holderRef.get()
            if (listHolder != null) {
                ListHolder.handleAnimationCancel(listHolder)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Both helpers accept any ListHolder and forward to its instance callbacks, which both call
     * resetIconVisibility.
     */
    companion object {
        @JvmStatic
        fun handleAnimationCancel(listHolder: ListHolder<*>) {
            listHolder.onAnimationCancelled()
        }

        @JvmStatic
        fun handleAnimationEnd(listHolder: ListHolder<*>) {
            listHolder.onAnimationFinished()
        }
    }
}
