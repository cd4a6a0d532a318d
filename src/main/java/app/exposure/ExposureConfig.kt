/*
 * Holds the shared tracking interval, 5000 by default and changeable at runtime.
 */
package app.exposure

/**
 * @Description : 曝光配置集合
 */
class ExposureConfig {
    companion object {
        var exposureInterval: Long = 5000
    }
}
