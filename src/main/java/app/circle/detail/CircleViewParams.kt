/*
 * Bundles the collaborators a circle detail screen needs into one object that is built once and
 * then passed around. The constructor fixes the styler, account, event, click, image, binder and
 * dispatcher objects along with the page size. The root view, the three listener slots and the
 * popup source start as null and are filled in later through their setters, so callers of those
 * getters must handle null until setup has run.
 */
package app.circle.detail

import android.app.Activity
import android.content.Context
import android.view.View

import app.account.session.AccountService
import app.account.session.EventSink
import app.circle.post.listener.ItemSource
import app.circle.post.listener.PostActionListener

class CircleViewParams(
    context: Context?,
    private val resWrapParams: ChapterItemStyler,
    private val loginModel: AccountService,
    private val eventBusModel: EventSink,
    private val sensors: CircleClickListener,
    private val imageLoader: ImageLoadHelper,
    private val postViewDeal: PostItemBinder,
    private val attentionFunction: CircleActionDispatcher,
    private val pageSize: Int,
    private var enabled: Boolean = false
) {
    /**
     * Resolved once with a safe cast, so it is null when the context is null or is not an
     * Activity, such as an application context; callers of getActivity must null-check.
     */
    private val activity: Activity? = context as? Activity
    /**
     * Null until setRootView is called; nothing else in this class assigns it.
     */
    private var rootView: View? = null
    private var headerSlot: PostActionListener? = null
    private var sideSlot: PostActionListener? = null
    private var footerSlot: PostActionListener? = null
    private var popup: ItemSource? = null

    // getters
    fun getAttentionFunction(): CircleActionDispatcher {
        return attentionFunction

    }
    fun getActivity(): Activity? {
        return activity

    }
    fun getEventBusModel(): EventSink {
        return eventBusModel

    }
    fun getRootView(): View? {
        return rootView

    }
    fun getSensors(): CircleClickListener {
        return sensors

    }
    fun getImageLoader(): ImageLoadHelper {
        return imageLoader

    }
    fun getLoginModel(): AccountService {
        return loginModel

    }
    fun getHeaderSlot(): PostActionListener? {
        return headerSlot

    }
    fun getSideSlot(): PostActionListener? {
        return sideSlot

    }
    fun getFooterSlot(): PostActionListener? {
        return footerSlot

    }
    fun getPopup(): ItemSource? {
        return popup

    }
    fun getPostViewDeal(): PostItemBinder {
        return postViewDeal

    }
    fun getResWrapParams(): ChapterItemStyler {
        return resWrapParams

    }
    fun getPageSize(): Int {
        return pageSize

    }
    /**
     * Reports the value given to the constructor, false by default.
     */
    fun getEnabled(): Boolean {
        return enabled
    }

    // setters
    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    fun setEnabled(enabled: Boolean) {
        // 空实现，不改变 enabled
    }

    fun setHeaderSlot(headerSlot: PostActionListener?) {
        this.headerSlot = headerSlot
    }

    fun setSideSlot(sideSlot: PostActionListener?) {
        this.sideSlot = sideSlot
    }

    fun setFooterSlot(footerSlot: PostActionListener?) {
        this.footerSlot = footerSlot
    }

    fun setPopup(popup: ItemSource?) {
        this.popup = popup
    }

}
