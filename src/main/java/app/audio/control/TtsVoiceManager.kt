/*
 * Keeps a queue of offline speech voice files, downloads them one at a time, and reports start,
 * progress and finish to one weakly held callback. Requests come in through loadVoices, which uses
 * the server list or a saved choice, or through requestVoice. startDownload queues a name with its
 * URL, and startNextDownload runs the oldest entry. The download listener feeds
 * handleTaskProgress, which finalizes, cancels or reports progress. notifyFinished alone decides
 * whether the queue is idle. Shared state is the timbre list, the queue map and
 * currentDownloadUrl.
 */
package app.audio.control

import android.text.TextUtils
import androidx.annotation.StringRes
import app.speech.v2.OfflineResource
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs
import app.util4.FileUtils
import app.util5.NetworkUtils
import analytics.events.EventTracker
import app.toast.ToastUtils
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ExperimentData
import com.telsavo.reader.net.bean.SpeechVoiceConfBean
import com.telsavo.reader.net.bean.TimbreData
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import device.info.DeviceInfo
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 统一管理语音音色下载与切换。
 */
object TtsVoiceManager {

    /** 下载进度回调 */
    interface DownloadCallback {
        fun onStart(voiceName: String)
        fun onProgress(voiceName: String, progress: Int)
        fun onFinish(voiceName: String, success: Boolean)
    }

    /**
     * A failed or empty response falls back to the speaker already set in SpeechManager. A usable
     * list replaces and persists timbres, then queues the base model and the default voice.
     */
    private class VoiceConfCallback : SimpleResponseCallback<ZHResponse<SpeechVoiceConfBean>>() {
        override fun onSuccess(response: ZHResponse<SpeechVoiceConfBean>?, errorCode: Int) {
            if (!isSuccess(response)) {
                restoreSelectedVoice()
                return
            }
            val confBean = response?.result
            val timbreData = confBean?.timbreData
            if (timbreData.isNullOrEmpty()) {
                restoreSelectedVoice()
                return
            }
            timbres = timbreData as MutableList<TimbreData>
            saveTimbres(timbres)
            applyExperiment(confBean!!.experimentData)

            val foundDefault = timbres.find { it.isDefault }
            // Runs before startDownload so that on an idle queue the base model starts first and
            // the voice waits behind it; a list with no default entry only gets the model.
            ensureDefaultModel()
            if (foundDefault != null) {
                selectedVoice = foundDefault.name
                SpeechManager.getInstance().setSpeakerByName(foundDefault.name)
                startDownload(foundDefault.name)
            }
        }

        /**
         * Only a toast is shown; unlike a failed response in onSuccess, no fallback voice is
         * restored.
         */
        override fun onError(response: ZHResponse<SpeechVoiceConfBean>?, errorCode: Int) {
            ToastUtils.showLongWithAppContext(getResString(R.string.download_voice_error_desc))
        }
    }

    /**
     * Held weakly so the UI callback is not kept alive. Only the most recently set callback
     * receives events.
     */
    private var listener: WeakReference<DownloadCallback>? = null
    private var currentTask: DownloadTask? = null
    /**
     * Maps voice name to URL in insertion order, which is download order. The running entry stays
     * here until it finishes.
     */
    private val downloadingMap = LinkedHashMap<String, String>()

    /**
     * Non-empty while a download runs; the next entry is started only when this is null or empty.
     */
    private var currentDownloadUrl: String? = null
    private var selectedVoice: String? = null

    // 服务器下发的可选音色，默认放一套本地兜底
    private var timbres: MutableList<TimbreData> = mutableListOf()

    /**
     * Restores the list written by saveTimbres. With nothing saved, seven built-in voices are used
     * with none marked default, so default lookups find nothing until one is set.
     */
    init {
        val json = AppPrefs.getSpeechVoice()
        val list = TimbreData.toList(json)
        if (!list.isNullOrEmpty()) {
            timbres = list as MutableList<TimbreData>
        } else {
            timbres.add(
                    TimbreData(getResString(R.string.tts_gulanti), getVoiceUrl(getResString(R.string.tts_gulanti)), false))
            timbres.add(TimbreData(getResString(R.string.tts_caiyun_xiaxin),
                                   getVoiceUrl(getResString(R.string.tts_caiyun_xiaxin)), false))
            timbres.add(TimbreData(getResString(R.string.tts_zhi_xiaoqi),
                                   getVoiceUrl(getResString(R.string.tts_zhi_xiaoqi)), false))
            timbres.add(
                    TimbreData(getResString(R.string.tts_zhi_xiaomeng),
                               getVoiceUrl(getResString(R.string.tts_zhi_xiaomeng)), false))
            timbres.add(TimbreData(getResString(R.string.tts_zhi_chenxing),
                                   getVoiceUrl(getResString(R.string.tts_zhi_chenxing)), false))
            timbres.add(TimbreData(getResString(R.string.tts_zhi_wuji),
                                   getVoiceUrl(getResString(R.string.tts_zhi_wuji)), false))
            timbres.add(TimbreData(getResString(R.string.tts_chengli),
                                   getVoiceUrl(getResString(R.string.tts_chengli)), false))
        }
    }

    /**
     * 从服务器拉取音色列表并按配置下载；是与后台接口联动的入口。
     */
    fun loadVoices(listener: DownloadCallback) {
        setListener(listener)
        ToastUtils.showLongWithAppContext(getResString(R.string.listenprefrence_tip_voice_2))
        // A download of the base model or of the default voice already running means no new
        // request is made.
        if (isCurrentVoiceReady()) {
            return
        }
        // A speaker id saved in preferences wins over the server list, so no network request is
        // made.
        if (hasSavedVoiceId()) {
            restoreSelectedVoice()
            return
        }
        ReaderApi.getSpeechVoice(VoiceConfCallback())
    }

    fun isCurrentVoiceReady(): Boolean {
        // Returns true when the running download is the base model or has the default timbre's
        // file name; with nothing running the URL is null and the result is false.
        if (currentDownloadUrl?.contains("bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat") == true) {
            return true
        }
        val default = timbres.find { it.isDefault }
        val downloadUrl = currentDownloadUrl
        if (default != null && downloadUrl != null) {
            return OfflineResource.getFileName(downloadUrl) == OfflineResource.getFileName(default.downloadUrl)
        }
        return false
    }

    fun requestVoice(voiceName: String?, callback: DownloadCallback?) {
        voiceName?: return
        setListener(callback)
        startDownload(voiceName)
    }

    private fun startDownload(voiceName: String) {
        val url = getVoiceUrl(voiceName)
        // Files already present and offline devices go straight to onFinish, with no onStart.
        if (OfflineResource.isResourceReady(url)) {
            notifyFinished(voiceName, true)
            return
        }
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            notifyFinished(voiceName, false)
            return
        }
        // 待下载队列 + 通知UI，单独下载时也复用同一套
        downloadingMap[voiceName] = url
        listener?.get()?.onStart(voiceName)
        if (TextUtils.isEmpty(currentDownloadUrl)) {
            startNextDownload()
        }
    }

    /** 音色下载结束，通知回调并触发下一个待下载项 */
    private fun notifyFinished(voiceName: String, success: Boolean) {
        // Cleared first so the queue is treated as idle before the next entry is picked, unless
        // the running download is still queued.
        val url = currentDownloadUrl
        // A URL still queued means some other voice finished, for example one already on disk, so
        // the running download is kept. Example: A runs with URL U; cancelDownload(A) removes A, U
        // is no longer a value, the URL is cleared and the next entry starts.
        if (url == null || !downloadingMap.containsValue(url)) {
            currentDownloadUrl = null
        }
        listener?.get()?.onFinish(voiceName, success)
        if (TextUtils.isEmpty(currentDownloadUrl)) {
            startNextDownload()
        }
    }

    private fun startNextDownload() {
        val voiceName = downloadingMap.keys.firstOrNull()
        voiceName ?: return// 没有更多待下载项，等待新的请求触发
        val url = downloadingMap[voiceName]
        if (url == null) {
            // URL丢失，跳过并尝试下一个
            downloadingMap.remove(voiceName)
            startNextDownload()
            return
        }
        currentDownloadUrl = url
        enqueueDownload(url)
    }

    private fun enqueueDownload(url: String) {
        // Saves under the URL's last path segment plus .zh_temp, which finalizeDownload checks and
        // strips after verification.
        val fileName = url.substringAfterLast(File.separator) + ".zh_temp"
        currentTask = OkDownloadUtil.findSameTaskOrCreate(url, FileUtils.getSpeechTtsDir() + "speech_offline_source_v2.6.3", fileName)
        currentTask?.enqueue(downloadListener)
    }

    fun deleteVoice(voiceName: String) {
        // Also the success path after finalizeDownload moves a file: the entry leaves the queue
        // and notifyFinished reports success and starts the next one. The selection is cleared
        // only if it matches.
        val current = voiceName == selectedVoice
        if (current) {
            selectedVoice = null
        }
        EventTracker.trackListenDownload(current, voiceName, true)
        downloadingMap.remove(voiceName)
        notifyFinished(voiceName, true)
    }

    fun cancelDownload(voiceName: String) {
        EventTracker.trackListenDownload(false, voiceName, false)
        val runningUrl = currentDownloadUrl
        // Checked before the entry is removed below, because afterwards the lookup could not find
        // the running URL. The "模型文件" name cancels whatever runs and empties the queue; other
        // names cancel only their own running task.
        if (runningUrl != null && (voiceName == "模型文件" || downloadingMap[voiceName] == runningUrl)) {
            currentTask?.cancel()
        }
        if (voiceName == "模型文件") {
            downloadingMap.clear()
        } else {
            downloadingMap.remove(voiceName)
        }
        notifyFinished(voiceName, false)
    }

    fun markDefaultTimbre(name: String) {
        // Only matching entries become default; a name not in the list leaves none default.
        timbres.filter { it.name == name }.forEach { it.isDefault = true }
        timbres.filter { it.name != name }.forEach { it.isDefault = false }
        saveTimbres(timbres)
    }

    fun hasSavedVoiceId(): Boolean {
        // -1 means nothing saved, and a saved id must still map to a speaker.
        val speechVoice = AppPrefs.getSpeechSexUnset()
        return speechVoice != -1 && SpeechManager.getInstance().getSpeakerNameById(speechVoice) != null
    }

    private fun restoreSelectedVoice() {
        // Falls back to the tts_gulanti voice when SpeechManager has no speaker name.
        val speakerName = SpeechManager.getInstance().getSpeakerName() ?: getResString(R.string.tts_gulanti)
        markDefaultTimbre(speakerName)
        ensureDefaultModel()
        SpeechManager.getInstance().setSpeakerByName(speakerName)
        startDownload(speakerName)
    }

    private fun applyExperiment(experimentData: ExperimentData?) {
    }

    /**保存推荐列表*/
    private fun saveTimbres(timbres: List<TimbreData>) {
        val json = TimbreData.toJson(timbres)
        if (!TextUtils.isEmpty(json)) {
            AppPrefs.setSpeechVoice(json)
        }
    }

    fun isVoiceDownloaded(voiceName: String): Boolean {
        return OfflineResource.isResourceReady(getVoiceUrl(voiceName))
    }

    fun isVoiceReady(): Boolean {
        // Needs both the base model and the default timbre's file; with no default entry, null is
        // passed.
        val base = OfflineResource.isResourceReady("bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat")
        val default = timbres.find { it.isDefault }
        val voiceReady = OfflineResource.isResourceReady(default?.downloadUrl)
        return base && voiceReady
    }

    fun isDownloading(voiceName: String): Boolean {
        return downloadingMap.containsKey(voiceName)
    }

    private fun ensureDefaultModel() {
        // With the model already present, success is still reported for "模型文件" and an idle queue
        // moves on.
        if (!OfflineResource.isResourceReady("bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat")) {
            startDownload("模型文件")
        } else {
            notifyFinished("模型文件", true)
        }
    }

    fun setListener(callback: DownloadCallback?) {
        callback?: return
        this.listener = WeakReference(callback)
    }

    /**
     * Only progress and taskEnd act; taskEnd passes -1 offsets, so an end without COMPLETED status
     * becomes a cancel.
     */
    private val downloadListener: DownloadListener = object : DownloadListener1() {
        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

        override fun connected(task: DownloadTask,
                blockCount: Int,
                currentOffset: Long,
                totalLength: Long) {
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            handleTaskProgress(task, currentOffset, totalLength)
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

        override fun taskEnd(task: DownloadTask,
                cause: EndCause,
                realCause: Exception?,
                model: Listener1Assist.Listener1Model) {
            handleTaskProgress(task, -1, -1)
        }
    }

    /**
     * 下载进度
     */
    private fun handleTaskProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        val status = OkDownloadUtil.getStatus(task)
        // Finds the queued voice by URL; a task whose entry is gone, such as after a cancel, is
        // ignored.
        val voiceName = downloadingMap.entries.firstOrNull { it.value == task.url }?.key ?: return
        if (status == OkDownloadUtil.Status.COMPLETED) {
            finalizeDownload(voiceName, task.file)
            return
        }
        if (status == OkDownloadUtil.Status.IDLE || status == OkDownloadUtil.Status.UNKNOWN) {
            cancelDownload(voiceName)
            return
        }
        // The -1 values come from taskEnd, so the task ended without completing and the queue
        // moves on.
        if (currentOffset == -1L || totalLength == -1L) {
            cancelDownload(voiceName)
            return
        }
        var offset = currentOffset
        var length = totalLength
        if (currentOffset < 0 && totalLength < 0) {
            val info = OkDownloadUtil.getCurrentInfo(task)
            if (info != null) {
                offset = info.totalOffset
                length = info.totalLength
            }
        }
        // Computed in Long before narrowing: 3,000,000 of 12,000,000 bytes gives 300,000,000 /
        // 12,000,000 = 25. Unknown or zero sizes report 0.
        val progress = if (offset <= 0 || length <= 0) 0 else (offset * 100 / length).toInt()
        notifyProgress(voiceName, progress)
    }

    private fun notifyProgress(voiceName: String, progress: Int) {
        listener?.get()?.onProgress(voiceName, progress)
    }

    /** 下载完成收尾,临时文件改名并标记失败场景 */
    private fun finalizeDownload(voiceName: String, file: File?) {
        file ?: return
        if (!file.name.endsWith(".zh_temp")) {
            return
        }
        try {
            val realPath = file.absolutePath.substringBeforeLast(".zh_temp")
            val targetFile = File(realPath)
            // The expected digest is keyed by the final file name; a name missing from FILE_MD5
            // gives null, which fails the comparison unless the digest is also null. On a mismatch
            // the entry is cancelled and the temporary file deleted.
            val expectedMd5 = OfflineResource.FILE_MD5[targetFile.name]
            val remoteMd5 = DeviceInfo.getFileDigest(file)
            if (expectedMd5 != remoteMd5) {
                cancelDownload(voiceName)
                FileUtils.deleteQuietly(file)
                return
            }
            // After the move, deleteVoice reports success and starts the next queued download.
            FileUtils.moveFile(file, targetFile)
            deleteVoice(voiceName)
        } catch (e: IOException) {
            e.printStackTrace()
            cancelDownload(voiceName)
        }
    }

    fun getVoiceUrl(voice: String): String {
        val url: String
        // "模型文件" maps to the base model, and names matching no string resource get the same file
        // as tts_gulanti. Resource strings are read on each call, so matching follows the current
        // locale.
        when (voice) {
            "模型文件" ->
                url = getBaseUrl() + "bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat"

            getResString(R.string.tts_gulanti) ->
                url = getBaseUrl() + "bd_etts_common_speech_duxiaoyao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            getResString(R.string.tts_chengli) ->
                url = getBaseUrl() + "bd_etts_common_speech_dubowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            getResString(R.string.tts_caiyun_xiaxin) ->
                url = getBaseUrl() + "bd_etts_common_speech_duxiaojiao_mand_eng_high_am-tac-csubgan16k_v4.9.0_20221010_20221024180557.dat"

            getResString(R.string.tts_zhi_xiaoqi) ->
                url = getBaseUrl() + "bd_etts_common_speech_duxiaolu_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            getResString(R.string.tts_zhi_chenxing) ->
                url = getBaseUrl() + "bd_etts_common_speech_duxiaoqiao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            getResString(R.string.tts_zhi_xiaomeng) ->
                url = getBaseUrl() + "bd_etts_common_speech_duxiaowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            getResString(R.string.tts_zhi_wuji) ->
                url = getBaseUrl() + "bd_etts_common_speech_dumiduo_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"

            else -> url = getBaseUrl() + "bd_etts_common_speech_duxiaoyao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat"
        }
        return url
    }

    fun getBaseUrl(): String {
        return OfflineResource.TTS_BASE_URL
    }

    fun getTimbresCopy(): List<TimbreData> {
        // The list is new, but the TimbreData objects are shared, so changing isDefault on them
        // changes this manager's state.
        return timbres.toMutableList()
    }

    private fun getResString(@StringRes resId: Int): String {
        return TelsaVoApp.mApp.getString(resId)
    }

}
