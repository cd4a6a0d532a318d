/*
 * Turns a BookRankInfo into one RankSection of ranking cells and appends it to the adapter's
 * items. onDataChanged picks the cell set from the state code and the type flag. Each build method
 * reads one number from the book stats, creates an item through RewardActions.toRewardItem with a
 * per-cell number, and sets its level, label text and icon. The info field is assigned before any
 * builder runs because every builder reads it.
 */
package app.rank;

import com.telsavo.reader.net.bean.BookExtraInfoBean;

import app.popup.list.MultiTypeAdapter;
import app.util4.BookStatusChecks;
import app.util4.StringUtils;

import java.util.ArrayList;

public class BookRankPresenter extends MultiTypeAdapter<BookRankInfo> {

    /**
     * The last data accepted by onDataChanged; the builders pass it to RewardActions.toRewardItem,
     * so it must be set before they run.
     */
    public BookRankInfo info;

    @Override
    public void onDataChanged(BookRankInfo data) {
        // Null data or missing stats leave both items and info unchanged.
        if (data == null || data.getBookStat() == null) {
            return;
        }
        this.info = data;

        boolean isFree = BookStatusChecks.isNonZeroFlag(data.getType());

        boolean isWxSerialized = isVipBookType(data.getStateCode());

        BookExtraInfoBean.BookStat st = data.getBookStat();
        ArrayList<BookRankInfo.BookRankItem> rewardInfoList = new ArrayList<>();

        // Books outside states 4–6 get only the recommend cell, so state 2 yields one cell in a
        // highlighted section.
        if (!isWxSerialized) {
            rewardInfoList.add(buildRecommendRankItem(st));
        } else {
            if (isFree) {
                // 打赏排名
                rewardInfoList.add(buildDonateItem(st, info.isHasDonate()));
                // 推荐排名
                rewardInfoList.add(buildRecommendRankItem(st));
            } else {
                // 月票排名
                rewardInfoList.add(buildMonthRankItem(st, info.isHasDonate()));
                // 月票数
                rewardInfoList.add(buildMonthTicketItem(st));
                // 推荐排名
                rewardInfoList.add(buildRecommendRankItem(st));
                // 红包排名
                rewardInfoList.add(buildRedPacketItem(st));
            }
        }
        // The section is highlighted for the single recommend cell or the two-cell donate set, but
        // not for the four-cell month-ticket set; stateCode 5 with isFree false therefore gives
        // four cells in a non-highlighted section.
        boolean highlighted = !isWxSerialized || isFree;
        RankSection section = new RankSection(rewardInfoList, highlighted);
        // Each call appends a new section rather than replacing the old one, so feeding the same
        // data twice yields two sections.
        items.add(section);
    }

    public final BookRankInfo.BookRankItem buildDonateItem(BookExtraInfoBean.BookStat st, boolean hasReward) {
        int level = st.getDonateOrderNo();
        // The second argument differs per cell: 4 for donate and month rank, 3 for month ticket, 2
        // for recommend and 1 for red packet.
        BookRankInfo.BookRankItem item = RewardActions.toRewardItem(info, 4);
        item.setLevel(level);
        item.setLabel(StringUtils.getString(2131821132));
        item.setIconUrl(StringUtils.getString(2131821018));
        item.setHighlighted(hasReward);
        return item;
    }

    public final BookRankInfo.BookRankItem buildMonthRankItem(BookExtraInfoBean.BookStat st, boolean hasReward) {
        int level = st.getMonthTicketRank();
        BookRankInfo.BookRankItem item = RewardActions.toRewardItem(info, 4);
        item.setLevel(level);
        item.setLabel(StringUtils.getString(2131822115));
        item.setIconUrl(StringUtils.getString(2131821018));
        item.setHighlighted(hasReward);
        item.setVisible(true);
        return item;
    }

    public final BookRankInfo.BookRankItem buildMonthTicketItem(BookExtraInfoBean.BookStat st) {
        // Unlike the other builders, the level here is a ticket total rather than a rank position.
        int level = st.getMonthTicket();
        BookRankInfo.BookRankItem item = RewardActions.toRewardItem(info, 3);
        item.setLevel(level);
        item.setLabel(StringUtils.getString(2131822114));
        item.setIconUrl(StringUtils.getString(2131821020));
        return item;
    }

    public final BookRankInfo.BookRankItem buildRecommendRankItem(BookExtraInfoBean.BookStat st) {
        int level = st.getMonthRecommendTicketRank();
        BookRankInfo.BookRankItem item = RewardActions.toRewardItem(info, 2);
        item.setLevel(level);
        item.setLabel(StringUtils.getString(2131821729));
        item.setIconUrl(StringUtils.getString(2131821019));
        return item;
    }

    public final BookRankInfo.BookRankItem buildRedPacketItem(BookExtraInfoBean.BookStat st) {
        int level = st.getRedPacketRank();
        BookRankInfo.BookRankItem item = RewardActions.toRewardItem(info, 1);
        item.setLevel(level);
        item.setLabel(StringUtils.getString(2131821735));
        item.setIconUrl(StringUtils.getString(2131821801));
        return item;
    }

    public boolean isVipBookType(int stateCode) {
        return stateCode == 4 || stateCode == 5 || stateCode == 6;
    }
}
