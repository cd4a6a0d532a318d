/*
 * Shows a bottom-anchored dialog that lists the account's tickets of one type, loaded a page at a
 * time and appended to a single list. create() stores the type and listener, onViewCreated wires
 * the views and adapter, and initData sends the first request. Each load-more increments page
 * before requesting, and any failure rolls page back so the same page is asked for again. Tapping
 * an item's date view passes the item's id and name to the listener, together with the dialog.
 */
package com.telsavo.reader.ui.read.dialog

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.AccountTicketsBean
import com.telsavo.reader.net.bean.CardBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.user.account.AllTicketsAdapter
import com.telsavo.reader.view.SlidingIndicatorBar

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.comment.item.CommentThemeColors
import app.comment.item.CommentFooterProvider
import app.util4.DisplayUtils
import app.util5.NetworkUtils
import app.util4.ScreenUtils
import app.toast.ToastUtils

class MyCouponsDialogFragment : BaseDialogFragment() {

    private var contentLayout: ViewGroup? = null
    private var toolbarView: View? = null
    private var indicatorBar: SlidingIndicatorBar? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var ticketsAdapter: AllTicketsAdapter? = null
    private var callBack: CouponSelectListener? = null
    /**
     * Holds every item received so far; after each non-empty page the adapter is reset to this
     * whole list.
     */
    private val cards: MutableList<CardBean> = mutableListOf()
    /**
     * The page to request next, starting at 1. It goes up before each load-more and down again
     * when that load fails.
     */
    private var page = 1
    /**
     * Sent unchanged with every request; stays -1 unless create() supplied a value.
     */
    private var type = -1

    companion object {
        /**
         * Sets type and callBack as plain fields on the new instance, so they must be set before
         * the view is created, since initData reads type.
         */
        fun create(type: Int, callBack: CouponSelectListener): MyCouponsDialogFragment {
            return MyCouponsDialogFragment().apply {
                this.type = type
                this.callBack = callBack
            }
        }
    }

    private fun initViews(view: View) {
        contentLayout = view.findViewById(R.id.rl_coupons_container)
        toolbarView = view.findViewById(R.id.v_bar_coupons_toolbar)
        indicatorBar = view.findViewById(R.id.sib_view_allcoupon)
        titleView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.recyclerView)

        ticketsAdapter = AllTicketsAdapter(2).apply {
            loadMoreModule.apply {
                loadMoreView = CommentFooterProvider()
                checkDisableLoadMoreIfNotFullPage()
                setOnLoadMoreListener {
                    // The counter is advanced here rather than in requestTickets, so the initial
                    // request uses page 1 and every later call asks for the following page.
                    page++
                    requestTickets()
                }
            }
            addChildClickViewIds(R.id.tv_item_all_tickets_date)
            // Only the date view is registered for child clicks; the listener receives the current
            // dialog, which may be null.
            setOnItemChildClickListener { adapter, view, position ->
                when {
                    view.id == R.id.tv_item_all_tickets_date -> {
                        val item = adapter.getItem(position)
                        // Items that are not CardBean produce no callback.
                        if (item is CardBean) {
                            callBack?.onCouponSelected(
                                dialog,
                                item.id,
                                item.name
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }

        recyclerView?.adapter = ticketsAdapter
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // Runs after the findViewById calls because applyTheme tints the stored view references.
        applyTheme()
    }

    private fun initData() {
        showLoadingView()
        requestTickets()
    }

    private fun applyTheme() {
        CommentThemeColors.applyTheme()
        val theme = CommentThemeColors.themeColors
        // Each theme entry is a color resource id resolved through ContextCompat; this one is used
        // for both the toolbar and the container.
        val commentListInfoColor = theme[16]

        toolbarView?.let { tintBackground(it, commentListInfoColor) }
        indicatorBar?.setBarColor(ContextCompat.getColor(TelsaVoApp.mApp, theme[23]))
        contentLayout?.let { setContainerColor(it, commentListInfoColor) }
        titleView?.let {
            setTitleColor(
                it,
                theme[18]
            )
        }
    }

    /**
     * Only a GradientDrawable is recolored, which keeps its shape; any other background is left as
     * it was, and the assignment then sets the same object back.
     */
    private fun tintBackground(view: View, colorRes: Int) {
        val background = view.background
        val drawable = if (background is GradientDrawable) {
            background.setColor(ContextCompat.getColor(TelsaVoApp.mApp, colorRes))
            background
        } else {
            null
        }
        view.background = drawable ?: view.background
    }

    private fun setTitleColor(view: TextView, colorRes: Int) {
        view.setTextColor(ContextCompat.getColor(TelsaVoApp.mApp, colorRes))
    }

    private fun setContainerColor(view: View, colorRes: Int) {
        view.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, colorRes))
    }

    private fun disableLoadMore() {
        ticketsAdapter?.loadMoreModule?.loadMoreEnd()
    }

    private fun failLoadMore() {
        // On page 1 there is nothing to roll back, so neither page nor the load-more state
        // changes; an initial failure is reported only by the toast.
        if (page > 1) {
            page--
            ticketsAdapter?.loadMoreModule?.loadMoreFail()
        }
    }

    private fun requestTickets() {
        // When offline, a toast is shown and a pending load-more is marked failed. No request is
        // sent and hideLoading is not called here.
        if (NetworkUtils.isDisconnected(mContext)) {
            ToastUtils.showLongWithAppContext(resources.getString(R.string.network_disconnected))
            failLoadMore()
            return
        }
        ReaderApi.getAccountTickets(
            type,
            page,
            object : SimpleResponseCallback<ZHResponse<AccountTicketsBean>>() {
                // Also reached from onSuccess when the response is not a success, so page rollback
                // and the toast apply in both cases.
                override fun onError(response: ZHResponse<AccountTicketsBean>?, errorCode: Int) {
                    hideLoadingView()
                    failLoadMore()
                    // The server's message is shown when it is non-empty; otherwise a fixed
                    // fallback text is shown.
                    val hasMessage = response?.message.isNullOrEmpty().not()
                    val message = if (hasMessage) {
                        response?.message ?: "获取卡劵失败，请稍后重试"
                    } else {
                        "获取卡劵失败，请稍后重试"
                    }
                    ToastUtils.showLongWithAppContext(message)
                }

                override fun onSuccess(response: ZHResponse<AccountTicketsBean>?, errorCode: Int) {
                    hideLoadingView()
                    // The loading view is hidden before checking the result, so it is removed on
                    // both success and failure.
                    if (isSuccess(response)) {
                        appendTickets(response!!.result)
                    } else {
                        onError(response, errorCode)
                    }
                }
            }
        )
    }

    private fun appendTickets(bean: AccountTicketsBean) {
        // A null list returns early and leaves load-more enabled.
        val list = bean.list ?: return
        if (!list.isEmpty()) {
            cards.addAll(list)
            ticketsAdapter?.setList(cards)
        }
        // A short page ends load-more. For example, with pageSize 10, receiving 7 items, or 0,
        // ends it, while 10 items keep it open. A null pageSize compares against 0, so load-more
        // never ends that way.
        if (list.size < (bean.pageSize ?: 0)) {
            disableLoadMore()
        }
    }

    interface CouponSelectListener {
        fun onCouponSelected(dialog: Dialog?, id: Int, name: String?)
    }

    fun getLayoutId(): Int = R.layout.dialog_check_coupons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(getLayoutId(), 2, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
    }

    /**
     * Puts the dialog at the bottom, using the bottom-sheet animation, full screen width and a
     * height of 372 scaled by density. It returns early if the dialog or its window is absent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = getDialog() ?: return
        if (dialog.window == null) {
            return
        }
        val window = dialog.window!!
        val windowParams = window.attributes
        windowParams.windowAnimations = com.google.android.material.R.style.Animation_Design_BottomSheetDialog
        windowParams.gravity = Gravity.BOTTOM
        windowParams.width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
        windowParams.height = DisplayUtils.scaleIntByAppDensity(372)
        val dialogWindow = dialog.window!!
        // Writes the modified attributes back to the same window so the changes take effect.
        dialogWindow.attributes = windowParams
    }
}
