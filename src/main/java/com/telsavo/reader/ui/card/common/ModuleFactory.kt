/*
 * Turns a feed entry into the view module that draws it, chosen by the entry's string id.
 * createModule matches the id, casts the untyped CardData to the payload type that module expects,
 * and builds the module with the given context. The navigation id goes through a helper that first
 * checks the payload's runtime type. An unknown id, a null entry, or an exception thrown while
 * building returns null, so callers must handle a missing module.
 */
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
import com.telsavo.reader.ui.card.bean.BookWithExtendInfoModel
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.FeedInfixBodyBean
import com.telsavo.reader.ui.card.bean.FeedInfixBookBean
import com.telsavo.reader.ui.card.bean.FixedBook4Model
import com.telsavo.reader.ui.card.bean.HrefInfoBean
import com.telsavo.reader.ui.card.bean.KeyWordBean
import com.telsavo.reader.ui.card.bean.LimitFreeCardModel
import com.telsavo.reader.ui.card.bean.NavigationCardModel
import com.telsavo.reader.ui.card.bean.RankBookBean
import com.telsavo.reader.ui.card.bean.RankTitleBean
import com.telsavo.reader.ui.card.bean.SelectGenderBean
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.module.RankBookListModule

object ModuleFactory {
    /**
     * Unlike the other ids, this one checks the payload with `is` before casting. A navigation
     * entry whose data is another type, or null, therefore gives null instead of a module.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createNavigationModule(
        context: Context,
        cardData: CardData<*>
    ): CardModule? {
        return when {
            cardData.data is NavigationCardModel -> NavigationCardView(context, cardData as CardData<NavigationCardModel>)
            else -> null
        }
    }

    /**
     * A null cardData has a null id and falls to the else branch. Generics are erased, so these
     * casts only check that the object is a CardData; a payload of the wrong type is not caught
     * here and can fail later when the module reads it. Both mark_title and rank_title build a
     * RankTitleModule, and bannerA is built from the context alone, without the entry.
     */
    @Suppress("UNCHECKED_CAST")
    fun createModule(context: Context, cardData: CardData<*>?): CardModule? {
        return try {
            when (cardData?.id) {
                "item_sp_rank_book" -> BookRankCardModule(context, cardData as CardData<BookWithExtendInfoModel>)
                "item_sp_rank_button" -> HrefCard(context, cardData as CardData<HrefInfoBean>)
                "rank_book_list" -> RankBookListModule(context, cardData as CardData<List<RankBookBean>>)
                "item_feed_common" -> BookListCard(context, cardData as CardData<CardBodyBean<CommonBookBean>>)
                "bannerA" -> BannerModule(context)
                "item_single_recommend_book_a" -> SingleBookBannerModule(context, cardData as CardData<List<SingBookBean>>)
                "item_single_recommend_book_b" -> SingleBookModule(context, cardData as CardData<List<SingBookBean>>)
                "item_feed_infix" -> FeedInfixCard(context, cardData as CardData<FeedInfixBodyBean<FeedInfixBookBean>>)
                "item_fixed_book4" -> FixedBookCard(context, cardData as CardData<FixedBook4Model>)
                "item_limit_free_content" -> LimitFreeCardView(context, cardData as CardData<List<LimitFreeCardModel>>)
                "item_navigation_a" -> createNavigationModule(context, cardData)
                "item_key_word" -> KeyWordCard(context, cardData as CardData<List<KeyWordBean>>)
                "mark_title" -> RankTitleModule(context, cardData as CardData<RankTitleBean>)
                "item_common_book" -> CommonBookCardView(context, cardData as CardData<CommonBookModel>)
                "item_select_gender" -> GenderCard(context, cardData as CardData<List<SelectGenderBean>>)
                "rank_title" -> RankTitleModule(context, cardData as CardData<RankTitleBean>)
                "item_common_header" -> CardTitleView(context, cardData as CardData<CardTitleBean>)
                else -> null
            }
        } catch (e: Exception) {
            // An exception from a module constructor is printed and turned into null instead of
            // propagating to the caller.
            e.printStackTrace()
            null
        }
    }
}
