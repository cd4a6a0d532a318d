/*
 * Base screen for role lists that places a title bar over a RecyclerView and sets status bar flags
 * for immersive display. onCreate runs a fixed sequence: content layout, title bar setup, status
 * bar flags, view lookup, top inset, and last the onPostInit hook. Because of this order,
 * subclasses can rely on titleBar and recyclerView being looked up before their hook runs. The top
 * inset paints the title bar and the root with one color, pads the title bar by the status bar
 * height on API 23 and later, and pushes the list down by the title bar height.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity

import app.util4.AppPrefs
import app.util4.ColorDrawableUtils
import device.info.DeviceInfo
import app.util4.DisplayUtils
import app.util4.ResourceUtils

/**
 * 角色列表页基类：标题栏与沉浸式状态栏处理
 * */
abstract class BaseRoleListActivity : BaseActivity() {
    protected var titleBar: View? = null
    protected var recyclerView: RecyclerView? = null

    private var backButton: ImageView? = null
    private var titleText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_role_list, 9, true)
        initTitleBar()
        applyLightStatusBar()
        bindViews()
        // Must follow bindViews, since it reads titleBar and recyclerView.
        applyTopInset()
        onPostInit()
    }

    override fun onResume() {
        super.onResume()
        // Status bar flags are reapplied on resume only when isImmersiveEnabled holds; otherwise
        // the flags set in onCreate stay as they are.
        refreshStatusBar()
    }

    protected open fun initTitleBar() {
        setTitleRes(R.layout.title_role_list)
        addTitleButtonWithText(
            R.drawable.icon_top_search,
            getString(R.string.search_hint_title),
            "",
            null,
            null
        )
    }

    protected open fun bindViews() {
        titleBar = findTitleBar()
        backButton = titleBar?.findViewById(R.id.left_back)
        titleText = titleBar?.findViewById(R.id.top_title)
        recyclerView = findViewById(R.id.role_list_recycler)

        backButton?.setOnClickListener(this)
    }

    protected open fun onPostInit() {}

    /**
     * Falls back in order: laid-out height, measured height, layout params height, then 48dp. Only
     * the last two paths add the status bar height on API 23+, because a measured bar already
     * includes the status bar padding set in applyTopInset. Example: height 0, measured height 0
     * and layout params WRAP_CONTENT (a negative value) give 48dp plus the status bar height.
     */
    protected fun getTitleBarHeight(): Int {
        if (titleBar == null) {
            return DisplayUtils.scaleIntToPx(this, 48)
        }
        var height = titleBar!!.height
        if (height <= 0) {
            height = titleBar!!.measuredHeight
        }
        if (height > 0) {
            return height
        }

        val layoutParams = titleBar!!.layoutParams
        if (layoutParams != null && layoutParams.height > 0) {
            height = layoutParams.height
        }
        if (height <= 0) {
            height = DisplayUtils.scaleIntToPx(this, 48)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            height + ResourceUtils.getStatusBarHeight()
        } else height
    }

    protected fun setTitleText(title: String) {
        if (titleText != null) {
            titleText!!.text = title
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    protected fun applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window?.decorView
            if (decorView != null) {
                // Assigning systemUiVisibility replaces all earlier flags. The light status bar
                // flag is added only when isAppDayNightMode() is false; both branches set
                // immersive sticky and hide the navigation bar.
                val ui = if (!AppPrefs.isAppDayNightMode()) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                else View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                decorView.systemUiVisibility = ui
            }
        }
    }

    protected fun refreshStatusBar() {
        if (isImmersiveEnabled) {
            applyLightStatusBar()
        }
    }

    protected fun applyTopInset() {
        val bgColor = ColorDrawableUtils.getColorFromContext(this, R.color.C23)
        if (titleBar != null) {
            titleBar!!.setBackgroundColor(bgColor)
        }
        val rootView = findViewById<View>(R.id.role_list_root)
        rootView?.setBackgroundColor(bgColor)

        // Padding is set before measuring, so the measured height counts the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && titleBar != null) {
            titleBar!!.setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0)
        }
        if (titleBar != null) {
            // measure(0, 0) passes UNSPECIFIED specs, which gives getTitleBarHeight a measured
            // height before layout happens.
            titleBar!!.measure(0, 0)
        }

        val listLayoutParams = if (recyclerView != null) recyclerView!!.layoutParams else null
        if (listLayoutParams is ViewGroup.MarginLayoutParams) {
            // setMargins replaces every margin, so left, right and bottom margins from the layout
            // become 0.
            listLayoutParams.setMargins(0, getTitleBarHeight(), 0, 0)
            recyclerView!!.layoutParams = listLayoutParams
        } else if (recyclerView != null) {
            // Without margin params the offset goes into padding, which also sets the other
            // paddings to 0.
            recyclerView!!.setPadding(0, getTitleBarHeight(), 0, 0)
        }
    }

    protected val isImmersiveEnabled: Boolean
        get() = DeviceInfo.isOppo() && ResourceUtils.supportsImmersive(this)

    override fun onClick(v: View?) {
        // super.onClick runs first; only the left_back view finishes the activity here.
        super.onClick(v)
        if (v == null) {
            return
        }
        if (v.id == R.id.left_back) {
            finish()
        }
    }
}
