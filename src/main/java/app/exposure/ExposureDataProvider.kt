package app.exposure

/**
 * @Description : 定义一个 ExposureDataProvider 接口，以提供曝光数据
 */
interface ExposureDataProvider {
    /**
     * Supplies the exposure data for a single item.
     */
    fun getExposureData(): ExposureHolderData
}
