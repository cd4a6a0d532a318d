/*
 * Shows a card with a title, a description and a horizontal list of movies. It is driven by a
 * MoviesCardPresenter, built over a ContentCardPresenter, with this holder registered as its
 * MoviesView. The constructor sets up the list, attaches a MoviesItemAdapter that shares the same
 * presenter, then calls refreshView; bindData passes each new card bean on to the presenter. The
 * presenter calls back through showContents and showEmpty to replace the adapter's list, and
 * through showCount to set the selection. It uses showDetail, setExpanded and setLoading to set
 * the texts and the description's expanded line layout.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.ContentCardPresenter
import app.baike.card2.MoviesCardPresenter
import app.baike.card2.MoviesView
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.MoviesItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.MoviesBean
import com.telsavo.reader.ui.user.author.card.bean.MoviesCardBean
import com.telsavo.reader.view.LineItemDecoration

class MoviesHolder : ListHolder<MoviesCardBean>, MoviesView {
    private val titleView: TextView?
    private val descView: TextView?
    private val moviesPresenter: MoviesCardPresenter

    /**
     * Built over the same presenter instance as this holder, so the card and its child items share
     * one presenter state.
     */
    private val adapter: MoviesItemAdapter

    /**
     * The base class receives true as its third flag, the same as MultiModuleHolder does.
     */
    constructor(view: View?, baikeCardParams: BaikeCardParams) : super(view, baikeCardParams, true) {
        moviesPresenter = MoviesCardPresenter(ContentCardPresenter(baikeCardParams))
        moviesPresenter.setView(this)
        titleView = view?.findViewById<TextView?>(R.id.add_movies_title)
        descView = view?.findViewById<TextView?>(R.id.add_movies_content)

        // A local copy of the inherited recyclerView lets the null check smart-cast inside the if
        // block.
        val recyclerView = recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        }
        // Puts a density-scaled gap of 12 between items along the horizontal axis.
        recyclerView?.addItemDecoration(
            LineItemDecoration(
                DisplayUtils.scaleIntByAppDensity(12), RecyclerView.HORIZONTAL, 0
            )
        )
        // The adapter exists before refreshView because showContents, showEmpty and
        // showCount all go through it.
        adapter = MoviesItemAdapter(moviesPresenter)
        recyclerView?.adapter = adapter

        // This runs after every field is assigned, so callbacks into showInfo or showDetail find
        // the text views already looked up.
        moviesPresenter.refreshView()
    }

    override fun bindData(item: MoviesCardBean?, index: Int, position: Int) {
        // The base class binds first, then the presenter binds the same bean and position, and its
        // callbacks update this holder's views.
        super.bindData(item, index, position)
        moviesPresenter.bind(item, position)
    }

    /**
     * Returns the same value as isFolded, which is presenter.isCollapsible().
     */
    override fun isLoading(): Boolean = isFolded()

    override fun showInfo(res: BaikeResParams) {
        applyTextColor(descView, res.subTextColor)
        applyTextColor(this.titleView, res.primaryTextColor)
        // The description's max lines come from the presenter's column count.
        descView?.setMaxLines(moviesPresenter.getColumnCount())
    }

    override fun isFolded(): Boolean = moviesPresenter.isCollapsible()

    override fun showContents(datas: List<MoviesBean>) {
        // toMutableList hands the adapter a fresh copy, so later changes to datas do not reach it.
        adapter.movies = datas.toMutableList()
    }

    override fun showEmpty() {
        adapter.movies = mutableListOf()
    }

    override fun showDetail(
        moviesTitles: String,
        filmDesc: String,
        totalCount: Int,
        expanded: Boolean
    ) {
        titleView?.setText(moviesTitles)
        descView?.setText(filmDesc)
        // The expanded layout is applied before updateExpanded updates the base state.
        updateVisibility(totalCount, expanded)
        updateExpanded(expanded)
    }

    fun updateVisibility(totalCount: Int, expanded: Boolean) {
        // With no items, the description is always laid out expanded; for example, totalCount 0
        // with expanded false still applies true.
        if (totalCount > 0) {
            applyDescription(expanded)
        } else {
            applyDescription(true)
        }
    }

    /**
     * 设置收起展开
     *
     * @param expanded
     */
    override fun setExpanded(expanded: Boolean) {
        // Unlike setLoading, this also updates the base class's expanded state.
        applyDescription(expanded)
        updateExpanded(expanded)
    }

    /**
     * 按展开状态设置描述文本
     */
    fun applyDescription(expanded: Boolean) {
        // Does nothing when descView is missing; the line count passed is the presenter's column
        // count.
        moviesPresenter.setLayoutParams(descView ?: return, moviesPresenter.getColumnCount(), expanded)
    }

    override fun setLoading(expanded: Boolean) {
        applyDescription(expanded)
    }

    /**
     * 选中的位置
     *
     * @param selectedPosition
     */
    override fun showCount(selectedPosition: Int) {
        // Overwrites the adapter's selected index with the value from the presenter.
        adapter.mSelectPosition = selectedPosition
    }
}
