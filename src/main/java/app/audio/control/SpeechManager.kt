/*
 * Holds one process-wide text-to-speech setup. It keeps the speed and speaker choice in AppPrefs,
 * configures the SDK SpeechSynthesizer from them, and runs a sleep countdown. Callers get the
 * instance through getInstance and must call initSynthesizer before pause, stop or live parameter
 * changes have any effect. release drops the engine, after which those calls do nothing again.
 * Timer progress and expiry go to whatever SpeechListener is set at the moment each callback
 * fires.
 */
package app.audio.control

import android.content.Context
import android.media.AudioManager
import android.os.CountDownTimer
import android.text.TextUtils
import app.speech.v2.OfflineResource
import app.util4.AppPrefs
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import java.io.File

class SpeechManager {
    private val appId: String = "YOUR_APP_ID"
    private val apiKey = "YOUR_API_KEY"
    private val secretKey = "YOUR_SECRET_KEY"
    private val authSn = "YOUR_AUTH_SN"
    private var synthesizer: SpeechSynthesizer? = null

    // 默认语速为 5
    private var speed: Int = 5
    /**
     * This is read at each timer callback, so replacing it or clearing it in reset changes who
     * receives ticks from a countdown already running.
     */
    private var listener: SpeechListener? = null

    private var timer: CountDownTimer? = null
    /**
     * Holds the label of the option passed to setTimer, and is cleared when the countdown finishes
     * or on reset.
     */
    private var timerLabel: String? = null

    companion object {
        /**
         * The map is built when the class is first loaded and reads strings from TelsaVoApp.mApp,
         * so that application object must exist before SpeechManager is first touched. Ids outside
         * 10 to 16 have no name.
         */
        private val speakerNames = mapOf(
            10 to TelsaVoApp.mApp.getString(R.string.speech_speaker_10),
            11 to TelsaVoApp.mApp.getString(R.string.speech_speaker_11),
            12 to TelsaVoApp.mApp.getString(R.string.speech_speaker_12),
            13 to TelsaVoApp.mApp.getString(R.string.speech_speaker_13),
            14 to TelsaVoApp.mApp.getString(R.string.speech_speaker_14),
            15 to TelsaVoApp.mApp.getString(R.string.speech_speaker_15),
            16 to TelsaVoApp.mApp.getString(R.string.speech_speaker_16)
        )

        /**
         * Maps each label to a duration in milliseconds; for example 15分钟 is 15 × 60 × 1000 =
         * 900000. The zero entry means no countdown.
         */
        private val timerOptions = mapOf(
            "不开启" to 0L,
            "15分钟" to 15 * 60 * 1000L,
            "30分钟" to 30 * 60 * 1000L,
            "60分钟" to 60 * 60 * 1000L,
            "90分钟" to 90 * 60 * 1000L
        )

        @JvmStatic
        fun getInstance(): SpeechManager {
            return SingletonHolder.INSTANCE
        }
    }

    private object SingletonHolder {
        val INSTANCE = SpeechManager()
    }

    init {
        val mode = TtsMode.OFFLINE
        loadPreferences()
    }

    fun loadPreferences() {
        // 从 AppPrefs 读取保存的语速
        speed = AppPrefs.getSpeechSpeed()
        val sexType = AppPrefs.getSpeechSexDefault()

        // 规范化 ID
        normalizeSpeakerId(sexType)
    }

    /**
     * Ids of 10 and above pass through unchanged and are not saved. Lower ids map 0→12, 1→11, 3→10
     * and 4→16, and any other id, such as 2 or a negative, maps to 11. The result is saved before
     * it is returned, so even a plain name lookup can rewrite the stored speaker.
     */
    fun normalizeSpeakerId(id: Int): Int {
        // ID 已经 >= 10 时直接返回
        if (id >= 10) return id

        // 旧 ID 映射为新 ID 并保存
        val newId = when (id) {
            0 -> 12
            1 -> 11
            3 -> 10
            4 -> 16
            else -> 11
        }
        AppPrefs.setSpeechSex(newId)
        return newId
    }

    fun getTimerOptionLabels(): List<String> {
        return timerOptions.keys.toList()
    }

    fun getTimerLabel(): String? {
        return timerLabel
    }

    fun getSpeakerId(): Int {
        return AppPrefs.getSpeechSexDefault()
    }

    fun getSpeakerName(): String? {
        return getSpeakerNameById(AppPrefs.getSpeechSexDefault())
    }

    /**
     * Example: id 3 normalizes to 10, which is saved, and the name for 10 is returned. Id 17
     * passes through unchanged and yields null.
     */
    fun getSpeakerNameById(id: Int): String? {
        val normalizedId = normalizeSpeakerId(id)
        return speakerNames[normalizedId]
    }

    fun findSpeakerIdByName(name: String?): Int? {
        return speakerNames.entries.find { it.value == name }?.key
    }

    fun getSpeed(): Int = speed

    fun getSavedSpeakerId(): Int {
        return AppPrefs.getSpeechSexDefault()
    }

    /**
     * Returns null when there is no context or when any setup step throws. The speed comes from
     * the current field and the speaker model from AppPrefs.
     */
    fun initSynthesizer(context: Context?): SpeechSynthesizer? {
        if (context == null) return null

        try {
            synthesizer = SpeechSynthesizer.getInstance()
            synthesizer?.let { synth ->
                synth.setContext(context)

                // 参数设置
                synth.setAppId(appId)
                synth.setApiKey(apiKey, secretKey)

                // 设置语速
                synth.setParam(SpeechSynthesizer.PARAM_SPEED, speed.toString())

                // 设置音频流
                synth.setAudioStreamType(AudioManager.STREAM_MUSIC)

                // 授权码
                synth.setParam(SpeechSynthesizer.PARAM_AUTH_SN, authSn)

                // 设置离线资源
                applyModelFiles(synth)

                synth.initTts(TtsMode.OFFLINE)
            }
            return synthesizer
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun isFileExists(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

    fun applyModelFiles(synthesizer: SpeechSynthesizer) {
        val textModel = OfflineResource.getTextResourceFile()
        val speechModel = OfflineResource.getResourceFile(getSavedSpeakerId())

        // Both model paths must be non-empty and exist on disk; otherwise neither path is set.
        if (isFileExists(textModel) && isFileExists(speechModel)) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModel)
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModel)
        }
    }

    fun release() {
        synthesizer?.release()
        synthesizer = null
    }

    fun pause() {
        synthesizer?.pause()
    }

    fun stop() {
        synthesizer?.stop()
    }

    fun setListener(listener: SpeechListener?) {
        this.listener = listener
    }

    fun setSpeakerByName(name: String?) {
        findSpeakerIdByName(name)?.let {
            AppPrefs.setSpeechSex(it)
        }
    }

    /**
     * Saves the id as given, without normalizing it, and pushes it to the live engine if one
     * exists.
     */
    fun setSpeaker(speaker: Int) {
        AppPrefs.setSpeechSex(speaker)
        // 播放时实时更换发音人
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker.toString())
    }

    fun setSynthesizerListener(listener: SpeechSynthesizerListener?) {
        synthesizer?.setSpeechSynthesizerListener(listener)
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
        // 保存设置到 AppPrefs
        AppPrefs.setSpeechSpeed(speed)
        // 播放时实时更换语速
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, speed.toString())
    }

    fun startTimer(milliseconds: Long) {
        timer?.cancel()
        // Zero or a negative value means off: the listener gets onTimerEnd(true) at once and no
        // new countdown starts, although any earlier one was already cancelled above.
        if (milliseconds <= 0) {
            listener?.onTimerEnd(true)
            return
        }
        // Ticks every 1000 ms, so a 900000 ms option gives about 900 onTick2 calls before onFinish
        // reports onTimerEnd(false).
        timer = object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick2(millisUntilFinished)
            }

            override fun onFinish() {
                timerLabel = null
                listener?.onTimerEnd(false)
            }
        }.also { it.start() }
    }

    fun setTimer(option: String) {
        // Unknown labels are ignored. The 0 ms option still stores its label and triggers the
        // immediate onTimerEnd(true).
        timerOptions[option]?.let {
            timerLabel = option
            startTimer(it)
        }
    }

    fun reset() {
        timer?.cancel()
        listener = null
        timerLabel = null
    }

    interface SpeechListener {
        fun onTick2(millisUntilFinished: Long) {}
        fun onTimerEnd(value: Boolean) {}
    }
}
