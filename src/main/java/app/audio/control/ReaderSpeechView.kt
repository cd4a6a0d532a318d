package app.audio.control

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.account.session.BaseView

/**
 * Reader view contract during speech. The fragment manager is non-null while the activity may be
 * null, and the read duration is read-only.
 */
interface ReaderSpeechView : BaseView {
    fun getHostFragmentManager(): FragmentManager

    fun getActivity(): Activity?

    fun showAlertDialog(title: String, message: String)

    fun setBrightness(progress: Int)

    fun setTextSize(progress: Int)

    fun setFontSize(textSizeSp: Int)

    fun setPageTurnMode(position: Int)

    fun setNightMode(checked: Boolean)

    fun setAutoPlay(checked: Boolean)

    fun getReadDuration(): Long

    fun showToast(message: String?)

    fun showLoading(message: String?)

    fun hideLoading()

    fun showError(error: String?)

    fun showTip(msg: String?)

    fun setLoadingVisible(visible: Boolean)

    fun updateChapterProgress(sequence: Int, totalChapters: Int, isLoading: Boolean, title: String)

    fun onPlayStateChanged(state: SpeechView.SpeechState)
}
