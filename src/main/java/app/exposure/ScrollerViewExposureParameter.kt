/*
 * Holds the views whose scrolling is monitored, a page module name and an optional layout attached
 * at the bottom. Instances can be built directly or through the nested Builder.
 */
package app.exposure

import android.view.View

/**
 * Activity页面内容滚动行为监控
 */
data class ScrollerViewExposureParameter (
    val targetViews: List<View>,
    val pageModule: String,
    val bottomDependentLayout: View?
){
    /**
     * The Builder starts with an empty view list, an empty module string and no bottom layout.
     * Each setter returns the builder so calls can chain, and build works with any subset of them
     * set.
     */
    class Builder {
        private var targetViews: List<View> = emptyList()
        private var pageModule: String = ""
        private var bottomDependentLayout: View? = null

        /**
         * @param pageModule 页面模块名
         */
        fun setPageModule(pageModule: String) = apply { this.pageModule = pageModule }
        /**
         * @param bottomDependentLayout 底部依附的布局
         */
        fun setBottomDependentLayout(bottomDependentLayout: View?) = apply { this.bottomDependentLayout = bottomDependentLayout }
        fun setTargetViews(targetViews: List<View>) = apply { this.targetViews = targetViews }
        /**
         * Each call creates a new instance from the current fields, so later setter calls leave
         * already built instances unchanged.
         */
        fun build() = ScrollerViewExposureParameter(targetViews, pageModule, bottomDependentLayout)
    }
}
