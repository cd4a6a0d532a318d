/*
 * Callback interface through which the presenter pushes book, extra-info, chest, rank and preview
 * data to the screen and asks whether its activity is finishing. Most setters receive values the
 * presenter has already formatted or mapped, such as word-count text, capped rank text and
 * remapped status codes.
 */
package app.reader.consume.batch;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.BookRoleBean;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ConsumePreview;

import app.account.session.BaseView;
import app.rank.BookRankInfo;

import java.util.List;

/**
 * Screen contract driven by BookDetailPresenter. Updates that come from network callbacks are sent
 * only while isActivityFinishing returns false.
 */
public interface BookDetailView extends BaseView {
    /**
     * leftDp and rightDp receive 0, or the DisplayUtils.scaleIntToPx result for 8 when both the
     * milestone and baike buttons show.
     */
    void onVoteChanged(boolean hasMilestone, boolean hasBaike, int leftDp, int rightDp);

    void showLoading();

    void resetCover();

    void dismissProgressDialog();

    void onCoverReady();

    void onDataLoaded();

    void checkLoginAndLoad();

    void hideRewardBadge();

    /**
     * The presenter calls this after a download dialog closes and does not use the returned value.
     */
    Boolean isSubscribed();

    void setTicketVisibility(int visibility);

    void refreshVipState();

    void loadAll(boolean hasLoading);

    void checkAutoDownload();

    void hideBottomPanel();

    void setShareIconVisibility(int visibility);

    void setBookBean(BookBean bookBean);

    Book getBook();

    void setVipState(boolean isBm, boolean isPlane);

    void setCoverUrl(String bookPicUrl);

    void showCornerMark(BookBean.CornerMarkBean cornerMark);

    void showTags(String tagContent);

    void showAuthorInfo(String cptTitle, String cptTag);

    void setTitle(String bookName);

    void setBookTips(String authorName);

    void setInfoText(String formattedContent);

    void showExtraInfo(List<BookExtraInfoBean.BookInfo> bookLike);

    void showIntro(String descriptions);

    /**
     * bookrole is null when no extra info was loaded.
     */
    void setRoles(List<BookRoleBean> bookrole, long bookId);

    void setAuthor(String copyrightNotice);

    void setVipLabel(String categoryName);

    void showSubtitle(String content);

    void showToastText(String message);

    ConsumePreview getConsumePreview();

    void setCircle(CircleBean circle);

    /**
     * Nullable Boolean: the presenter treats both null and true as finishing and then skips
     * callback updates.
     */
    Boolean isActivityFinishing();

    void showComments(List<CommentBean> forumList);

    /**
     * Receives (0, 0) when the donate chest is missing or the chest request fails. showTicketBag
     * gets the same for the market chest.
     */
    void setRedPacket(int count, int type);

    void showTicketBag(int count, int type);

    void showSupportList(List<BookExtraInfoBean.BookSupportBean> donateList);

    /**
     * rankText is "200+" above 200, a plain number otherwise, or empty for rank state 3.
     * dingyueStatus is the mapped value from -1 to 2. isOperate is true only for rank state 2.
     */
    void showVoteInfo(boolean isOperate, String rankText, int dingyueStatus);

    void showBookStat(BookExtraInfoBean.BookStat bookStat);

    void addRole(BookRankInfo bookRankInfo);

    void setRewardCount(int newCount);

    void showGiftEmpty();

    void setGiftCount(int newCount);

    void showSubscribeDialog();

    void showAd(BookExtraInfoBean.BookAd bookAd);

}
