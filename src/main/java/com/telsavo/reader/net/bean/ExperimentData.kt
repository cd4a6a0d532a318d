package com.telsavo.reader.net.bean

/**
 * Every ID is nullable, so a missing ID stays null rather than 0.
 */
data class ExperimentData(
    val sceneId:Int?, //场景Id
    val experimentId:Int?, //实验ID
    val experimentGroupId:Int?, //实验组ID
    val variableId:Int?, //实验变量ID
)
