package com.telsavo.reader.net.bean

/**
 * 专属任务（福利-任务中心）
 */
data class SpecialTask(val id: Int, val title: String?, val subTitle: String?, val intro: String?, val actions: Array<Action>?)
