/*
 * A base for banner card modules that switches between three areas: a container supplied by the
 * subclass, a loading layout and a content layout used for errors. onViewCreated must run first to
 * look up these views. Each state callback after that sets all three visibilities together, and a
 * view that was not found is skipped.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telsavo.reader.R
import app.card.feed.CardModule
import app.login.FavLoadingHelper

abstract class BaseBannerModule(context: Context) : CardModule(context) {
    var container: ViewGroup? = null
    var loadingLayout: LinearLayout? = null
    var contentLayout: ConstraintLayout? = null
    var textView: TextView? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass decides which view holds the banner.
        container = findContainer()
        val loadingLayout = view?.findViewById<LinearLayout>(R.id.loading_layout)
        val contentFrameLayout = view?.findViewById<ConstraintLayout>(R.id.content)
        this.loadingLayout = loadingLayout
        contentLayout = contentFrameLayout
        // Starts the loading display inside the loading layout as soon as the view exists.
        FavLoadingHelper.showFavLoadingIn(context, loadingLayout)
    }

    abstract fun findContainer(): ViewGroup?

    override fun onLoading() {
        // INVISIBLE, unlike GONE, keeps the container's space in the layout while it is hidden.
        container?.visibility = View.INVISIBLE
        loadingLayout?.visibility = View.VISIBLE
        contentLayout?.visibility = View.GONE
    }

    override fun onDisabled() {
        container?.visibility = View.INVISIBLE
        loadingLayout?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
    }

    override fun onLoaded() {
        container?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
    }

    override fun onError(msg: String?) {
        container?.visibility = View.INVISIBLE
        loadingLayout?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
        // An empty or null message keeps the previous text; textView is not set in this class, so
        // a subclass must assign it for the message to appear.
        if (!msg.isNullOrEmpty()) {
            textView?.text = msg
        }
    }
}
