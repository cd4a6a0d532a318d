package app.exposure

/**
 * @Description : 定义一个 ExposureListProvider 接口，以提供曝光数据列表
 */
interface ExposureListProvider {
    /**
     * Supplies every item to report for exposure in a single list.
     */
    fun getExposureData(): List<ExposureItem>
}
