package com.telsavo.reader.net.bean

/**
 * 进入任务中心时的弹窗
 */
data class TaskDialogData(
    val comeInTask: OperationWindows?,
)
