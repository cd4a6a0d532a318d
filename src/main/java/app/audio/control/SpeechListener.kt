/*
 * No method returns a value, so leaving one unimplemented only drops that notification.
 */
package app.audio.control

/**
 * 朗读服务回调中的计时、加载、时长与停止通知。默认空实现，实现方只覆盖需要的部分。
 */
interface SpeechListener {
    fun onTick(time: Long) {}

    fun onTimerEnd(ended: Boolean) {}

    fun setLoading(loading: Boolean) {}

    fun setDuration(totalMs: Long) {}

    fun onSpeechStop() {}
}
