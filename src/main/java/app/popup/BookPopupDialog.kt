/*
 * Base dialog for the gift popups. onCreate builds the layout from getLayoutId, registers on
 * EventBus, finds the cover, close and action views, and creates a GiftClaimPresenter whose
 * listener can open a PopupDialog for a chosen book or close this one. show stretches the window
 * to screen width, passes shownUrl to ReaderApi when it is set, and logs an exposure. The action
 * button claims with the subclass's isReadMode; bookData and read are public so subclasses and
 * their callbacks can set what gets claimed.
 */
package app.popup

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.net.api.ReaderApi
import app.popup.action.GiftClaimPresenter
import app.popup.action.PopupTracker
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.view.FilterImageButton
import org.greenrobot.eventbus.EventBus

/**
 * 福利弹窗基类，目前共六种样式
 */
abstract class BookPopupDialog(val activity: Activity, val windows: OperationWindows?) :
    CustomDialog(activity, R.style.CustomDialogTheme), View.OnClickListener {

    var bookData: PopupBookData? = null
    var read = false
    private var coverImage: ImageView? = null
    private var closeButton: FilterImageButton? = null
    private var actionImage: ImageView? = null
    /**
     * Set only by initPresenter during onCreate; it is null before that, so claims made earlier do
     * nothing.
     */
    var presenter: GiftClaimPresenter? = null
        private set

    open fun getLayoutId(): Int = R.layout.bsdk_window_light

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(getLayoutId(), 1)
        // Registered here and unregistered in dismiss, so EventBus events such as the login event
        // reach subclasses only between onCreate and dismiss.
        EventBus.getDefault().register(this)
        bindViews()
        initPresenter()
    }

    fun initPresenter() {
        presenter = GiftClaimPresenter(activity, windows)
        presenter?.listener = (object : GiftClaimPresenter.ClaimListener {
            override fun onSelected(selected: PopupBookData?) {
                showBookPopup(selected, windows)
            }

            override fun dismiss() {
                this@BookPopupDialog.dismiss()
            }
        })
    }

    fun bindViews() {
        coverImage = findViewById(R.id.iv_cover)
        closeButton = findViewById(R.id.bf_close)
        actionImage = findViewById(R.id.iv_get_bk)
        closeButton?.setOnClickListener(this)
        actionImage?.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        val window = window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.zhdc_show_hide_windows)
        val params = window?.attributes
        // Width is set to the full screen and decor padding is removed, so the content spans edge
        // to edge; the params are written back afterwards to apply them.
        params?.width = ScreenUtils.getScreenWidth(context)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params
        openShownUrl()
        PopupTracker.trackExposure(windows)
    }

    fun setImages(cover: Bitmap, action: Bitmap) {
        coverImage?.setImageBitmap(cover)
        actionImage?.setImageBitmap(action)
    }

    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    fun openShownUrl() {
        if (!TextUtils.isEmpty(windows?.shownUrl)) {
            ReaderApi.postChapterBuyAlt(windows?.shownUrl)
        }
    }

    fun showBookPopup(book: PopupBookData?, windows: OperationWindows?) {
        PopupDialog(activity, book, windows).show()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // super.onClick runs before the fast-click check, so rapid taps skip only the handling
        // below.
        if (ClickUtils.isFastClick()) return

        when (v?.id) {
            R.id.bf_close -> {
                dismiss()
                PopupTracker.trackClick("close", windows, "")
            }
            R.id.iv_get_bk -> {
                // read records the mode that was used, so a later replay in onLoginEvent claims
                // the same way.
                read = isReadMode
                presenter?.claim(read, bookData, isReadMode)
                val action = if (isReadMode) "getRead" else "getAll"
                PopupTracker.trackClick(action, windows, bookData?.bookId.toString())
            }
        }
    }

    abstract val isReadMode: Boolean
}
