package app.audio.control

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.account.session.BaseView

/**
 * Reader view contract during speech. fragmentManager is non-null while activity may be null, and
 * readDuration is read-only.
 */
interface ReaderSpeechView : BaseView {
    val fragmentManager: FragmentManager

    val activity: Activity?

    fun showAlertDialog(title: String, message: String)

    fun setBrightness(progress: Int)

    fun setTextSize(progress: Int)

    fun setFontSize(textSizeSp: Int)

    fun setPageTurnMode(position: Int)

    fun setNightMode(checked: Boolean)

    fun setAutoPlay(checked: Boolean)

    val readDuration: Long

    fun showToast(message: String)

    fun showLoading(message: String)

    fun hideLoading()

    fun showError(error: String)

    fun showTip(msg: String)

    fun setLoadingVisible(visible: Boolean)

    fun updateChapterProgress(sequence: Int, totalChapters: Int, isLoading: Boolean, title: String)

    fun onPlayStateChanged(state: SpeechView.SpeechState)
}
