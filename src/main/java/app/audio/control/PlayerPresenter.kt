package app.audio.control

/**
 * Actions of the full-screen listening page (ActivitySpeech), one per button, plus its life cycle.
 */
interface PlayerPresenter {
    fun onCreate()

    fun onResume()

    fun onDestroy()

    fun restoreState(bookId: Int, chapterId: Int, wordPosition: Int)

    fun refreshPlayer()

    fun pause()

    fun resume()

    fun stop()

    fun seekTo(offset: Int)

    fun skipForward()

    fun skipBackward()

    fun download()

    fun showMoreMenu()

    fun openCatalogue()

    fun addToShelf()

    fun openComment()

    fun openOriginal()

    fun showSpeedDialog()

    fun openVoiceSelector()

    fun showVoiceDialog()

    fun showSpeechOptions()
}
