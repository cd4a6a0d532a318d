/*
 * Wraps a single mutable card name in a data class.
 */
package com.telsavo.reader.ui.card.bean

data class ExactBean(var cardName: String)
