package role.card.presenter

/**
 * Single-method source of tag text; under Kotlin typing the list is never null.
 */
interface TagListSource {
    fun getTags(): List<String>
}
