/*
 * Shows a looping loading spinner in a layout that contains ll_fav_loading and fav_logo_loading,
 * looked up in either an activity or a parent view. Both entry points check isLoadingShown first,
 * so calling them again while the spinner is displayed and animating does not restart it.
 * Otherwise they set both backgrounds, size the FrameAnimationView to 35 and start the progress
 * animation.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.telsavo.reader.R
import com.telsavo.reader.view.FrameAnimationView

object FavLoadingHelper {

    fun startLoadingAnimation(context: Context?, view: View?) {
        if (context != null && view != null) {
            val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_large_loading)
            // INFINITE repeat keeps the animation running until it is cleared on the view.
            loadingAnimation.repeatCount = Animation.INFINITE
            view.startAnimation(loadingAnimation)
        }
    }

    @JvmStatic
    fun showFavLoading(activity: Activity?) {
        if (activity == null) return

        val categoryLoadingView = activity.findViewById<View>(R.id.ll_fav_loading)
        // Both ids must exist in the activity's layout, and the cast throws if fav_logo_loading is
        // absent or is not a FrameAnimationView.
        val loadingImageView = activity.findViewById<View>(R.id.fav_logo_loading) as FrameAnimationView

        if (!isLoadingShown(activity, categoryLoadingView, loadingImageView)) {
            categoryLoadingView.setBackgroundResource(R.drawable.bg_loading_large_bg)
            loadingImageView.setBackgroundResource(R.drawable.icon_pic_loading_white_large)
            loadingImageView.viewWidth = 35
            loadingImageView.viewHeight = 35
            startLoadingAnimation(activity, loadingImageView)
        }
    }

    @JvmStatic
    fun showFavLoadingIn(context: Context?, parentView: View?) {
        if (context == null || parentView == null) return

        val categoryLoadingView = parentView.findViewById<View>(R.id.ll_fav_loading)
        // The same ids and cast requirement apply within parentView.
        val loadingImageView = parentView.findViewById<View>(R.id.fav_logo_loading) as FrameAnimationView

        if (!isLoadingShown(context, categoryLoadingView, loadingImageView)) {
            categoryLoadingView.setBackgroundResource(R.drawable.bg_loading_large_bg)
            loadingImageView.setBackgroundResource(R.drawable.icon_pic_loading_white_large)
            loadingImageView.viewWidth = 35
            loadingImageView.viewHeight = 35
            startLoadingAnimation(context, loadingImageView)
        }
    }

    fun isLoadingShown(context: Context, view: View?, frameAnimationView: FrameAnimationView?): Boolean {
        // Drawables are compared by constantState, so separate loads of the same resource match.
        // The container background, the image background and a running animation must all hold,
        // and a missing view or background fails the check.
        return view?.background?.constantState == ContextCompat.getDrawable(context, R.drawable.bg_loading_large_bg)?.constantState &&
                frameAnimationView?.background?.constantState == ContextCompat.getDrawable(context, R.drawable.icon_pic_loading_white_large)?.constantState &&
                frameAnimationView?.animation != null
    }
}
