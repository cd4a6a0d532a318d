/*
 * Screen that shows photos from the launching intent in a three-column grid. onCreate builds the
 * title, then the grid and its adapter, then applies the top inset. It then attaches itself to the
 * PhotoListPresenter and has the presenter parse the intent before loading, so results reach the
 * adapter through showRoleList. An empty result closes the screen, and onDestroy clears the
 * presenter's view.
 */
package com.telsavo.reader.ui.user.author.works

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity

import role.card.presenter.PhotoListModelImpl
import role.card.presenter.PhotoListPresenter
import role.card.presenter.RoleListView
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ResourceUtils

/**
 * 图片列表页
 * */
class PhotoListActivity : BaseActivity(), RoleListView, View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: ImageListAdapter? = null

    /**
     * Created along with the activity, so the adapter built in setupRecyclerView can share it
     * before initPresenter attaches the view.
     */
    private val presenter: PhotoListPresenter = PhotoListPresenter(PhotoListModelImpl())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_photo_list, 9, true)
        setupTitle()
        setupRecyclerView()
        // Needs recyclerView from setupRecyclerView, so it must come after it.
        applyTopInset()
        initPresenter()
        // Loading starts only after the view is set and the intent has been parsed.
        loadPhotos()
    }

    private fun setupTitle() {
        setRightButton(getString(R.string.sendBtn), R.drawable.icon_back, null)
        addOptionalTitleButton(
            R.drawable.icon_top_search,
            getString(R.string.search_hint_title),
            "",
            null,
            true,
            null
        )
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.photo_list)
        if (recyclerView != null) {
            // Three columns, scrolling vertically, not reversed.
            recyclerView!!.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            adapter = ImageListAdapter(presenter)
            recyclerView!!.setAdapter(adapter)
        }
    }

    private fun applyTopInset() {
        val bgColor = ColorDrawableUtils.getColorFromContext(this, R.color.C23)
        val titleBar = findTitleBar()
        titleBar?.setBackgroundColor(bgColor)

        // Status bar padding is set before measuring, so the measured height includes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && titleBar != null) {
            titleBar.setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0)
        }
        titleBar?.measure(0, 0)

        val listLayoutParams = if (recyclerView != null) recyclerView!!.layoutParams else null
        if (listLayoutParams is ViewGroup.MarginLayoutParams) {
            // Adds to the existing top margin rather than replacing it, so each call pushes the
            // list further down; onCreate calls this once.
            listLayoutParams.topMargin += getTitleBarHeight()
            recyclerView?.layoutParams = listLayoutParams
        } else {
            recyclerView?.setPadding(0, getTitleBarHeight(), 0, 0)
        }
    }

    /**
     * Returns the first positive value among laid-out height, measured height and layout params
     * height, unchanged. Only the 48dp fallback gets the status bar height added on API 23+.
     * Example: with height 0, measured height 0 and a params height of 56px, it returns 56.
     */
    private fun getTitleBarHeight(): Int {
        val titleBar = findTitleBar()
        if (titleBar == null) {
            return DisplayUtils.scaleIntToPx(this, 48)
        }
        var height = titleBar.height
        if (height <= 0) {
            height = titleBar.measuredHeight
        }
        if (height <= 0) {
            val layoutParams = titleBar.layoutParams
            if (layoutParams != null && layoutParams.height > 0) {
                height = layoutParams.height
            }
        }
        if (height > 0) {
            return height
        }
        height = DisplayUtils.scaleIntToPx(this, 48)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            height += ResourceUtils.getStatusBarHeight()
        }
        return height
    }

    private fun initPresenter() {
        presenter.setView(this)
        presenter.parseIntent(intent)
    }

    private fun loadPhotos() {
        presenter.loadPhotos()
    }

    override fun showRoleList(list: List<String>) {
        if (adapter != null) {
            adapter!!.setItems(list)
        }
    }

    override fun onEmptyData() {
        // With no data there is nothing to show, so the screen closes.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's view is cleared here, pairing with setView in initPresenter.
        presenter.clearView()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) {
            return
        }
        // Only the iv_title_back view finishes the screen; other clicks reach only super.
        if (v.id == R.id.iv_title_back) {
            finish()
        }
    }
}
