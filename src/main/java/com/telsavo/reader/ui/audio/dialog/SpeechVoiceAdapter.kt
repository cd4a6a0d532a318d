/*
 * Shows the voice rows of the speech voice dialog in a RecyclerView, with one row layout for every
 * item. Each bind sets the row's text and color, picks the icon by checked state, attaches the
 * row's click listener to the item view and, when the row's tag is a SpeechVoiceItem, draws its
 * download state and progress. updateItems replaces the list reference, while the fragment changes
 * fields on the rows themselves and asks for single-row rebinds.
 */
package com.telsavo.reader.ui.audio.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.SpeechVoiceItem
import app.ui.dialog.list.DialogListRow
import app.download.state.DownloadState
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.multiple.MultipleDialogAdapter

class SpeechVoiceAdapter(
    initialList: List<DialogListRow>
) : MultipleDialogAdapter(initialList) {

    /**
     * Starts as the list given to the constructor; the fragment passes its own voiceItems here, so
     * changes to those rows' fields show up on the next bind.
     */
    private var items: List<DialogListRow> = initialList

    override fun updateItems(items: List<DialogListRow>?) {
        if (items == null) return
        this.items = items
        notifyItemRangeChanged(0, items.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same view type, so any holder can be reused for any row.
        return R.layout.item_speech_voice
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpeechVoiceHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_speech_voice, parent, false)

        return SpeechVoiceHolder(view)
    }

    // Checked rows use the selected variant of the icon
    private fun resolveIcon(item: DialogListRow): Int {
        val menuItem = item.item
        return if (item.isCheckable) {
            menuItem.selectedIconRes
        } else {
            menuItem.iconRes
        }
    }

    // The applied icon resource is cached in the view tag to avoid reloading it
    private fun bindIcon(iconView: ImageView, item: DialogListRow) {
        val currentIconTag = iconView.tag
        val targetIconRes = resolveIcon(item)
        // A new view has a null tag, which never equals an Int, so the first bind always sets the
        // image.
        if (currentIconTag != targetIconRes) {
            iconView.setImageResource(targetIconRes)
            iconView.tag = targetIconRes
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        if (holder !is SpeechVoiceHolder) return
        val item = items[position]

        holder.textView.text = item.text
        holder.textView.setTextColor(
            ContextCompat.getColorStateList(
                TelsaVoApp.mApp,
                item.textColor
            )
        )

        // isCheckable drives both the selected state of the text and the icon variant, so a
        // checked row draws its selected colors and icon together.
        holder.textView.isSelected = item.isCheckable
        bindIcon(holder.iconView, item)

        holder.itemView.tag = item
        holder.itemView.setOnClickListener(item.clickListener)

        val tag = item.tag
        if (tag is SpeechVoiceItem) {
            val downloadStatus = tag as SpeechVoiceItem
            holder.downloadView.setViewState(downloadStatus.itemState)
            // Progress is applied only while downloading; in other states only the indicator's
            // look is switched.
            if (downloadStatus.itemState == DownloadState.DOWNLOADING) {
                holder.downloadView.setCurrentProgress(downloadStatus.process)
            }
        }
    }
}
