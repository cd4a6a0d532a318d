package app.trace.filter

/**
 * 启动追踪过滤接口。
 *
 * 技术栈：Kotlin
 *
 * 使用示例：
 * ```
 * class DefaultFilter : TraceFilter {
 *     override fun accept(tag: String): Boolean = true
 * }
 * ```
 */
interface TraceFilter {
    /**
     * 是否接受该字符串。
     *
     * @param tag 待判断的字符串
     * @return 接受返回 true，否则 false
     */
    fun accept(tag: String): Boolean
}
