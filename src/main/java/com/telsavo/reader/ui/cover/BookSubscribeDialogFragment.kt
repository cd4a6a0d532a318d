/*
 * Shows a bottom-anchored purchase dialog for a book, filled from a consume preview that the
 * hosting activity supplies through BookDetailView. onAttach keeps the host as callback.
 * onCreateView binds views, listeners and the presenter, then passes the book id argument to the
 * presenter. onViewCreated pulls the preview from the host and hands it to the presenter,
 * dismissing when there is none. As a ConsumePreviewView, the fragment fills its text fields from
 * a ConsumePreviewDisplay, asks the host to reload, shows toasts or dismisses itself;
 * onDestroyView clears the presenter's view.
 */
package com.telsavo.reader.ui.cover

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import app.rank.ConsumePreviewDisplay
import app.reader.consume.batch.BatchOrderModelImpl
import app.reader.consume.batch.BookDetailView
import app.reader.consume.batch.ConsumePreviewPresenter
import app.reader.consume.batch.ConsumePreviewView
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util5.NetworkUtils
import app.util4.ScreenUtils
import app.toast.ToastUtils

class BookSubscribeDialogFragment : BaseDialogFragment(), ConsumePreviewView {
    /**
     * Auto-buy toggle: clicking it flips the presenter's flag and swaps between the selected and
     * unselected drawables.
     */
    var checkIcon: ImageView? = null

    var bottomBar: View? = null

    var titleText: TextView? = null

    var confirmButton: TextView? = null

    var authorText: TextView? = null

    var priceText: TextView? = null

    var wordCountText: TextView? = null

    var discountText: TextView? = null

    var balanceText: TextView? = null

    var chapterCountText: TextView? = null

    var payButton: TextView? = null

    var couponButton: ImageView? = null

    /**
     * Each fragment instance creates its own presenter; attachPresenter sets its view and
     * onDestroyView clears it.
     */
    private val presenter: ConsumePreviewPresenter = ConsumePreviewPresenter(BatchOrderModelImpl())
    /**
     * Host activity when it implements BookDetailView, otherwise null; in that case getBook
     * returns null and loadPreview dismisses the dialog.
     */
    private var callback: BookDetailView? = null

    /**
     * Gate before buying: returns false without a context, and shows the network error toast and
     * returns false when offline, so confirmSubscribe stops without dismissing.
     */
    override fun isPreviewVisible(): Boolean {
        val context = mContext ?: return false
        if (NetworkUtils.isConnected(context)) {
            return true
        }
        ToastUtils.showLongWithAppContext(context.resources.getString(R.string.net_error))
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? BookDetailView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPreview()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = createView(getLayoutId(), 0, container)
        // Views must be bound first, because the listener setup and the bottom bar styling skip
        // any field that is still null.
        bindViews(view)
        bindClickListeners()
        attachPresenter()
        readBookIdArgument()
        return view
    }

    /**
     * Turns the dialog window into a full-screen-width, wrap-content panel at the bottom with the
     * alpha animation, cancellable by back or by an outside touch, with key events routed to this
     * fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        val windowParams = window.attributes
        if (windowParams != null) {
            windowParams.windowAnimations = R.style.MyAlphaDialog
            windowParams.gravity = Gravity.BOTTOM
            windowParams.width = ScreenUtils.getScreenWidthPx(TelsaVoApp.mApp)
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window.setAttributes(windowParams)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnKeyListener(this)
    }

    /**
     * Every exit path calls trackViewOnClick exactly once, including a null view; all targets
     * except the auto-buy toggle ignore fast repeated taps.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(null)
            return
        }
        when (v.id) {
            R.id.iv_cancel -> {
                // The flag is read back after setting, so the icon shows whatever the presenter
                // actually holds.
                presenter.setAutoBuyFlag(!presenter.isAutoBuyEnabled())
                updateCheckIcon(presenter.isAutoBuyEnabled())
            }

            R.id.ll_checked -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);return
                }
                confirmSubscribe()
            }

            R.id.tv_chapter_name -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);return
                }
                // The pay button starts a recharge through the presenter.
                presenter.onRechargeClick(mContext)
            }

            R.id.imageView4 -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);return
                }
                // The coupon image opens the help page.
                presenter.openHelpPage(mContext)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clearView()
    }

    override fun getBook(): Book? {
        return callback?.getBook()
    }

    private fun readBookIdArgument() {
        // A missing argument yields -1, the same default newInstance stores for a null id.
        val bookId = arguments?.getInt(ARG_BOOK_ID, -1) ?: -1
        presenter.setBookId(bookId)
    }

    private fun bindClickListeners() {
        checkIcon?.setOnClickListener(this)
        bottomBar?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        couponButton?.setOnClickListener(this)
    }

    private fun attachPresenter() {
        applyBottomBarStyle()
        presenter.setView(this)
    }

    /**
     * Runs from onViewCreated, so the text fields are already bound when the preview is displayed.
     * Without a preview from the host, the dialog dismisses and nothing is tracked.
     */
    private fun loadPreview() {
        val preview = callback?.getConsumePreview()
        if (preview == null) {
            dismiss();return
        }
        presenter.bindConsumePreview(preview)
        presenter.trackRankOrderShow(mContext)
    }

    private fun bindViews(root: View) {
        checkIcon = root.findViewById(R.id.iv_cancel)
        bottomBar = root.findViewById(R.id.ll_buy_item)
        root.findViewById<TextView>(2131300080)
        titleText = root.findViewById(R.id.tv_sequelBook)
        confirmButton = root.findViewById(R.id.ll_checked)
        authorText = root.findViewById(R.id.tv_publish_name)
        priceText = root.findViewById(R.id.tv_price_num)
        wordCountText = root.findViewById(R.id.tv_width_num)
        discountText = root.findViewById(R.id.tv_off_price)
        balanceText = root.findViewById(R.id.number_0)
        chapterCountText = root.findViewById(R.id.number_1)
        payButton = root.findViewById(R.id.tv_chapter_name)
        couponButton = root.findViewById(R.id.imageView4)
    }

    /**
     * Offline taps leave the dialog open. Otherwise the dialog is dismissed before the presenter
     * handles the download, and mContext is still passed afterwards.
     */
    private fun confirmSubscribe() {
        if (!isPreviewVisible()) return
        dismiss()
        presenter.onDownloadClick(mContext)
    }

    /**
     * Asks the host to reload its data, passing false.
     */
    override fun refreshBalance() {
        callback?.loadAll(false)
    }

    override fun closePage() {
        dismiss()
    }

    /**
     * Copies each display field into its text view and refreshes the toggle from the presenter's
     * flag, so a rebind keeps the icon consistent.
     */
    override fun bindConsumePreview(bean: ConsumePreviewDisplay) {
        titleText?.text = bean.getPriceSummary()
        authorText?.text = bean.getNeedPayUnitWithSpace()
        priceText?.text = bean.buildNeedPayText(mContext)
        wordCountText?.text = bean.getLeaveUnitText()
        discountText?.text = bean.getReadCoinSuffix()
        balanceText?.text = bean.getLeaveReadUnitText()
        chapterCountText?.text = bean.getLeaveReadUnitSuffix()
        payButton?.text = bean.getPreviewStatusDesc()
        updateCheckIcon(presenter.isAutoBuyEnabled())
    }

    override fun showMessage(message: String?) {
        ToastUtils.showLongWithAppContext(message)
    }

    /**
     * Gives the bottom bar a white rounded background with a 10-unit radius and a 1-unit light
     * stroke, both scaled to pixels. A missing bar, context or drawable leaves the background
     * unchanged.
     */
    private fun applyBottomBarStyle() {
        val bottomBar = bottomBar ?: return
        val context = context ?: return
        val radius = DisplayUtils.scaleIntToPx(context, 10)
        val strokeSize = DisplayUtils.scaleFloatToPxInt(context, 1f)
        val strokeColor =
            ColorDrawableUtils.getColorFromContext(context, R.color.color_eeeff1)
        val fillColor =
            ColorDrawableUtils.getColorFromContext(context, com.telsavo.reader.R.color.col_FFF)
        val drawable = ScreenUtils.createRoundedStrokeDrawable(
            radius, fillColor, strokeSize, strokeColor
        ) ?: return
        bottomBar.background = drawable
    }

    private fun updateCheckIcon(isEnabled: Boolean) {
        val imageView = checkIcon ?: return
        // For example, true shows read_selected and false shows read_select.
        val drawableId = if (isEnabled) R.drawable.read_selected else R.drawable.read_select
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, drawableId))
    }

    private fun getLayoutId(): Int = R.layout.fragment_book_subscribe

    companion object {
        private const val ARG_BOOK_ID = "bookId"

        /**
         * A null bookId is stored as -1, so readBookIdArgument always finds an int.
         */
        @JvmStatic
        fun newInstance(bookId: Int?): BookSubscribeDialogFragment {
            return BookSubscribeDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BOOK_ID, bookId ?: -1)
                }
            }
        }
    }
}
