/*
 * Shows a centered popup that recommends one book, taken from the recommendation inside the given
 * OperationIcon, and records views and taps on it. onCreate finds the views and fills in the name,
 * author, cover, a two-colour description and one tag view per comma-separated keyword, then
 * creates the exposure tracker. show sizes the window, posts the shown URL, sends a view event,
 * starts exposure reporting and suspends PopupVisibility until dismiss lifts it. While the dialog
 * is shown, an observer on the host activity's lifecycle cancels exposure tracking on pause and
 * restarts it on resume.
 */
package com.telsavo.reader.ui.read.dialog

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.net.bean.RecommendPopData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton

import app.exposure.DialogExposureTracker
import app.exposure.ExposureConfig
import app.exposure.ExposureDataManager
import app.net.api.ReaderApi
import app.ui.base.CustomDialog
import app.card.feed.ProtocolExecutor
import app.card.rank.BookOperationCache
import app.shelf.PopupVisibility
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import analytics.events.EventTracker

/**
 * icon may be null; the tracking methods then return early, and every other use goes through
 * null-safe calls.
 */
class ExitReaderDialog(var activity: Activity, var icon: OperationIcon?) :
    CustomDialog(activity, R.style.common_dialog_display_style), View.OnClickListener, LifecycleOwner {

    /**
     * Set from icon.recommend in bindData and again in loadRecommendData, and read later by the
     * click handlers.
     */
    var recommend: RecommendPopData? = null

    var bookNameView: TextView? = null
    var descriptionView: TextView? = null
    var authorNameView: TextView? = null
    var coverView: ImageView? = null
    var keywordsLayout: LinearLayout? = null
    var closeButton: FilterImageButton? = null
    var recommendLayout: RelativeLayout? = null
    /**
     * Returned by getLifecycle; it is separate from the activity lifecycle that lifecycleObserver
     * listens to.
     */
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    // Follows the host activity so exposure tracking pauses and resumes with it
    private val lifecycleObserver = object : LifecycleObserver {
        @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            pausePresenter()
        }

        @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Also runs right after addObserver in onStart when the activity is already resumed,
            // because the registry replays events up to its current state.
            loadRecommendData()
        }
    }

    private var presenter: DialogExposureTracker? = null

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun dismiss() {
        // Clears the suspension set at the end of show, so every dismissal path lifts it,
        // including the close and recommendation taps.
        PopupVisibility.getInstance().setSuspended(false)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createLayout(2131493076, 1)

        // initViews must run first so the views are found. bindData must come before
        // addKeywordTags because it sets recommend, which addKeywordTags reads.
        initViews()
        bindData()
        addKeywordTags()
        // Dialog.show runs onCreate before its own body continues, so loadRecommendData sees a
        // non-null presenter.
        initPresenter()
    }

    override fun onStart() {
        super.onStart()
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onStop() {
        super.onStop()
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
    }

    private fun initPresenter() {
        presenter = DialogExposureTracker(ExposureConfig.exposureInterval)
    }

    private fun initViews() {
        bookNameView = findViewById<View>(R.id.tvBookName) as TextView?
        descriptionView = findViewById<View>(R.id.tvDescription) as TextView?
        authorNameView = findViewById<View>(R.id.tvAuthorName) as TextView?
        coverView = findViewById<View>(R.id.imgBookCover) as ImageView?
        val tags = findViewById<View>(R.id.tvTags) as TextView?
        closeButton = findViewById<View>(R.id.imgBtnClose) as FilterImageButton?
        keywordsLayout = findViewById<View>(R.id.llKeywords) as LinearLayout?
        recommendLayout = findViewById<View>(R.id.rlRecommend) as RelativeLayout?
        
        closeButton?.setOnClickListener(this)
        // Both listeners lead to onClick, which tells them apart by view id.
        recommendLayout?.setOnClickListener(this)
    }

    private fun bindData() {
        recommend = icon?.recommend
        bookNameView?.text = recommend?.bookName
        authorNameView?.text = recommend?.authorName
        ImageLoader.getInstance().loadImageWithError(TelsaVoApp.mApp, coverView, recommend?.coverUrl, 2131231345, 6)

        bindDescription()
    }

    private fun bindDescription() {
        // With a null description the text is the label plus a trailing space, which has length 4.
        val description = "简介: ${recommend?.bookDescription ?: ""}"
        val spanned = SpannableString(description)
        val color1 = ColorDrawableUtils.getColor6(AdHostR.color.black)
        val color2 = ColorDrawableUtils.getColor6(2131099709)
        // Example: for "简介: abc" (length 7), the first span covers indices 0 to 3 and the second
        // covers 3 to 7, so the space after the colon gets the second colour.
        spanned.setSpan(ForegroundColorSpan(color1), 0, "简介:".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned.setSpan(ForegroundColorSpan(color2), "简介:".length, description.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        descriptionView?.setText(spanned)
    }

    private fun addKeywordTags() {
        // Returns without adding tags when recommend or keywords is null. split keeps empty
        // pieces, so "a,,b" gives three tags with an empty middle one, and "" gives one empty tag.
        // Duplicates are added as they are.
        val tags = recommend?.keywords?.split(",") ?: return
        for (tag in tags) {
            // Inflated with a null parent, so the root layout_* attributes in the XML are not
            // applied before addView.
            val tagView = LayoutInflater.from(context).inflate(2131493077, null)
            (tagView.findViewById<View>(R.id.tvKeyword) as TextView).text = tag
            keywordsLayout?.addView(tagView)
        }
    }

    override fun show() {
        // On the first call, super.show runs onCreate and onStart, so the views and presenter
        // exist before the window setup below.
        super.show()

        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.style_batch_download_dialog_anim)

        val params = window?.getAttributes()
        // Example: on a 1080 px wide screen the width is 907 px, and the height is 907 * 4 / 3 =
        // 1209 px plus the scaled value of 59.
        val wdithPx = (ScreenUtils.getScreenWidthPx(TelsaVoApp.mApp) * 0.840).toInt()
        params?.width = wdithPx
        params?.height = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 59) + wdithPx * 4 / 3
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params

        openShownUrl()
        // Sent on each show call, and skipped when icon is null.
        trackExposure(icon)
        // A lifecycle host delivers ON_RESUME to the observer added in onStart, now or on resume.
        if (activity !is LifecycleOwner) {
            loadRecommendData()
        }
        // Stays set until dismiss clears it.
        PopupVisibility.getInstance().setSuspended(true)
    }

    private fun openShownUrl() {
        // Null and empty URLs are skipped.
        if (!TextUtils.isEmpty(icon?.shownUrl)) {
            ReaderApi.postChapterBuyAlt(icon?.shownUrl)
        }
    }

    private fun loadRecommendData() {
        // Re-reads recommend from icon, then starts the tracker and sets its context before
        // reporting. With no recommendation the tracker is still started but nothing is reported.
        recommend = icon?.recommend
        presenter?.start()
        presenter?.setExposureContext(icon?.recommend?.chUniqueCharId ?: "", "", "specialRecommendBookExit")
        recommend?.let {
            presenter?.reportMapped(mutableListOf(it)) { book -> DialogExposureTracker.RecommendPopItem(book) }
        }
    }

    private fun trackExposure(icon: OperationIcon?) {
        if (icon == null) return

        val page = "specialRecommendBookExit"
        val properties = hashMapOf<String, Any?>()
        properties["experiment_id"] = icon.experimentId
        properties["experiment_user_group_id"] = icon.experimentUserGroupId
        properties["variable_id"] = icon.variableId
        // With no recommendation the book id is sent as an empty string.
        properties["book_id"] = icon.recommend?.bookId ?: ""
        EventTracker.trackView(TelsaVoApp.mApp, page, "", properties)
    }

    private fun trackClick(clickName: String, icon: OperationIcon?) {
        if (icon == null) return

        val properties = hashMapOf<String, String?>()
        properties["page_module"] = "specialRecommendBookExit"
        properties["click_name"] = clickName
        properties["book_recommend_type"] = recommend?.sourceType ?: ""
        // A null chUniqueCharId becomes an empty string. The final flag is true only for the
        // "read" click.
        EventTracker.trackRecommendClick(TelsaVoApp.mApp, recommend?.chUniqueCharId ?: "", "0", "book", "${recommend?.bookId}", "${recommend?.bookId}", null, null, properties, clickName == "read")
    }

    private fun pausePresenter() {
        presenter?.cancelTracking()
    }

    override fun onClick(view: View?) {
        // Returns early when ClickUtils reports a repeat click that came too fast.
        if (ClickUtils.isFastClick()) return

        when (view?.id) {
            R.id.imgBtnClose -> {
                trackClick("close", icon)

                dismiss()
            }
            R.id.rlRecommend -> {
                // Navigation, click tracking, recording and the operation save all read recommend
                // before dismiss, in that order.
                ProtocolExecutor.execute(activity, recommend?.jumpUrl)
                trackClick("read", icon)
                recordRecentBook()
                reportRecommendClick()

                dismiss()
            }
        }
    }

    private fun recordRecentBook() {
        recommend?.let { 
            // Skipped when recommend is null. bookId is converted to Long for the exposure record.
            ExposureDataManager.recordExposure(it.isCH, it.bookId.toLong(), it.chUniqueCharId)
        }
    }

    private fun reportRecommendClick() {
        val operationCacheHelper = BookOperationCache
        // A missing recommendation or book id falls back to 0L.
        val operation = operationCacheHelper.createOperation("", "specialRecommendBookExit", recommend?.bookId?.toLong() ?: 0L, recommend?.sourceType)
        operationCacheHelper.saveOperation(operation)
    }
}
