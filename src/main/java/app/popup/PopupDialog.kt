/*
 * Shows a centered, full-width dialog with one book's cover and a claim image, both taken from
 * popup book data and operation-window data. On the first show, onCreate inflates the layout and
 * wires the views, and then show() sizes the window, plays the entry animation and reports the
 * exposure. The close button dismisses the dialog and tracks "close". The claim image dismisses
 * the dialog, opens the book at its last read chapter and tracks "getRead". Rapid repeat clicks
 * are dropped, but every click is still passed to the auto-track helper.
 */
package app.popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.net.api.ReaderApi
import app.popup.action.PopupTracker
import app.reader.page.BookOpener
import app.startup.BookSyncManager
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton

/**
 * The activity is kept public because the claim click uses it to open the book after this dialog
 * has been dismissed.
 */
class PopupDialog(

    val activity: Activity,

    private val bookData: PopupBookData?,

    private val windows: OperationWindows?

) : CustomDialog(activity, R.style.MyDialog),

    View.OnClickListener {

    /**
     * All four views stay null until initViews runs from onCreate, so every use goes through a
     * safe call.
     */
    private var coverImage: ImageView? = null
    private var closeButton: FilterImageButton? = null
    private var contentLayout: RelativeLayout? = null
    private var claimButton: ImageView? = null

    private fun openShownUrl() {
        // Posts only when the window has a non-empty shownUrl, so a missing or blank URL sends no
        // request.
        if (!TextUtils.isEmpty(windows?.shownUrl)) {
            ReaderApi.postChapterBuyAlt(windows?.shownUrl)
        }
    }

    /**
     * Flips the view in from edge-on (-90 degrees about Y) while it grows from half size to full
     * size; a null view plays nothing.
     */
    private fun animateIn(view: View?) {
        view?.let {
            ObjectAnimator.ofFloat(it, "rotationY", -90f, 0f).apply {
                duration = 400
            }.also { animator ->
                val scaleX = ObjectAnimator.ofFloat(it, "scaleX", 0.5f, 1f).apply {
                    duration = 400
                }
                val scaleY = ObjectAnimator.ofFloat(it, "scaleY", 0.5f, 1f).apply {
                    duration = 400
                }
                AnimatorSet().apply {
                    // with() makes the rotation and both scales start together, so the three 400
                    // ms animations finish at the same moment.
                    play(animator).with(scaleX).with(scaleY)
                    start()
                }
            }
        }
    }

    private fun initViews() {
        coverImage = findViewById(R.id.iv_img)
        closeButton = findViewById(R.id.fb_close)
        contentLayout = findViewById(R.id.rl_content)
        claimButton = findViewById(R.id.iv_claim)

        closeButton?.setOnClickListener(this)
        claimButton?.setOnClickListener(this)

        loadCoverImage(coverImage, bookData?.coverUrl)
        loadClaimImage(claimButton, windows?.claimAllImg)
    }

    private fun loadClaimImage(view: ImageView?, url: String?) {
        ImageLoader.getInstance().loadImageWithPlaceholders(
            TelsaVoApp.mApp, view, url, 0, 0
        )
    }

    private fun loadCoverImage(view: ImageView?, url: String?) {
        ImageLoader.getInstance().loadRoundedImage(TelsaVoApp.mApp, view, url, 4)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // A fast repeat click skips the action but is still reported to auto-tracking before
        // returning.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view?.id) {
            R.id.fb_close -> {
                dismiss()
                PopupTracker.trackClick("close", windows, "")
            }
            R.id.iv_claim -> {
                dismiss()
                // When bookData is null, no book opens, but "getRead" is still tracked; the book
                // id then becomes the text "null", because toString runs on the null result.
                bookData?.let {
                    // Opens the book with source label "randomResult" and resumes at the chapter
                    // that BookSyncManager reports as last read for this book.
                    BookOpener.openBook(
                        activity, it.bookId, false, true,
                        "randomResult", null,
                        BookSyncManager.getLastReadChapterId(it), true
                    )
                }
                PopupTracker.trackClick("getRead", windows, bookData?.bookId.toString())
            }
        }
        // Every click that passes the fast-click check reaches here, whether or not its id matched
        // a branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_popup, 1)
        initViews()
    }

    override fun show() {
        // super.show() comes first because the first show runs onCreate, which sets contentLayout;
        // animating earlier would pass null and play nothing.
        super.show()
        animateIn(contentLayout)
        window?.setGravity(Gravity.CENTER)
        val params = window?.attributes
        // The width is set to the screen width and the decor padding is cleared so the dialog
        // spans edge to edge; reassigning attributes applies the change.
        params?.width = ScreenUtils.getScreenWidth(context)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params
        // This mutates the shared windows object before tracking, so the exposure event and any
        // later click event report pop_type 7.
        windows?.popType = 7
        openShownUrl()
        PopupTracker.trackExposure(windows)
    }
}
