package app.exposure

/**
 * @Description 支持曝光刷新的接口
 */
interface ExposureRefreshable {
    /**
     * Implementers re-run their exposure check when this is called.
     */
    fun refresh()
}
