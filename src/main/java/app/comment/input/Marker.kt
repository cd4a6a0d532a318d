package app.comment.input

/**
 * 标记接口。
 */
interface Marker
