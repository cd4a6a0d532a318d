package app.ui.dialog

import app.download.state.DownloadState

/**
 * Fields are var so an item can be updated in place instead of copied.
 */
data class SpeechVoiceItem(
    var process: Int,
    var itemState: DownloadState
)
