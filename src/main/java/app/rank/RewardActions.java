/*
 * Turns rank data into a reward item and opens the matching reward flow for it. toRewardItem
 * copies fields of a BookRankInfo onto a new BookRankItem and stores the requested type in its
 * badge count. openReward logs a button click for that type. Then, if the device is online, the
 * account is valid and the tap is not a fast repeat, it starts the red packet screen for type 1 or
 * a vote dialog for any other type. openRewardFromSource chains the two calls.
 */
package app.rank;

import android.app.Activity;

import account.AccountManager;
import analytics.events.EventTracker;
import app.login.LoginHelper;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

/**
 * 打赏相关操作封装（投票/推荐票/月票/红包埋点与弹窗）。
 */
public class RewardActions {

    /**
     * Maps state code to rank position, sort order to ticket count, title to description, type to
     * rank value and subtitle to hint. The caller's type goes into badge count, which later picks
     * the reward flow.
     */
    public static BookRankInfo.BookRankItem toRewardItem(BookRankInfo data, int type) {
        BookRankInfo.BookRankItem i = new BookRankInfo.BookRankItem();
        i.setRankPosition(data.getStateCode());
        i.setTicketCount(data.getSortOrder());
        i.setDescription(data.getTitle());
        i.setRankValue(data.getType());
        i.setBadgeCount(type);
        i.setHint(data.getSubtitle());
        return i;
    }

    /**
     * Types 1 to 4 each log one click event on the bookDetail page; any other type logs nothing.
     */
    public static void routeByType(Activity activity, int type) {
        switch (type) {
            case 1:
                EventTracker.trackPageButtonClick(activity, "redPacket", "bookDetail");
                break;
            case 2:
                EventTracker.trackClickEvent(activity, "recommendTicket", "bookDetail", "button");
                break;
            case 3:
                EventTracker.trackClickEvent(activity, "monthTicket", "bookDetail", "button");
                break;
            case 4:
                EventTracker.trackClickEvent(activity, "donate", "bookDetail", "button");
                break;
            default:
                break;
        }
    }

    public static void openReward(Activity activity, BookRankInfo.BookRankItem item) {
        if (null == item) {
            return;
        }

        // The click is logged before any check, so it is recorded even when being offline, being
        // logged out or a fast repeat tap stops the flow.
        routeByType(activity, item.getBadgeCount());
        // A true result from the offline check ends the flow here.
        if (NetworkUtils.showErrorIfOffline(activity)) {
            return;
        }

        // Without a valid account the session is logged out and the default login is started; the
        // reward flow does not resume from here afterwards.
        if (!AccountManager.getInstance().hasValidAccount()) {
            AccountManager.getInstance().logout();
            LoginHelper.getInstance().loginDefault(activity);
            return;
        }

        // Taps that the helper judges too fast are dropped only after the network and account
        // checks have run.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (item.getBadgeCount() == 1) {
            // Type 1 opens the red packet screen with the application context, the ticket count
            // and -1.
            SendRedPacketActivity.start(TelsaVoApp.mApp, item.getTicketCount(), -1L);
        } else {
            // Every other type, including 0 or unknown values, opens a vote dialog that is built
            // from the item's fields, uses its type as the vote type and can be cancelled.
            VoteDialogBuilder builder = VoteDialog.newBuilder(activity);
            builder.setBookId(item.getTicketCount());
            builder.setBookName(item.getDescription());
            builder.setSite(item.getRankValue());
            builder.setAuthorization(item.getRankPosition());
            builder.setOffline(true);
            builder.setVoteType(item.getBadgeCount());
            builder.setSource(item.getHint());
            builder.setSource(9);
            builder.setCancelable(true);
            builder.show();
        }
    }

    public static void openRewardFromSource(Activity activity, BookRankInfo data, int type) {
        openReward(activity, toRewardItem(data, type));
    }
}
