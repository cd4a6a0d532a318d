/*
 * Shows the message settings screen. Two rows report the system notification permission and a
 * locally stored update-reminder flag, and a list of server-provided notice switches is rendered
 * below them. Each onResume re-reads both rows and refetches the switch list. The fetch fills
 * noticeList, reports its states once, then rebuilds the rows on the UI thread. Tapping a switch
 * flips it at once and sends the target value to the server; the switch is reverted on failure,
 * and on success noticeList is replaced and re-rendered, while switchPending drops further taps
 * until a response arrives.
 */
package com.telsavo.reader.ui.user.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.NoticeSwitchItemBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.view.SwitchCompatState

import app.net.api.LegacyApiCallback
import app.net.api.ReaderApi
import app.shelf.home.PushRemindHelper
import analytics.events.EventTracker
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.toast.ToastUtils

class ActivityMessageSetting : BaseActivity() {
    private lateinit var tvReceiveNotifyState: TextView
    private lateinit var tvUpdateRemindState: TextView
    private lateinit var tvInteractionGroupTitle: TextView
    private lateinit var llSwitchContainer: View

    /** 开关请求进行中，期间忽略开关点击 */
    private var switchPending = false

    /** 标记开关状态是否已上报，避免重复上报 */
    private var statsReported = false

    /** 后端下发的通知开关列表 */
    private val noticeList = mutableListOf<NoticeSwitchItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_message_setting, 9, false)
        setLeftButton(getString(R.string.a_settings_title), R.drawable.back_img, -1)
        setTitleBarBackground(ContextCompat.getColor(this, R.color.white))
        bindViews()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // All three refreshes run on every resume, so changes made in the system notification
        // settings opened from this screen appear when the user returns.
        updateReceiveNotifyState()
        updateUpdateRemindState()
        loadNoticeSwitches()
    }

    private fun bindViews() {
        tvReceiveNotifyState = findViewById(R.id.tv_receive_notify_state)
        tvUpdateRemindState = findViewById(R.id.tv_update_remind_state)
        tvInteractionGroupTitle = findViewById(R.id.tv_interaction_group_title)
        llSwitchContainer = findViewById(R.id.ll_switch_container)
    }

    private fun bindClickListeners() {
        /** 接收推送通知 */
        findViewById<View>(R.id.ll_receive_notify).setOnClickListener { v ->
            PushRemindHelper.openAppNotifySettings(mContext)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /** 追更提醒 */
        findViewById<View>(R.id.ll_update_alert).setOnClickListener { v ->
            if (!ClickUtils.isFastClick()) {
                // The update-reminder screen opens only when isFastClick reports no fast repeat,
                // but the click is tracked either way.
                openActivity(ActivityUpdateAlert::class.java)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * 加载后端下发的通知开关列表
     */
    private fun loadNoticeSwitches() {
        ReaderApi.getNoticeSwitchList(object : LegacyApiCallback<ZHResponse<List<NoticeSwitchItemBean>>>() {
            override fun onSuccess(response: ZHResponse<List<NoticeSwitchItemBean>>) {
                // A non-success response or a null result returns early, and errors are ignored,
                // so the screen keeps whatever list it last rendered.
                if (!isSuccess(response)) return
                val list = response.result ?: return
                noticeList.clear()
                noticeList.addAll(list)
                // Stats are reported before rendering and only once per activity instance, so
                // later resumes refresh the list without reporting again.
                reportSwitchStats()
                // The view rebuild is posted with runOnUiThread because the callback is not
                // assumed to run on the main thread.
                runOnUiThread { renderSwitches() }
            }

            override fun onError(throwable: Throwable) {}
        })
    }

    private fun updateReceiveNotifyState() {
        val open = PushRemindHelper.isNotificationEnabled()
        tvReceiveNotifyState.setText(if (open) R.string.a_switch_on else R.string.a_switch_off)
    }

    private fun updateUpdateRemindState() {
        // Shown as on only when both the stored preference and system notifications are enabled;
        // for example, with the preference on but notifications blocked, the row shows off.
        val open = AppPrefs.isOpenedUpdatedNotification() && PushRemindHelper.isNotificationEnabled()
        tvUpdateRemindState.setText(if (open) R.string.a_switch_on else R.string.a_switch_off)
    }

    /**
     * 渲染后端开关列表
     * 使用 content_switch_item.xml 布局
     */
    private fun renderSwitches() {
        // If the container is not a LinearLayout, nothing is rendered.
        val container = llSwitchContainer as? LinearLayout ?: return
        // Old rows are removed first because this runs after every fetch and every successful
        // toggle, and skipping it would duplicate rows.
        container.removeAllViews()
        // An empty list hides both the group title and the container.
        if (!noticeList.isNotEmpty()) {
            tvInteractionGroupTitle.visibility = View.GONE
            container.visibility = View.GONE
            return
        }
        tvInteractionGroupTitle.visibility = View.VISIBLE
        container.visibility = View.VISIBLE

        noticeList.forEachIndexed { index, item ->
            val row = LayoutInflater.from(this).inflate(R.layout.content_switch_item, container, false)
            val tvName = row.findViewById<TextView>(R.id.tv_content_title)
            val switchBtn = row.findViewById<SwitchCompatState>(R.id.switch_right)
            tvName.text = item.msgName
            switchBtn.setToggle(false)
            // The initial checked state comes from isOpen, while a toggle computes its target from
            // switchStatus.
            switchBtn.isChecked = item.isOpen

            if (index < noticeList.size - 1) {
                row.setBackgroundResource(R.drawable.shape_white_content_top_corner)
            } else {
                row.setBackgroundResource(R.drawable.shape_white_content_top_corner)
            }

            // Taps are dropped, though still tracked, when they come too fast or while a previous
            // toggle is still waiting on the server.
            switchBtn.setOnClickListener { v ->
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnClickListener
                }
                if (switchPending) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnClickListener
                }
                toggleNoticeSwitch(index, switchBtn)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            container.addView(row)
        }
    }

    /**
     * 拉取开关列表后，一次性上报当前后端下发开关的开启/关闭状态
     * 以 eventOn 为 key，值为开关是否开启
     */
    private fun reportSwitchStats() {
        if (statsReported) return
        // Entries with an empty eventOn are skipped, and items sharing an eventOn keep the last
        // item's state.
        val statusMap = HashMap<String, Any>()
        noticeList.forEach { item ->
            if (item.eventOn.isNotEmpty()) {
                statusMap[item.eventOn] = item.isOpen
            }
        }
        EventTracker.trackMessageSetView(mContext, statusMap)
        // The flag is set after sending, so the map goes out once per activity instance even
        // though the list is refetched on each resume.
        statsReported = true
    }

    /**
     * 在主线程设置开关状态（由 callback 回调触发）
     */
    private fun setSwitchChecked(switchBtn: SwitchCompatState, isOpen: Int) {
        // This receives the toggle's target value and sets the opposite of it: target 1 sets
        // unchecked and target 0 sets checked, which restores the pre-tap state.
        runOnUiThread { switchBtn.setChecked(isOpen == 0) }
    }

    /**
     * 切换后端通知开关
     *
     * 流程：
     * 1. 根据当前状态算出目标值，先更新 UI（乐观更新）
     * 2. 调后端接口
     *    - 成功 → 刷新本地列表
     *    - 接口返回失败 → 回滚 UI
     *    - 请求出错 → 回滚 UI + 提示错误
     *
     * 埋点 key：当前为开时使用 eventOff，当前为关时使用 eventOn
     */
    private fun toggleNoticeSwitch(index: Int, switchBtn: SwitchCompatState) {
        val item = noticeList[index]
        // 根据当前开关状态选择上报事件key
        val eventKey = if (item.isOpen) item.eventOff else item.eventOn
        if (eventKey.isNotEmpty()) {
            EventTracker.trackMessageSetClick(mContext, eventKey)
        }
        // 根据当前 switchStatus 计算目标状态，本地列表不立即修改
        val target = if (item.switchStatus == 0) 1 else 0

        val switchState: Int = target
        // 乐观更新UI
        switchBtn.setChecked(switchState == 1) // 1=开 → true / 0=关 → false
        // Set before the request so the row listeners ignore taps until a callback clears it.
        switchPending = true
        ReaderApi.getNoticeSwitch(item.msgType, target,
            object : LegacyApiCallback<ZHResponse<List<NoticeSwitchItemBean>>>() {
                override fun onSuccess(response: ZHResponse<List<NoticeSwitchItemBean>>) {
                    // Cleared first in both callbacks so that later taps are allowed whatever the
                    // outcome.
                    switchPending = false
                    if (!isSuccess(response)) {
                        setSwitchChecked(switchBtn, switchState) // 接口返回失败 → 回滚乐观更新
                        return
                    }
                    // On success the server's list replaces the local one and all rows are
                    // rebuilt, so the checked states come from the server instead of the
                    // optimistic change.
                    val list = response.result ?: return
                    noticeList.clear()
                    noticeList.addAll(list)
                    runOnUiThread { renderSwitches() }
                }

                override fun onError(throwable: Throwable) {
                    switchPending = false
                    // 请求失败 → 回滚乐观更新 + 显示错误提示
                    setSwitchChecked(switchBtn, switchState)
                    ToastUtils.showLongWithAppContext(
                        getString(R.string.a_msg_set_switch_fail))
                }
            })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        super.onClick(v)
        // Only the title bar's left button is handled here, and it closes the screen.
        if (v.id == R.id.left_button) {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
