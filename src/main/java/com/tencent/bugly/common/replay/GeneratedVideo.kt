package com.tencent.bugly.common.replay

import java.io.File

/**
 * 视频文件和时长等信息的包装.
 *
 * @property video  视频文件
 * @property frameCount 帧数
 * @property duration  视频的时长
 */
data class GeneratedVideo(
    val video: File,
    val frameCount: Int,
    val duration: Long
)
