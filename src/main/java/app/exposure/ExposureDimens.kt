package app.exposure

import app.util4.DisplayUtils

object ExposureDimens {

    /**
     * 一个 view 曝光阈值（60 经 scaleIntByAppDensity 换算）
     */
    var threshold: Int = 0


    /**
     * This is computed once, when the object is first accessed.
     */
    init {
        threshold = DisplayUtils.scaleIntByAppDensity(60)
    }
}
