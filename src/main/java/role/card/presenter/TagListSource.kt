package role.card.presenter

/**
 * Source of tag text; under Kotlin typing the list is never null.
 */
interface TagListSource {
    val tags: List<String>
}
