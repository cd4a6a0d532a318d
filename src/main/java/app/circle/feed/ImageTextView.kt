/*
 * View callbacks that receive the loaded image-text list and then a load-finished signal.
 */
package app.circle.feed

import com.telsavo.reader.net.bean.ImageText

/**
 * 图文 加载网络回调接口定义
 */
interface ImageTextView : CirclePostView2 {
    fun showImageTexts(list: List<ImageText>)
    fun onLoadFinished()
}
