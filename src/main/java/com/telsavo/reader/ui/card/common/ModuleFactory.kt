package com.telsavo.reader.ui.card.common

import android.content.Context
import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.module.BannerModule
import app.card.module.BookListCard
import app.card.module.BookRankCardModule
import app.card.module.CardTitleView
import app.card.module.CommonBookCardView
import app.card.module.FeedInfixCard
import app.card.module.FixedBookCard
import app.card.module.GenderCard
import app.card.module.HrefCard
import app.card.module.KeyWordCard
import app.card.module.LimitFreeCardView
import app.card.module.NavigationCardView
import app.card.module.RankTitleModule
import app.card.module.SingleBookBannerModule
import app.card.module.SingleBookModule
import com.telsavo.reader.ui.card.bean.NavigationCardModel
import com.telsavo.reader.ui.card.module.RankBookListModule

/**
 * Maps a card's id to the module that renders it. An unknown id returns null, and so does a null
 * card.
 */
object ModuleFactory {
    private fun createNavigationModule(
        context: Context,
        cardData: CardData<*>
    ): CardModule? {
        // Only a NavigationCardModel payload gets a NavigationCardView. Any other payload under
        // that id gives null.
        return when {
            cardData.data is NavigationCardModel -> NavigationCardView(context, cardData)
            else -> null
        }
    }

    fun createModule(context: Context, cardData: CardData<*>?): CardModule? {
        return try {
            // "mark_title" and "rank_title" both build RankTitleModule. "bannerA" is built from
            // the context alone, without the card data.
            when (cardData?.id) {
                "item_sp_rank_book" -> BookRankCardModule(context, cardData)
                "item_sp_rank_button" -> HrefCard(context, cardData)
                "rank_book_list" -> RankBookListModule(context, cardData)
                "item_feed_common" -> BookListCard(context, cardData)
                "bannerA" -> BannerModule(context)
                "item_single_recommend_book_a" -> SingleBookBannerModule(context, cardData)
                "item_single_recommend_book_b" -> SingleBookModule(context, cardData)
                "item_feed_infix" -> FeedInfixCard(context, cardData)
                "item_fixed_book4" -> FixedBookCard(context, cardData)
                "item_limit_free_content" -> LimitFreeCardView(context, cardData)
                "item_navigation_a" -> createNavigationModule(context, cardData)
                "item_key_word" -> KeyWordCard(context, cardData)
                "mark_title" -> RankTitleModule(context, cardData)
                "item_common_book" -> CommonBookCardView(context, cardData)
                "item_select_gender" -> GenderCard(context, cardData)
                "rank_title" -> RankTitleModule(context, cardData)
                "item_common_header" -> CardTitleView(context, cardData)
                else -> null
            }
        } catch (e: Exception) {
            // A constructor that throws yields null here instead of propagating, so one failing
            // card never aborts building the rest.
            e.printStackTrace()
            null
        }
    }
}
