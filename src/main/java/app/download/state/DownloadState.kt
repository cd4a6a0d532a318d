package app.download.state

/**
 * 下载状态枚举
 */
enum class DownloadState {
    NORMAL,        // 正常状态
    DOWNLOADABLE,  // 可下载
    DOWNLOADING,   // 下载中
    RETRY,         // 重试
    WAITING;      // 等待中
}
