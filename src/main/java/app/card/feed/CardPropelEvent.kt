/*
 * Carries an integer action code and an optional map of named, nullable parameters.
 */
package app.card.feed

data class CardPropelEvent(val action: Int, val params: Map<String, Any?>?)
