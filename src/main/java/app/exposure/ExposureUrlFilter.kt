/*
 * Decides which request paths carry the stored exposure JSON as a parameter. appendExposure strips
 * a leading slash and checks the path against a fixed list. On a match it adds the JSON under
 * "exposure" and records it for that path in ExposureDataManager. ApiPathUtils exposes the same
 * operations as static methods for Java.
 */
package app.exposure

import java.util.TreeMap

/**
 * @Description : 曝光数据需要添加到参数中的接口筛选,伪装成单例
 */
class ExposureUrlFilter {
    /**
     * Matching uses exact string equality, so a trailing slash or query string prevents a match.
     */
    val urlPaths = listOf(
        "api/sc/newCard",
        "api/sc/newFeed",
        "api/sc/newCard/data",
        "aggr/rp",
        "api/chapter/lastReader",
        "app/readTail/feed",
        "api/book/extraBookInfo",
        "app/myRecommend",
        "api/forumThread/hot/paragraphComments",
        "api/forumThread/hot/chapterComments",
        "api/exitReaderPop",
        "api/forum/v1/threads",
        "api/forumThread/lastComments",
        "api/sc/topBookShelf",
        "api/chapter/lastReaderNew",
    )

    companion object {
        @Volatile
        private var instance: ExposureUrlFilter? = null

        // Double-checked locking on a volatile field yields one shared instance.
        fun getInstance(): ExposureUrlFilter {
            return instance ?: synchronized(this) {
                instance ?: ExposureUrlFilter().also { instance = it }
            }
        }

        fun getUrlPaths(): List<String> {
            return getInstance().urlPaths
        }

        fun appendExposure(
            urlPath: String,
            params: TreeMap<String, String>,
        ) {
            val path = stripLeadingSlash(urlPath)
            if (getUrlPaths().contains(path)) {
                val json = ExposureDataManager.getExposureDataJson()

                // 记录该接口携带的曝光数据，并作为参数上报
                ExposureDataManager.putTargetJson(path, json)
                // A later request to the same path overwrites the recorded snapshot.
                params["exposure"] = json
            }
        }

        // Removes only one slash: "//a" becomes "/a".
        fun stripLeadingSlash(urlPath: String): String {
            return if (urlPath.startsWith('/')) {
                urlPath.substring(1)
            } else {
                urlPath
            }
        }
    }

    /**
     * 供 Java 调用：请求签名前补上曝光参数，以及记录时归一化路径
     */
    object ApiPathUtils {
        @JvmStatic
        fun addPathParams(urlPath: String, params: TreeMap<String, String>) = appendExposure(urlPath, params)

        @JvmStatic
        fun normalize(urlPath: String): String = stripLeadingSlash(urlPath)
    }
}
