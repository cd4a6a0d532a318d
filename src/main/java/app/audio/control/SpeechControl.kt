/*
 * Declares the playback commands a speech service exposes: attaching or removing a SpeechView,
 * play, pause, resume, next, stop, jumping to a chapter offset, and voice choice.
 */
package app.audio.control

interface SpeechControl {
    fun removeView(speechView: SpeechView?)

    fun speakChapter(chapterIndex: Int?)

    fun setVoice(voiceName: String?)

    fun isPaused(): Boolean

    fun pause()

    fun resume()

    fun isPlaying(): Boolean

    fun next()

    fun stop()

    fun jumpTo(bookId: Int?, chapterId: Int?, offset: Int)

    fun reload()

    fun stopService()

    fun setChapterIndex(chapterIndex: Int?)

    fun setView(speechView: SpeechView?)
}
