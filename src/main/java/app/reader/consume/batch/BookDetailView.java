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
 * only while isPaused returns false.
 */
public interface BookDetailView extends BaseView {
    /**
     * The presenter passes pixel values already scaled from 8, or 0 unless both buttons are
     * visible.
     */
    void setMilestoneVisibility(boolean hasMilestone, boolean hasBaike, int leftDp, int rightDp);

    void showProgress();

    void showSuccessState();

    void hideProgress();

    void showContentView();

    void showContent();

    void showError();

    void showEmptyState();

    Boolean isBookSaved();

    void setBmVisibility(int visibility);

    void renderTitle();

    void refreshFooter();

    void refreshView();

    void hideTopBanner();

    void setShareVisibility(int visibility);

    void setBookBean(BookBean bookBean);

    Book getBookEntity();

    void setActionButtons(boolean isBm, boolean isPlane);

    void setCoverUrl(String bookPicUrl);

    void setCornerMark(BookBean.CornerMarkBean cornerMark);

    void setKeywords(String tagContent);

    void setUpdateInfo(String cptTitle, String cptTag);

    void setBookName(String bookName);

    void setAuthorName(String authorName);

    void setWordCount(String formattedContent);

    void setBookInfos(List<BookExtraInfoBean.BookInfo> bookLike);

    void setDescription(String descriptions);

    void setBookRoles(List<BookRoleBean> bookrole, long bookId);

    void setCopyright(String copyrightNotice);

    void setCategory(String categoryName);

    void setSerialStatus(String content);

    void showToast(String message);

    ConsumePreview getPreview();

    void setCircle(CircleBean circle);

    /**
     * The presenter treats a null return the same as true and skips the update.
     */
    Boolean isPaused();

    void setForumComments(List<CommentBean> forumList);

    void setDonateChest(int count, int type);

    void setMarketChest(int count, int type);

    void setSupportList(List<BookExtraInfoBean.BookSupportBean> donateList);

    /**
     * rankText is empty for rank state 3 and "200+" above 200. dingyueStatus is the presenter's
     * mapped code, from -1 to 2.
     */
    void setSaleRank(boolean isOperate, String rankText, int dingyueStatus);

    void showRankEmpty();

    void setBookStat(BookExtraInfoBean.BookStat bookStat);

    void setBookStatData(BookRankInfo bookRankInfo);

    void setCommentCount(int newCount);

    void showMilestoneEmpty();

    void setMilestoneCount(int newCount);

    void onConsumePreviewReady();

    void setBookAd(BookExtraInfoBean.BookAd bookAd);

}
