/*
 * Hosts the role card detail screen: it applies immersive system UI flags, hands its launch intent
 * to RoleDesPresenter2 and places the fragment that presenter creates into fragmentContainer.
 * onCreate runs in a fixed order: layout, system UI flags, presenter, then views. Because of that
 * order, the intent has reached the presenter before presenter.createFragment is called while the
 * fragment is added. Callers launch it through the companion startActivity, which puts the bookId
 * and raleId extras. onResume reapplies the flags where shouldApplyImmersive holds, and onDestroy
 * detaches the activity from the presenter.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import app.util4.ActivityNavigator2
import app.util4.AppPrefs
import app.util4.ColorDrawableUtils
import device.info.DeviceInfo
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity
import role.card.presenter.RoleDesEmptyModel
import role.card.presenter.RoleDesPresenter2

/**
 * 作者专区——角色卡详情
 * function: this page is used to show role detail message
 */
class RoleDesActivity : BaseActivity() {

    private var rootView: View? = null
    private var container: FrameLayout? = null

    /**
     * Created with the activity and paired with setView in initPresenter; onDestroy undoes that
     * pairing with clearView.
     */
    private val presenter: RoleDesPresenter2 = RoleDesPresenter2(RoleDesEmptyModel())

    override fun onClick(v: View?) {
        // Only the iv_back view closes the screen; clicks from any other view are ignored.
        if (v?.id == R.id.iv_back) {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentLayout(R.layout.activity_role_des, 9, true)
        applyFullScreenUi() //隐藏导航栏
        initPresenter()
        initViews()
        setupData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    override fun onResume() {
        super.onResume()
        refreshUiVisibility()
    }

    fun setupData() {}

    private fun replaceFragment(fragment: FragmentTransaction?) {
        // A null transaction is ignored. commitAllowingStateLoss lets the replace go through even
        // after the activity state has been saved, at the cost that the change may be missing if
        // that saved state is later restored.
        if (fragment == null) return
        fragment.replace(R.id.fragmentContainer, presenter.createFragment()).commitAllowingStateLoss()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun applyFullScreenUi(){
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default system UI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val timer = window?.decorView ?: return
        // When isAppDayNightMode() is false the light status bar flag is added, which gives dark
        // status bar icons. In both branches the navigation bar is hidden in sticky immersive
        // mode, so a swipe shows it only for a short time.
        timer.systemUiVisibility = if (!AppPrefs.isAppDayNightMode()) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * 更新UI可见性
     * */
    private fun refreshUiVisibility(){
        // Called from onResume, so the flags are set again each time the screen comes back to the
        // front, but only when shouldApplyImmersive holds.
        if(shouldApplyImmersive()) applyFullScreenUi()
    }

    /**
     * 初始化Presenter
     * */
    private fun initPresenter() {
        presenter.setView(this)
        presenter.parseIntent(intent)
    }

    private fun addFragment(container: ViewGroup?) {
        // Without the container view there is nowhere to place the fragment, so no transaction is
        // started.
        if (container == null) return
        replaceFragment(supportFragmentManager?.beginTransaction())
    }

    /**
     * 初始化Views.
     * */
    private fun initViews(){
        rootView = findTitleBar()
        container = findViewById(R.id.fragmentContainer)
        // The same color_f0 value paints both the title bar and its bar_line_title divider, so the
        // divider does not stand out from the bar.
        val timer = ColorDrawableUtils.getColorFromContext(context, R.color.color_f0)
        rootView?.setBackgroundColor(timer)

        val titleLine = rootView?.findViewById<View>(R.id.bar_line_title)
        titleLine?.setBackgroundColor(timer)

        addFragment(container)
    }

    /**
     * 是否需要重新设置沉浸式
     * */
    private fun shouldApplyImmersive(): Boolean{
        // Both checks must pass; on a device without a navigation bar, onResume never reapplies
        // the flags.
        return DeviceInfo.isOppo() && ScreenUtils.hasNavigationBar(this)
    }

    companion object {
        fun startActivity(context: Context?, bookId: Long, raleId: Long) {
            // A null context returns without starting anything. The ids go in as Long extras under
            // the keys bookId and raleId.
            context ?: return
            val intent = Intent(context, RoleDesActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra("raleId", raleId)
            ActivityNavigator2.startActivity(context, intent)
        }
    }

}
