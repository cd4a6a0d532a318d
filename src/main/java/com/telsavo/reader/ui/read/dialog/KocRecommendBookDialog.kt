/*
 * Shows a centered popup made of a single operation image and a close button, and records views
 * and taps for the given OperationIcon. onCreate finds the two views, starts loading icon.imageUrl
 * into the image and creates the exposure tracker. show sizes the window, sends a view event and
 * starts exposure reporting for the icon itself. An observer on the host activity's lifecycle
 * cancels tracking on pause and restarts it on resume. Tapping the image opens icon.pageJumpInfo,
 * logs the click, stops tracking and saves an operation before dismissing.
 */
package com.telsavo.reader.ui.read.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton

import app.exposure.DialogExposureTracker
import app.exposure.ExposureConfig
import app.image.BitmapTarget
import app.ui.base.CustomDialog
import app.card.feed.ProtocolExecutor
import app.card.rank.BookOperationCache
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import analytics.events.EventTracker

/**
 * Uses the same window sizing and lifecycle wiring as ExitReaderDialog, but reports the icon
 * rather than a nested recommendation.
 */
class KocRecommendBookDialog(var activity: Activity, var icon: OperationIcon?) : 
    CustomDialog(activity, R.style.common_dialog_display_style), View.OnClickListener, LifecycleOwner {
    var coverView: ImageView? = null
    var closeButton: FilterImageButton? = null
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    // Follows the host activity so exposure tracking pauses and resumes with it
    private val lifecycleObserver = object : LifecycleObserver {
        @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            pausePresenter()
        }

        @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Also runs right after addObserver in onStart when the activity is already resumed.
            loadRecommendData()
        }
    }

    private var presenter: DialogExposureTracker? = null

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createLayout(2131493099, 1)

        initViews()

        loadCover()

        // Dialog.show runs onCreate first, so the presenter exists when show calls
        // loadRecommendData.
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
        coverView = findViewById<View>(R.id.imgRecommend) as ImageView?
        closeButton = findViewById<View>(R.id.imgBtnClose) as FilterImageButton?
        
        coverView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    override fun show() {
        super.show()

        setCanceledOnTouchOutside(false);
        window?.setGravity(Gravity.CENTER);
        window?.setWindowAnimations(R.style.style_batch_download_dialog_anim);

        val wlManager = window?.getAttributes();
        // Example: a 720 px screen gives a width of 604 px, and a height of 604 * 4 / 3 = 805 px
        // plus the scaled value of 59.
        val wdithPx = (ScreenUtils.getScreenWidthPx(TelsaVoApp.mApp) * 0.840).toInt();
        wlManager?.width = wdithPx;
        wlManager?.height = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 59) + wdithPx * 4 / 3;
        window?.getDecorView()?.setPadding(0, 0, 0, 0);
        window?.setAttributes(wlManager);

        trackExposure(icon)
        // Called on every show, whatever the host type. With a LifecycleOwner host the observer
        // can also call it on resume.
        loadRecommendData()
    }

    private fun loadCover() {
        ImageLoader.getInstance().loadIntoTarget(TelsaVoApp.mApp, icon?.imageUrl, 2131231331, object : BitmapTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bitmap is set only when ClickUtils accepts it; otherwise coverView keeps its
                // current content.
                if (ClickUtils.isValidBitmap(resource)) {
                    coverView?.setImageBitmap(resource)
                }
            }
        })
    }

    private fun loadRecommendData() {
        presenter?.start()
        // The context carries the page name only, with empty ids.
        presenter?.setExposureContext("", "", "recommendBookExit")
        icon?.let {
            presenter?.reportMapped(mutableListOf(it)) { book -> DialogExposureTracker.OperationIconItem(book) }
        }
    }

    private fun trackExposure(icon: OperationIcon?) {
        icon?: return

        val page = "recommendBookExit"
        val properties = hashMapOf<String, Any?>()
        properties["experiment_id"] = icon.experimentId
        properties["experiment_user_group_id"] = icon.experimentUserGroupId
        properties["variable_id"] = icon.variableId
        // A bookId of 0 or less is sent as an empty string; for example, 0 gives "" and 42 gives
        // 42.
        properties["book_id"] = icon.bookId.takeIf { it > 0L } ?: ""
        EventTracker.trackView(TelsaVoApp.mApp, page, "", properties)
    }

    private fun trackClick(clickName: String, icon: OperationIcon?) {
        icon ?: return

        val properties = hashMapOf<String, Any?>()
        properties["experiment_id"] = icon.experimentId
        properties["experiment_user_group_id"] = icon.experimentUserGroupId
        properties["variable_id"] = icon.variableId
        properties["book_id"] = icon.bookId.takeIf { it > 0L } ?: ""
        EventTracker.trackClick(TelsaVoApp.mApp, clickName, "recommendBookExit", "", properties)

        // A positive bookId also sends a book click event, on top of the general click event.
        if (icon.bookId > 0L) {
            EventTracker.trackBookClick(context, "", icon.bookId.toString(), "recommendBookExit", "", 0, 0, "", "", "")
        }
    }

    private fun pausePresenter() {
        presenter?.cancelTracking()
    }

    override fun onClick(view: View?) {
        if (ClickUtils.isFastClick()) return

        when (view?.id) {
            R.id.imgBtnClose -> {
                trackClick("close", icon)

                // Both branches cancel tracking explicitly before dismiss.
                pausePresenter()
                dismiss()
            }
            R.id.imgRecommend -> {
                ProtocolExecutor.execute(activity, icon?.pageJumpInfo)
                trackClick("bookDetail", icon)

                pausePresenter()
                reportExposure(icon)
                dismiss()
            }
        }
    }

    private fun reportExposure(icon: OperationIcon?) {
        val operationCacheHelper = BookOperationCache
        // A null icon records -1L as the book id.
        val operation = operationCacheHelper.createOperation("", "recommendBookExit", icon?.bookId ?: -1L, icon?.sourceType)
        operationCacheHelper.saveOperation(operation)
    }
}
