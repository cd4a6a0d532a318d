package com.telsavo.reader.net.bean

/**
 * 听书音色配置
 */
data class SpeechVoiceConfBean(
    val timbreData: List<TimbreData>?,
    val experimentData: ExperimentData?,
)
