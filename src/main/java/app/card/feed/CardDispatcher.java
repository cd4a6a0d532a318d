/*
 * Turns CardWrapperBean items into CardData lists. buildCardList numbers each bean through a
 * shared counter. buildCard wraps the bean with its card key as id and passes it on, and
 * dispatchCard then hands it to the CardParser registered for that key, which may produce several
 * cards or none. The singleton builds its key-to-parser map once, in its constructor.
 */
package app.card.feed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.telsavo.reader.ui.card.bean.CardWrapperBean;
import com.telsavo.reader.ui.card.bean.FeedParamsBean;

import app.card.builder.BannerCardParser;
import app.card.builder.BookCardAParser;
import app.card.builder.BookCardBParser;
import app.card.builder.CardParser;
import app.card.builder.CommonFeedCardBuilder;
import app.card.builder.FeedInfixCardBuilder;
import app.card.builder.FixedBook4CardBuilder;
import app.card.builder.FixedBookCardConverter;
import app.card.builder.KeyWordCardBuilder;
import app.card.builder.LimitFreeCardBuilder;
import app.card.builder.NavigationCardParser;
import app.card.builder.RankBookCardBuilder;
import app.card.builder.RankCardBuilder;
import app.card.builder.RankCardConverter;
import app.card.builder.RankCardParser;
import app.card.builder.RecommendBookCardParser;
import app.card.builder.SelectGenderCardParser;
import app.card.builder.SingleBookCardParser;
import app.card.builder.SingleBookListCardParser;
import app.card.builder.VipCardConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 构建卡片数据
 */
public class CardDispatcher {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile CardDispatcher instance;

    /**
     * Keyed by the card key that buildCard stores as the card id.
     */
    public ArrayMap<String, CardParser> handlers;

    public CardDispatcher() {
        registerHandlers();
    }

    public static CardDispatcher getInstance() {
        if (instance == null) {
            synchronized (CardDispatcher.class) {
                if (instance == null) {
                    instance = new CardDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" for an empty url, for a url without an "id" query parameter, or when parsing
     * throws. Otherwise the parsed Uri goes to ProtocolExecutor.getBookId.
     */
    public static String extractCardId(String url) {
        // Any failure to parse returns "" instead of throwing.
        if (TextUtils.isEmpty(url)) return "";
        try {
            Uri url1 = Uri.parse(url);
            return !TextUtils.isEmpty(url1.getQueryParameter( "id")) ? ProtocolExecutor.getBookId(url1) : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 把 CardWrapperBean 转成 CardData（可返回多张） */
    public List<CardData<?>> buildCard(@NonNull CardWrapperBean card, String pageId, FeedParamsBean feedParamsBean, int index, String tag) {
        // index becomes the card's load position.
        CardData<CardWrapperBean> cardData = new CardData<>(index);
        cardData.setId(card.getCardKey());
        cardData.setData(card);
        cardData.setPageId(pageId);
        cardData.setRecommendSite(card.isCH());
        cardData.setChUniqueCharId(card.getChUniqueCharId());
        cardData.setFeedParamsBean(feedParamsBean);
        // The key must be non-null. Only "mark" cards get extend info here, and its tag is null
        // when the call comes from buildCardList.
        if (card.getCardKey().equals("mark")) {
            CardData.CardExtendInfo cardExtendInfo = new CardData.CardExtendInfo();
            cardExtendInfo.setTag(tag);
            cardData.setCardExtendInfo(cardExtendInfo);
        }
        return dispatchCard(cardData);
    }

    public final List<CardData<?>> dispatchCard(CardData<CardWrapperBean> cardData) {
        // An unregistered key returns null; buildCardList skips null and empty results.
        CardParser cardParser = handlers.get(cardData.getId());
        if (cardParser != null) {
            return cardParser.parseCards(cardData);
        }
        return null;
    }

    public List<CardData<?>> buildCardList(List<CardWrapperBean> cardBeans, String pageId, FeedParamsBean feedParamsBean, AtomicInteger numCount) {
        // A null list returns null, while an empty list returns an empty result.
        if (cardBeans == null) return null;
        List<CardData<?>> result = new ArrayList<>();

        int size = cardBeans.size();
        // Reserves positions for every bean in one atomic step, so successive calls continue the
        // numbering. Starting from -1, a batch of 3 gets start -1 and positions 0, 1 and 2,
        // leaving the counter at 2; the next batch of 2 gets start 2 and positions 3 and 4.
        int start = numCount.getAndAdd(size);

        for (int i = 0; i < size; i++) {
            List<CardData<?>> cardData = buildCard(cardBeans.get(i), pageId, feedParamsBean, computePosition(start, i), null);
            if (cardData != null && cardData.size() > 0) {
                result.addAll(cardData);
            }
        }
        return result;
    }

    public final void registerHandlers() {
        // Rebuilds the map from scratch; every parser shares one Gson instance.
        handlers = new ArrayMap<>();
        Gson gson = new Gson();
        handlers.put("commonA", new RecommendBookCardParser(gson));
        handlers.put("massUpdate8X", new FixedBookCardConverter(gson));
        handlers.put("keySwiper", new KeyWordCardBuilder(gson));
        handlers.put("oneRecA", new SingleBookCardParser(gson));
        handlers.put("oneRecB", new SingleBookListCardParser(gson));
        handlers.put("newMemberInfo", new VipCardConverter(gson));
        handlers.put("newMemberProfile", new SelectGenderCardParser(gson));
        handlers.put("commonB", new BookCardBParser(gson));
        handlers.put("rank", new RankCardBuilder(gson));
        handlers.put("spRank", new RankBookCardBuilder(gson));
        handlers.put("commonC", new BookCardAParser(gson));
        handlers.put("free", new LimitFreeCardBuilder(gson));
        handlers.put("bannerA", new BannerCardParser(gson));
        handlers.put("mark", new RankCardParser(gson));
        handlers.put("feedA", new CommonFeedCardBuilder(gson));
        handlers.put("feedInsert", new FeedInfixCardBuilder(gson));
        handlers.put("jgq8X", new NavigationCardParser(gson));
        handlers.put("spRank8X", new RankCardConverter(gson));
        handlers.put("imgShow8X", new FixedBook4CardBuilder(gson));
    }

    public final int computePosition(int start, int idx) {
        // Any start of -1 or less maps to base 0, otherwise to start + 1. For example, start 0
        // gives positions from 1.
        int base = start > -1 ? start + 1 : 0;
        return base + idx;
    }
}
