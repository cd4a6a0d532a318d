/*
 * Lists the available text-to-speech voices in a dialog, lets the user pick one and downloads it
 * on demand before applying it. loadTimbres builds one row per timbre, tagging each with a
 * SpeechVoiceItem that holds its download state. A tap checks the network, records the chosen name
 * and asks TtsVoiceManager for that voice. The shared callback then moves the row through waiting,
 * downloading with progress, and normal or retry, finding rows by their text. When the
 * still-selected voice finishes successfully, it becomes the default, the check mark moves to it
 * and the listener gets its timbre id.
 */
package com.telsavo.reader.ui.audio.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.control.SpeechManager
import app.audio.control.TtsVoiceManager
import app.ui.dialog.SpeechVoiceItem
import app.ui.dialog.list.DialogItemFactory
import app.ui.dialog.list.DialogListRow
import app.ui.dialog.list.DialogMenuItem
import app.download.state.DownloadState
import app.util5.NetworkUtils
import app.toast.ToastUtils
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.TimbreData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.multiple.CommonMultipleDialogFragment
import com.telsavo.reader.ui.base.dialog.multiple.MultipleSpaceItemDecoration

class SpeechVoiceDialogFragment : CommonMultipleDialogFragment() {

    interface OnVoiceSelectedListener {
        fun onVoiceSelected(timbre: Int)
    }

    private var adapter: SpeechVoiceAdapter? = null
    private var listener: OnVoiceSelectedListener? = null
    /**
     * This list is shared by reference with the adapter. Rows are matched to voices by their text,
     * so a row's text has to equal the voice name that the manager reports.
     */
    private val voiceItems = mutableListOf<DialogListRow>()
    /**
     * Holds the voice the user most recently asked for, or the default voice found while loading;
     * a download result for any other name is not applied.
     */
    private var selectedName: String? = null

    private val itemSpacing = 25
    private val edgeSpacing = 60

    override fun getLayoutResId(): Int = R.layout.dialog_spread_layout

    override fun updateItems(list: List<DialogListRow>?) {
        // The given list is ignored, and the adapter always gets voiceItems. Until
        // initRecyclerView creates the adapter, this call does nothing.
        adapter?.updateItems(voiceItems)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return MultipleSpaceItemDecoration(itemSpacing, edgeSpacing)
    }

    fun setListener(listener: OnVoiceSelectedListener?) {
        this.listener = listener
    }

    /**
     * The callback is also registered with TtsVoiceManager in onBindViews, so the downloads
     * reported there update these same rows.
     */
    private val callback = object : TtsVoiceManager.DownloadCallback {
        override fun onStart(name: String) {
            showWaitingState(name)
        }

        override fun onProgress(name: String, progress: Int) {
            updateDownloadProgress(name, progress)
        }

        override fun onFinish(name: String, success: Boolean) {
            val timbreId = SpeechManager.getInstance().findSpeakerIdByName(name)

            // A successful download whose name has no speaker id leaves the row in its last state.
            if (timbreId != null && success) {
                // Apply the voice only if it is still the one the user picked
                if (selectedName == name) {
                    TtsVoiceManager.markDefaultTimbre(name)
                    updateSelection(name)
                    listener?.onVoiceSelected(timbreId)
                }
                // This runs for every successful voice, whether selected or not. For example, if
                // the user taps A and then B before A finishes, selectedName is B, so A only
                // returns to NORMAL.
                showNormalState(name)
            }

            if (!success) {
                markRetry(name)
                ToastUtils.showShortResource(R.string.speech_network_invalid)
            }
        }
    }

    companion object {
        fun getVoiceNameById(id: Int): String? =
            SpeechManager.getInstance().getSpeakerNameById(id)
    }

    override fun initRecyclerView(root: View) {
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(createItemDecoration())
        val layoutManager = createLayoutManager()
        recyclerView.layoutManager = layoutManager
        adapter = SpeechVoiceAdapter(voiceItems)
        recyclerView.adapter = adapter
        disableItemAnimations(recyclerView)
    }

    override fun onSetupViews(view: View) {
        loadTimbres()
        EventTracker.trackPageViewSimple(context, "readBoxVoiceReadFloat", null)
    }

    override fun onBindViews(view: View?) {
        super.onBindViews(view)
        TtsVoiceManager.setListener(callback)
    }

    /**
     * Works on a copy of the timbres from TtsVoiceManager and appends one row per timbre, then
     * pushes voiceItems to the adapter if the adapter exists.
     */
    private fun loadTimbres() {
        val timbres = TtsVoiceManager.getTimbresCopy()
        timbres.forEach {
            addTimbre(it)
        }
        updateItems(voiceItems)
    }

    private fun addTimbre(timbre: TimbreData) {
        val name = timbre.name
        val isDefault = timbre.isDefault
        if (isDefault) selectedName = name

        val item = DialogItemFactory.buildListItem(
            getIconSetForName(name),
            isDefault,
            isNightMode()
        )

        // If the factory returns null, this timbre gets no row.
        item?.apply {
            this.clickListener = View.OnClickListener { v ->
                setVoice(text)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            order = R.layout.item_speech_voice
            tag = createVoiceState(name)
            voiceItems.add(this)
        }
    }

    private fun getIconSetForName(name: String): DialogMenuItem? {
        // Maps each known voice's display name to a fixed icon set; any other name gets null.
        return when (name) {
            getString(R.string.speech_voice_xiaoxiao) -> DialogItemFactory.createLockItem()
            getString(R.string.speech_voice_qinjian_qinjian) -> DialogItemFactory.createRemoveItem()
            getString(R.string.speech_voice_xingwei_xuanheng) -> DialogItemFactory.createHideItem()
            getString(R.string.speech_voice_br_emma) -> DialogItemFactory.createCopyLinkItem()
            getString(R.string.speech_voice_au_elsie) -> DialogItemFactory.createMarkReadItem()
            getString(R.string.speech_voice_en_jenny) -> DialogItemFactory.createPinItem()
            getString(R.string.speech_voice_cyloo) -> DialogItemFactory.createMarkUnreadItem()
            else -> null
        }
    }


    private fun createVoiceState(name: String): SpeechVoiceItem {
        val downloader = TtsVoiceManager
        // A downloaded voice takes precedence over one still downloading, and a voice that is
        // neither is marked downloadable. Progress starts at 0.
        val state = when {
            downloader.isVoiceDownloaded(name) -> DownloadState.NORMAL
            downloader.isDownloading(name) -> DownloadState.WAITING
            else -> DownloadState.DOWNLOADABLE
        }
        return SpeechVoiceItem(0, state)
    }

    private fun setVoice(name: String) {
        // A tap while offline only shows a toast and leaves both the selection and the rows
        // unchanged.
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            ToastUtils.showShortResource(R.string.speech_network_invalid)
            return
        }

        // The selection is recorded before the request, so onFinish compares against it even if
        // the callback comes back at once.
        selectedName = name
        TtsVoiceManager.requestVoice(name, callback)
    }

    private fun setVoiceState(name: String, state: DownloadState) {
        // Finds the first row whose text equals the name and ignores unknown names. Only rows
        // tagged with a SpeechVoiceItem are redrawn.
        val item = voiceItems.find {
            it.text == name
        } ?: return

        val tag = item.tag
        if (tag is SpeechVoiceItem) {
            tag.itemState = state
            adapter?.notifyItemChanged(voiceItems.indexOf(item))
        }
    }

    private fun showNormalState(name: String) {
        setVoiceState(name, DownloadState.NORMAL)
    }

    private fun showWaitingState(name: String) {
        setVoiceState(name, DownloadState.WAITING)
    }


    private fun updateSelection(name: String) {
        for (item in voiceItems) {
            // Only the row whose text matches the name ends up checked, and only rows whose flag
            // actually changed are rebound.
            val checkable = item.text == name
            if (item.isCheckable != checkable) {
                item.isCheckable = checkable
                adapter?.notifyItemChanged(voiceItems.indexOf(item))
            }
        }
    }

    private fun markRetry(name: String) {
        val item = voiceItems.find { it.text == name } ?: return
        val tag = item.tag
        if (tag is SpeechVoiceItem) {
            tag.itemState = DownloadState.RETRY
            adapter?.notifyItemChanged(voiceItems.indexOf(item))
        }
    }

    private fun updateDownloadProgress(name: String, progress: Int) {
        // Sets the percentage and forces the DOWNLOADING state, the only state in which the
        // adapter draws progress.
        val item = voiceItems.find { it.text == name } ?: return
        val tag = item.tag
        if (tag is SpeechVoiceItem) {
            tag.process = progress
            tag.itemState = DownloadState.DOWNLOADING
            adapter?.notifyItemChanged(voiceItems.indexOf(item))
        }
    }

    private fun disableItemAnimations(recyclerView: RecyclerView?) {
        // The animator is switched off only when it is a SimpleItemAnimator; any other animator is
        // left in place.
        val animation = recyclerView?.itemAnimator
        if (animation is SimpleItemAnimator) {
            animation.supportsChangeAnimations = false
            recyclerView?.itemAnimator = null
        }
    }


    /**
     * Shows a new dialog instance carrying the listener, not this one; a null manager shows
     * nothing.
     */
    fun showDialog(
        fragmentManager: FragmentManager?,
        listener: OnVoiceSelectedListener?
    ) {
        fragmentManager ?: return

        val dialog = SpeechVoiceDialogFragment()
        dialog.setListener(listener)
        dialog.showDialog(fragmentManager)
    }

}
