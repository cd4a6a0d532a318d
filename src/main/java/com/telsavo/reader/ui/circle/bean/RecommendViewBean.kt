/*
 * Pairs a recommended book with the view type used to render it, exposing its bookId.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.RecommendBook

class RecommendViewBean(beanPrams: RecommendBook, val viewType: Int) {
	val bean: RecommendBook

	init {
		bean = beanPrams
	}

	val bookId: Long
		get() = bean.bookId
}
