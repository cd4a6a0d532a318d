package app.trace.constant

/**
 * 启动耗时常量定义。
 *
 * 使用该对象集中存储与启动耗时（时间长度）相关的键位字符串。
 *
 * 技术栈：Kotlin
 *
  * 使用示例：
  * ```
  * val key = TraceConstants.timeCostKey
  * // ...
  * ```
 */
object TraceConstants {
    /**
     * 启动耗时字段的键名值。
     */
    const val TIME_COST_KEY = "timeCost"

    /**
     * 空字符串表示。
     */
    const val EMPTY = ""

    /**
     * 返回启动耗时字段的键名值。
     */
    val timeCostKey: String
        get() = TIME_COST_KEY

    /**
     * 返回空字符串。
     */
    val empty: String
        get() = EMPTY
}
