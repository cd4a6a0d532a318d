/*
 * Contract for rewriting a possibly null URL into a non-null one.
 */
package com.liulishuo.okdownload

interface OnTransformValidUrl {
    fun onTransformValidUrl(url: String?): String
}
