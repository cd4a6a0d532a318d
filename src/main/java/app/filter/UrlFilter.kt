package app.filter

/**
 * URL 过滤器接口
 */
interface UrlFilter {

    /**
     * 是否接受链接进行转换
     */
    fun accept(url:String):Boolean

    /**
     * 链接转换
     */
    fun onTransformValidUrl(url:String):String

}
