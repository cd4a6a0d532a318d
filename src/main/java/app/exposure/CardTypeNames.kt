/*
 * Holds two reassignable, process-wide lists of card item type names, one for recommendation cards
 * and one for common book cards.
 */
package app.exposure

class CardTypeNames {
    companion object{
        var recommendItemTypes = listOf("rank_book_list","item_single_recommend_book_a",
            "item_single_recommend_book_b")
        var commonItemTypes = listOf("item_common_book","item_feed_common",
            "item_feed_infix","item_limit_free_content","item_fixed_book4",
            "item_sp_rank_book")
    }
}
