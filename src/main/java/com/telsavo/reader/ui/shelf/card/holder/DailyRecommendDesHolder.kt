/*
 * Shows one text page of the daily-recommend card: a title plus a summary line, chosen by whether
 * the unit is an automatic recommendation. On creation the holder sizes its root and summary from
 * presenter measurements and routes item clicks to the presenter. bind records the unit in
 * currentUnit before filling any view, so showCurrentTitle always restores the title of the most
 * recently bound unit.
 */
package com.telsavo.reader.ui.shelf.card.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import app.image.BitmapTarget
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.DataUnit
import com.telsavo.reader.ui.home.helper.HomeCardHelper
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendPresenter
import app.util4.BitmapUtils
import com.telsavo.reader.utils.ViewUtils

class DailyRecommendDesHolder(
    itemView: View,
    private val presenter: DailyRecommendPresenter
) : RecyclerView.ViewHolder(itemView) {

    // ---------------- 视图容器 ----------------
    private val container: View? = itemView.findViewById(R.id.root_card)
    private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    private val summaryView: TextView? = itemView.findViewById(R.id.tv_summary)

    // ---------------- 当前数据 ----------------
    /** 当前绑定的 DataUnit，用于封面读取失败时恢复标题 */
    private var currentUnit: DataUnit? = null

    // ---------------- 初始化代码块 ----------------
    init {
        // 封面加载回调

        val bitmapTarget =  object : BitmapTarget<Bitmap>() {

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showCurrentTitle()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                applyCover(resource)
            }
        }


        // 初始化尺寸
        container?.let {
            val width = presenter.getItemWidth()
            // A width of zero or less leaves the layout's own width in place. The same guard
            // applies to the summary's minimum height below.
            if (width > 0) it.layoutParams?.width = width
        }

        summaryView?.let {
            val minHeight = presenter.getMinHeight(it)
            if (minHeight > 0) it.minHeight = minHeight
        }

        // 卡片点击事件
        itemView.setOnClickListener {
            presenter.onCardClick()
        }
    }

    // ---------------- 公共方法 ----------------
    /** 绑定数据 */
    fun bind(unit: DataUnit?, position: Int) {
        // This is stored first because showCurrentTitle reads currentUnit rather than taking a
        // parameter.
        currentUnit = unit
        // 显示标题
        bindTitle(unit)
        // 绑定摘要内容
        if (unit?.isAutoRecommend == true) {
            // 自动推荐 - 显示分类与标签
            bindCategory(unit)
        } else {
            // 非自动推荐 - 显示推荐语或摘要
            bindRecommendMsg(unit)
        }
    }

    // ---------------- 私有方法 ----------------
    /** 显示标题 */
    private fun bindTitle(unit: DataUnit?) {
        // A null unit or a null title shows an empty string. setTitleText also makes the title
        // visible again, which undoes any earlier hide from applyCover.
        val title = unit?.title ?: ""
        setTitleText(title)
        // 如有封面加载，可在此处处理
        if (presenter.isValidUnit(unit)) {
        }
    }

    /** 设置标题文字并确保可见（内部工具） */
    private fun setTitleText(text: String?) {
        ViewUtils.setText(titleView, text ?: "")
        setTitleVisible(true)
    }

    /** 设置标题可见 */
    private fun setTitleVisible(visible: Boolean) {
        // INVISIBLE keeps the title's space, unlike GONE, so the summary below does not shift when
        // the title is hidden.
        if (visible) {
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.INVISIBLE
        }
    }

    /** 封面加载成功 */
    private fun applyCover(bitmap: Bitmap?) {
        if (BitmapUtils.isInvalid(bitmap)) {
            setTitleVisible(false)
        } else {
            showCurrentTitle()
        }
    }

    /** 显示当前标题 */
    private fun showCurrentTitle() {
        setTitleText(currentUnit?.title ?: "")
    }

    /** 绑定分类 */
    private fun bindCategory(unit: DataUnit?) {
        // getState is read with -1 as its fallback. Any non-negative result selects the
        // category-and-marks line; otherwise the plain summary is shown.
        val state = HomeCardHelper.getState(TelsaVoApp.mApp, -1)

        if (state>=0) {
            var factText = unit?.cate?.cateName ?: ""
            unit?.marks?.let {
                for (i in it.indices) {
                    // This joins the category name and the marks with " | " and skips the
                    // separator while the text is still empty. For example, category "Fantasy"
                    // with marks ["Hot", "New"] gives "Fantasy | Hot | New", and an empty category
                    // gives "Hot | New".
                    factText += if (factText.isEmpty()) "${it[i]}" else " | ${it[i]}"
                }
            }
            ViewUtils.setText(summaryView, factText)
        } else {
            val summary = unit?.summary ?: ""
            ViewUtils.setText(summaryView, summary)
        }
    }

    /** 绑定摘要 */
    private fun bindRecommendMsg(unit: DataUnit?) {
        // recommendMsg wins when it is non-empty. A null or empty one falls back to summary, and a
        // missing unit yields empty text.
        if (TextUtils.isEmpty(unit?.recommendMsg))
            ViewUtils.setText(summaryView, unit?.summary ?: "")
        else ViewUtils.setText(summaryView, unit?.recommendMsg ?: "")
    }
}
