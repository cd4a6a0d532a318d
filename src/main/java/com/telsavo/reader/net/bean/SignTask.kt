package com.telsavo.reader.net.bean

/**
 * 签到任务，actions 为各天的签到奖励
 */
data class SignTask(val id: Int, val title: String?, val actions: Array<Action>?)
