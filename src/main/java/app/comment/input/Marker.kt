package app.comment.input

/**
 * 标记接口。
 */
internal interface Marker
