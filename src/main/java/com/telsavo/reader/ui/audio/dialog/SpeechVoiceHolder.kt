/*
 * Holds the three child views of one voice row, the download indicator, the name text and the
 * icon, looked up by id once when the holder is created.
 */
package com.telsavo.reader.ui.audio.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.ui.read.view.DownloadCircleView

class SpeechVoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val downloadView: DownloadCircleView = itemView.findViewById(R.id.download_state_view)
    val textView: TextView = itemView.findViewById(R.id.item_text)
    val iconView: ImageView = itemView.findViewById(R.id.item_icon)
}
