/*
 * Holds an optional right-side text and a required icon string.
 */
package com.telsavo.reader.ui.card.bean

data class SingleRecommendCardBgBean(val rightText: String?, val icon: String)
