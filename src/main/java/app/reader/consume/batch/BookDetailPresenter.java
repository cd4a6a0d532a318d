/*
 * Drives a book detail screen. requestBook fetches the book, and bookCallback keeps it as the
 * network bean (book) and as a saved local Book, renders it, and then starts requestExtraInfo.
 * That callback fills extraInfo and renders the forum, rank, role and operate-position widgets.
 * onResume refreshes the chest links and the reward/gift counter, and a consume preview is fetched
 * on demand. Every network callback first checks checkViewGone so nothing updates a finishing
 * screen. Several render and action methods read book, localBook or extraInfo directly, so they
 * assume the matching response has already been stored.
 */
package app.reader.consume.batch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookChestBean;
import com.telsavo.reader.net.bean.BookCmodify;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.BookFansLevelUpNotice;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ConsumePreview;
import com.telsavo.reader.net.bean.DonateChestBean;
import com.telsavo.reader.net.bean.MarketChestBean;
import com.telsavo.reader.net.bean.OperatePosBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.ui.user.author.works.WorksBaikeActivity;

import app.account.session.BasePresenter;
import app.account.session.BaseView;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.card.feed.ProtocolExecutor;
import app.chapter.purchase.BatchDownloadController;
import app.circle.detail.CircleConfig;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reading.block.ChapterBlockPolicy;
import app.rank.BookRankInfo;
import app.rank.RewardActions;
import app.shelf.BookShelfHelper;
import app.shelf.LevelUpDialogs;
import app.util4.ActivityNavigator;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;
import app.util4.RelativeTimeFormatter;
import app.util4.SafeNumberParser;
import app.util4.StringUtils;
import analytics.events.EventTracker;

import java.text.DecimalFormat;
import java.util.Date;

public class BookDetailPresenter extends BasePresenter<BookDetailView> {

    /**
     * Set once at construction. renderAll and onResume pass this value to the requests that take
     * an id, and it also goes into tracking props, circle bundles and role binding.
     */
    public final int bookId;
    /**
     * Database form of book. bookCallback builds it with Book.castBookBeanToBook, gives it a
     * sequence one above the current maximum and saves it through BookManager. openAdLink reads
     * its id.
     */
    public Book localBook;
    public BookBean book;
    public BookExtraInfoBean extraInfo;
    /**
     * Bit set owned by isAlreadyTracked. The values 1 and 2 each record that one enter event was
     * sent. They are never cleared, so each event goes out at most once for the life of this
     * presenter.
     */
    public int trackFlags = 0;
    /**
     * shareCallback assigns the same result object to shareResponse and shareInit. getCachedShare
     * returns the first and getShareInit the second.
     */
    public ShareInitResponse shareResponse;
    public ShareInitResponse shareInit;
    public ConsumePreview consumePreview;
    /**
     * Both chest links are reset to null whenever the chest response lacks that chest or fails, so
     * the getters never return a link left over from an earlier response.
     */
    public String donateChestLink;
    public String marketChestLink;

    // ===== Callbacks =====

    public final SimpleResponseCallback<ZHResponse<ShareInitResponse>> shareCallback
            = new SimpleResponseCallback<ZHResponse<ShareInitResponse>>() {
        @Override
        public void onError(ZHResponse<ShareInitResponse> response, int errCode) {
            // A null result from isActivityFinishing counts as gone, just as true does.
            if (checkViewGone()) return;
            getView().setShareIconVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ZHResponse<ShareInitResponse> response, int code) {
            if (checkViewGone()) return;
            // Unsuccessful or empty responses reuse onError, so the share icon is hidden in every
            // failure case.
            if (!isSuccess(response) || response.getResult() == null) {
                onError(response, code);
                return;
            }
            shareResponse = response.getResult();
            if (shareResponse != null) {
                shareInit = shareResponse;
                getView().setShareIconVisibility(View.VISIBLE);
                return;
            }
            getView().setShareIconVisibility(View.GONE);
        }
    };

    /**
     * renderAll issues requestExtraInfo, so on the normal load path this callback runs only after
     * a book response has been rendered.
     */
    public final SimpleResponseCallback<ZHResponse<BookExtraInfoBean>> extraCallback
            = new SimpleResponseCallback<ZHResponse<BookExtraInfoBean>>() {
        @Override
        public void onError(ZHResponse<BookExtraInfoBean> response, int errCode) {
            if (checkViewGone()) return;
            // Responses that isSpecialError accepts show the success state instead of the error
            // page. The rank area is emptied on both paths.
            if (response != null && isSpecialError(response)) {
                getView().resetCover();
                updateRankState(null);
                return;
            }
            // Failures that isSpecialError does not accept ask the view to check login and load
            // again.
            getView().checkLoginAndLoad();
            updateRankState(null);
        }

        @Override
        public void onSuccess(ZHResponse<BookExtraInfoBean> response, int code) {
            if (checkViewGone()) return;
            if (!isSuccess(response) || response.getResult() == null) {
                onError(response, code);
                return;
            }
            getView().onCoverReady();
            // extraInfo is assigned before renderDetail runs, because renderDetail reads the field
            // rather than taking a parameter.
            extraInfo = response.getResult();
            LevelUpDialogs.show(getContext(), extraInfo.getBookFansLevelUpNotice());
            if (extraInfo != null) {
                renderDetail();
            }
        }
    };

    public final SimpleResponseCallback<ZHResponse<BookChestBean>> chestCallback
            = new SimpleResponseCallback<ZHResponse<BookChestBean>>() {
        @Override
        public void onError(ZHResponse<BookChestBean> response, int errCode) {
            if (checkViewGone()) return;
            marketChestLink = null;
            donateChestLink = null;
            getView().showTicketBag(0, 0);
            getView().setRedPacket(0, 0);
        }

        @Override
        public void onSuccess(ZHResponse<BookChestBean> response, int code) {
            if (checkViewGone()) return;
            if (!isSuccess(response) || response.getResult() == null) {
                onError(response, code);
                return;
            }
            BookChestBean chestBean = response.getResult();
            // The two chests are handled independently: a missing market chest does not affect the
            // donate chest. A missing chest is shown with count 0 and type 0.
            if (chestBean.getMarketChest() != null) {
                MarketChestBean marketChest = chestBean.getMarketChest();
                marketChestLink = marketChest.getLink();
                getView().showTicketBag(marketChest.getCount(), marketChest.getType());
            } else {
                marketChestLink = null;
                getView().showTicketBag(0, 0);
            }
            if (chestBean.getDonateChest() != null) {
                DonateChestBean donateChest = chestBean.getDonateChest();
                donateChestLink = donateChest.getLink();
                getView().setRedPacket(donateChest.getCount(), donateChest.getType());
            } else {
                donateChestLink = null;
                getView().setRedPacket(0, 0);
            }
        }
    };

    public final SimpleResponseCallback<ZHResponse<BookBean>> bookCallback
            = new SimpleResponseCallback<ZHResponse<BookBean>>() {
        @Override
        public void onError(ZHResponse<BookBean> response, int errCode) {
            if (checkViewGone()) return;
            // This uses the same special-error rule as extraCallback: the cover is reset instead
            // of showing the login/reload path.
            if (response != null && isSpecialError(response)) {
                getView().resetCover();
                return;
            }
            getView().checkLoginAndLoad();
        }

        @Override
        public void onSuccess(ZHResponse<BookBean> response, int code) {
            // Any exception thrown while storing, saving or rendering is caught and printed. A
            // failure part-way leaves whatever was already rendered on screen.
            try {
                if (checkViewGone()) return;
                if (!isSuccess(response) || response.getResult() == null) {
                    onError(response, code);
                    return;
                }
                getView().onDataLoaded();
                book = response.getResult();
                // Block time is taken from the bean before the local copy is built and rendered.
                ChapterBlockPolicy.Companion.updateBlockTimeFromBook(book);
                localBook = Book.castBookBeanToBook(book);
                DBInstance instance = DBInstance.getInstance(TelsaVoApp.mApp);
                // The sequence is the stored maximum plus one, so a maximum of 41 gives 42. It is
                // set before updateBook saves the book.
                localBook.setSequence(instance.getMaxBookSequence() + 1);
                if (book != null) {
                    // renderAll runs before the book is saved, and it also starts the extra-info
                    // request.
                    renderAll();
                    BookManager bookManager = BookManager.getInstance(getContext());
                    bookManager.updateBook(localBook);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final SimpleResponseCallback<ZHResponse<BookCmodify>> cmodifyCallback
            = new SimpleResponseCallback<ZHResponse<BookCmodify>>() {
        @Override
        public void onError(ZHResponse<BookCmodify> response, int errCode) {
            if (checkViewGone()) return;
            if (response != null && isSpecialError(response)) {
                getView().resetCover();
                return;
            }
            getView().hideRewardBadge();
        }

        @Override
        public void onSuccess(ZHResponse<BookCmodify> response, int code) {
            if (checkViewGone()) return;
            if (!isSuccess(response) || response.getResult() == null) {
                onError(response, code);
                return;
            }
            BookCmodify cmodify = response.getResult();
            // type selects the view update. 1 shows count as the reward count. 2 shows the empty
            // gift state and ignores count. 3 shows count as the gift count. Any other type goes
            // through onError, which hides the reward badge unless isSpecialError accepts the
            // response.
            int type = cmodify.getType();
            int count = cmodify.getCount();
            if (type == 1) {
                getView().setRewardCount(count);
                return;
            }
            if (type == 2) {
                getView().showGiftEmpty();
                return;
            }
            if (type == 3) {
                getView().setGiftCount(count);
                return;
            }
            onError(response, code);
        }
    };

    /**
     * Nothing is requested here; loading starts when requestBook is called.
     */
    public BookDetailPresenter(BookDetailView view, int bookId) {
        super(view);
        this.bookId = bookId;
    }

    // ===== Render methods =====

    /**
     * Choose to display the milestone button and baike button.
     */
    public void applyOperatePos(BookExtraInfoBean extraInfo) {
        BookDetailView view = getView();
        if (view == null) {
            return;
        }

        OperatePosBean bean = extraInfo != null ? extraInfo.getOperatePos() : null;

        // Each flag is on only when its bean field equals 1. A missing extraInfo or bean turns
        // both off.
        boolean hasBaike = (bean != null) && (bean.getHasBaiKe() == 1);
        boolean hasMilestone = (bean != null) && (bean.getShowMilestone() == 1);

        // The margins are nonzero only when both buttons show. Each then becomes
        // DisplayUtils.scaleIntToPx of 8; otherwise both stay 0.
        int leftMargin = 0;
        int rightMargin = 0;

        if (hasBaike && hasMilestone) {
            leftMargin = DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 8);
            rightMargin = leftMargin;
        }
        // trackEnters runs on every call, but isAlreadyTracked limits each enter event to one send
        // per presenter even though extra info can load many times.
        view.onVoteChanged(hasMilestone, hasBaike, leftMargin, rightMargin);

        // first enter
        trackEnters(TelsaVoApp.mApp, hasMilestone, hasBaike);
    }

    public final void updateBmButton() {
        // Example: with site 0 and authorization 5, isBmAvailable is false and the ticket button
        // is hidden.
        if (isBmAvailable(book)) {
            getView().setTicketVisibility(View.VISIBLE);
        } else {
            getView().setTicketVisibility(View.GONE);
        }
    }

    public final void bindBookInfo() {
        // Requires book to be set. renderAll calls this only after bookCallback has stored it.
        getView().setCoverUrl(book.getPicUrl());
        getView().showCornerMark(book.getCornerMark());
        getView().showTags(book.getKeywords());
        // getUpdateCptTime is passed to the Date constructor, which reads it as epoch
        // milliseconds.
        String updateTime = RelativeTimeFormatter.getRelativeTimeString(
                new Date(book.getUpdateCptTime()));
        getView().showAuthorInfo(book.getUpdateCpt(), updateTime);
        getView().setTitle(book.getName());
        getView().setBookTips(book.getAuthorName());
        getView().showIntro(book.getDescription());
        getView().setAuthor(book.getCopyrightNotice());
        getView().setVipLabel(book.getCategoryName());
        // A serial status of 0 selects the serial label; every other value selects the finished
        // label.
        String status = book.getSerialStatus() == 0
                ? StringUtils.getString(R.string.book_serial)
                : StringUtils.getString(R.string.book_finish);
        getView().showSubtitle(status);
        bindWordCount();
    }

    public final void bindWordCount() {
        SafeNumberParser parser = SafeNumberParser.INSTANCE;
        int totalWord = parser.toIntOrZero(book.getTotalWord());
        String wordCount;
        double value = totalWord;
        // The test is strictly greater. 10000 words shows "10000" plus the plain unit. 123456
        // shows "12.3" plus the book_word_unit_w unit, because "#.0" keeps one decimal. 15000
        // shows "1.5".
        if (value > 10000.0) {
            DecimalFormat df = new DecimalFormat("#.0");
            wordCount = df.format(value / 10000.0) + StringUtils.getString(R.string.book_word_unit_w);
        } else {
            wordCount = totalWord + StringUtils.getString(R.string.book_word_unit);
        }
        getView().setInfoText(wordCount);
    }

    public final void renderDetail() {
        // Requires extraInfo to be non-null; extraCallback calls this only after storing a result.
        getView().setCircle(extraInfo.getForum());
        getView().showComments(extraInfo.getForumList());
        getView().showAd(extraInfo.getBookAd());
        getView().showSupportList(extraInfo.getDonateList());
        getView().showBookStat(extraInfo.getBookStat());
        // createBookStat merges the stats from extraInfo with fields from book for the role area.
        getView().addRole(createBookStat());
        getView().showExtraInfo(extraInfo.getBookLike());
        // renderAll already hid the bottom panel, so it appears again only if the rank data has
        // state 1, 2 or 3.
        updateRankState(extraInfo.getNdBookExtra());
        updateBookRoles(extraInfo);
        applyOperatePos(extraInfo);
        showFansLevelUp(extraInfo.getBookFansLevelUpNotice());
    }

    public final void updateBookRoles(BookExtraInfoBean info) {
        BookDetailView view = getView();
        if (view == null) {
            return;
        }
        if (info != null) {
            view.setRoles(info.getBookroles(), bookId);
            return;
        }
        // Without extra info the roles are cleared by passing null with the id.
        view.setRoles(null, bookId);
    }

    // ===== Request methods =====

    public void handleConsumePreview(SimpleResponseCallback<ZHResponse<ConsumePreview>> c,
                         ZHResponse<ConsumePreview> response) {
        // Failure covers a null response, an unsuccessful response and a missing result. The
        // server message, if there is one, is shown as a toast and the stored preview is cleared.
        if (response == null || !c.isSuccess(response) || response.getResult() == null) {
            String msg = response != null ? response.getMessage() : null;
            if (msg != null) {
                getView().showToastText(msg);
            }
            clearConsumePreview();
            return;
        }

        // setConsumePreview also opens the subscribe dialog, so a successful preview always shows
        // it.
        setConsumePreview(response.getResult());
    }

    public void updateRankState(BookExtraInfoBean.NdBookExtra extra) {
        // Example: state 1 with rank 250 gives showVoteInfo(false, "200+", status). State 2 sets
        // the first argument to true. State 3 sends empty rank text. No rank data, or any other
        // state, hides the bottom panel.
        BookExtraInfoBean.NdMaxSaleRank info = extra != null ? extra.getNdMaxSaleRank() : null;
        if (info == null) {
            getView().hideBottomPanel();
            return;
        }

        // This is the value remapped by mapDingyueStatus, not the raw server field.
        int dingyueStatus = mapDingyueStatus(extra);
        switch (info.getNaodongMaxSaleRankState()) {
            case 1:
                getView().showVoteInfo(false, formatRankNo(info.getNaodongMaxSaleRankNo()),
                        dingyueStatus);
                break;
            case 2:
                getView().showVoteInfo(true, formatRankNo(info.getNaodongMaxSaleRankNo()),
                        dingyueStatus);
                break;
            case 3:
                getView().showVoteInfo(false, "", dingyueStatus);
                break;
            default:
                getView().hideBottomPanel();
                break;
        }
    }

    public final void showFansLevelUp(BookFansLevelUpNotice notice) {
        // A null notice shows no dialog.
        if (notice == null) {
            return;
        }
        LevelUpDialogs.showDialog(getContext(), notice.getLevelUpImage(),
                notice.getLevelUpColor(),
                notice.getOldLevelName(),
                notice.getNewLevelName());
    }

    /**
     * Either source may be absent, in which case its fields keep BookRankInfo defaults. This lets
     * the stat be built before extra info arrives.
     */
    public BookRankInfo createBookStat() {
        BookRankInfo stat = new BookRankInfo();
        if (extraInfo != null) {
            stat.setBookStat(extraInfo.getBookStat());
            stat.setHasDonate(extraInfo.isDoubleDonate());
        }
        if (book != null) {
            stat.setType(book.getSite());
            stat.setSortOrder(book.getBookId());
            stat.setTitle(book.getName());
            stat.setStateCode(book.getAuthorization());
        }
        return stat;
    }

    public final String formatRankNo(long count) {
        // Counts above 200 collapse: 201 gives "200+", while 200 gives "200".
        if (count > 200) {
            return "200+";
        }
        return count + "";
    }

    // ===== Event handling =====

    public final void refreshActionButtons() {
        // Both flags read book directly and compare with 1, so book must be loaded.
        getView().setVipState(hasBmFlag(), hasPlane());
    }

    public final boolean hasBmFlag() {
        return book.getBmFlag() == 1;
    }

    public final boolean hasPlane() {
        return book.getHasPlane() == 1;
    }

    public final void hideTopBanner() {
        getView().hideBottomPanel();
    }

    public final void renderAll() {
        // Order: the book bean, text fields, ticket button, hidden bottom panel and VIP buttons
        // come first. Next comes the extra-info request, whose callback may show the panel again.
        // Last are the view's VIP refresh and auto-download check.
        getView().setBookBean(book);
        bindBookInfo();
        updateBmButton();
        hideTopBanner();
        refreshActionButtons();
        requestExtraInfo(bookId);
        getView().refreshVipState();
        getView().checkAutoDownload();
    }


    // ===== Actions =====

    private void onBookSaved(int bookId) {
        // Runs when the download controller's dismiss listener fires. It closes the progress
        // dialog, calls isSubscribed on the view, and posts a cloud action with the book id as a
        // string.
        getView().dismissProgressDialog();
        getView().isSubscribed();
        ReaderApi.postCloudAction(String.valueOf(bookId));
    }

    private void updateSubscribeState(boolean isLoading) {
        // Driven by the controller's loading listener, so the loading indicator follows the
        // download's loading state.
        if (isLoading) {
            getView().showLoading();
        } else {
            getView().dismissProgressDialog();
        }
    }


    public final boolean checkViewGone() {
        // Calls isActivityFinishing twice; a null Boolean short-circuits to true before it would
        // be unboxed.
        return getView().isActivityFinishing() == null || getView().isActivityFinishing();
    }

    @Override
    public Class<? extends BaseView> getViewClass() {
        return BookDetailView.class;
    }

    // ===== Main operations =====

    public void openAuthor(Context ctx) {
        AuthorActivity.startActivity(ctx, book.getAuthorId());
        EventTracker.trackClick(ctx, "bookDetailAuthor", "bookDetail", "button");
    }

    public void openCategory(Context ctx) {
        String url = "zh://?id=25&bookType=" + book.getCateSite()
                + "&cateFineId=" + book.getCategoryPid()
                + "&totalWord=0&serialStatus=9&order=_score";
        ProtocolExecutor.execute(ctx, url);
        EventTracker.trackClick(ctx, "bookDetailBookCategory", "bookDetail", "button");
    }

    public void openForumPost(Context ctx, CommentBean comment) {
        // Proceeds only with a loaded forum, a non-null comment and ClickUtils.isFastClick
        // returning false.
        if (extraInfo == null || extraInfo.getForum() == null || comment == null || ClickUtils.isFastClick()) {
            return;
        }
        CircleConfig config = new CircleConfig(ctx, comment.getForumsId(), comment.getId(),
                "viewBookLastChapter");
        ActivityPostDetails.Companion.startActivity(config);
    }

    public void openAdLink(Context ctx) {
        if (extraInfo == null || extraInfo.getBookAd() == null
                || TextUtils.isEmpty(extraInfo.getBookAd().getLinkUrl())) {
            return;
        }
        String adUrl = extraInfo.getBookAd().getLinkUrl();
        java.util.HashMap<String, String> params = new java.util.HashMap<>(1);
        // The bookId parameter comes from localBook, so bookCallback must have run first.
        // ClickUtils.appendParams adds it to the ad link.
        params.put("bookId", localBook.getBookId()+"");
        String finalUrl = ClickUtils.appendParams(adUrl, params);
        if (!TextUtils.isEmpty(finalUrl)) {
            ActivityCommonWebView.startWithUrl(ctx, finalUrl);
        }
    }

    public void openWorksBaike(Context ctx, boolean openMilestone) {
        OperatePosBean bean = extraInfo != null ? extraInfo.getOperatePos() : null;
        // Without operate-position data nothing opens. openMilestone chooses which part the baike
        // page starts on, and the same flag picks the click event.
        if (bean == null) {
            return;
        }
        boolean hasBaike = bean.getHasBaiKe() == 1;
        boolean hasMilestone = bean.getShowMilestone() == 1;
        WorksBaikeActivity.Companion.startActivity(ctx, bookId, hasBaike, hasMilestone, openMilestone);
        trackBaikeEnter(ctx, openMilestone);
    }

    public void openCircle(Context ctx) {
        if (extraInfo == null || extraInfo.getForum() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("circleId", extraInfo.getForum().getId());
        bundle.putString("preEvent", "viewBookDetail");
        bundle.putLong("bookId", bookId);
        // This bundle is the same one openCircleWithTrack builds; that method only adds the click
        // event.
        ActivityNavigator.startActivity(ctx, CirCleDetailActivity.class, bundle);
    }

    public void openCircleWithTrack(Context ctx) {
        if (extraInfo == null || extraInfo.getForum() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("circleId", extraInfo.getForum().getId());
        bundle.putString("preEvent", "viewBookDetail");
        bundle.putLong("bookId", bookId);
        ActivityNavigator.startActivity(ctx, CirCleDetailActivity.class, bundle);
        EventTracker.trackClick(ctx, "bookDetailQuanzi", "bookDetail", "button");
    }

    public boolean isAuthorizedPaid() {
        // Authorization values 4, 5 and 6 count as authorized paid. A null book gives false.
        return book != null && (book.getAuthorization() == 4
                || book.getAuthorization() == 5
                || book.getAuthorization() == 6);
    }


    // ===== Public API methods =====

    public void requestBook(int bookId) {
        // The response goes to bookCallback, which starts the whole render chain.
        ReaderApi.getBookById(bookId, bookCallback);
    }

    public void requestExtraInfo(int bookId) {
        ReaderApi.getBookExtraInfo(bookId, extraCallback);
    }

    public void requestBookMarketChest() {
        ReaderApi.getChestBook(bookId, chestCallback);
    }

    public void requestBookCmodify(int bookId) {
        ReaderApi.getBookCmodify(bookId, cmodifyCallback);
    }

    /**
     * Chests and the comment/milestone counter change while other pages are open, so they are
     * fetched again each time the page comes back.
     */
    public void onResume() {
        requestBookMarketChest();
        requestBookCmodify(bookId);
    }

    /**
     * The vote button opens the month-ticket vote for this book.
     */
    public void onVoteClick(Activity activity) {
        // createBookStat supplies the book and rank fields for the reward page.
        RewardActions.openRewardFromSource(activity, createBookStat(), 3);
    }

    public void loadConsumePreview() {
        fetchConsumePreview(bookId);
    }

    public void fetchConsumePreview(int bookId) {
        // Errors only clear the stored preview. Unlike the failure path in handleConsumePreview,
        // no toast is shown.
        ReaderApi.getConsumePreview(bookId, new SimpleResponseCallback<ZHResponse<ConsumePreview>>() {
            @Override
            public void onError(@Nullable ZHResponse<ConsumePreview> response, int errCode) {
                // Suppress load failure
                clearConsumePreview();
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<ConsumePreview> response, int code) {
                // Passes this callback so handleConsumePreview can use its isSuccess check.
                handleConsumePreview(this, response);
            }
        });
    }

    public void requestShare(String posType, String sourcePage) {
        ReaderApi.postShareInit(posType, sourcePage, shareCallback);
    }

    public void downloadBook(Activity activity, int bookId, Book fallback) {
        Book target = null;
        BookManager manager = BookManager.getInstance(TelsaVoApp.mApp);
        // The stored copy is preferred; fallback is used only when BookManager returns none.
        target = manager.getBook(bookId);
        if (target == null) {
            target = fallback;
        }
        BatchDownloadController controller = new BatchDownloadController(activity, target,
                "bookDetail");
        controller.setDismissListener(() -> onBookSaved(bookId));
        controller.setLoadingListener(isLoading -> updateSubscribeState(isLoading));
        // Controller events are skipped when the book is already on the shelf.
        boolean isInShelf = BookShelfHelper.instance.isBookInShelf(bookId);
        controller.setSkipEvents(isInShelf);
        controller.download();
    }

    // ===== Tracking =====

    /**
     * Returns true if the event was already tracked; otherwise marks it as tracked.
     * Bit 1 is used for the baike event, bit 2 for the milestone event.
     */
    public final boolean isAlreadyTracked(boolean flag) {
        // Example: with trackFlags at 0, a call with true sets it to 1 and returns false. Calling
        // true again returns true. Calling false then sets it to 3 and returns false.
        if (flag) {
            if ((trackFlags & 1) == 1) {
                return true;
            }
            trackFlags = trackFlags | 1;
        } else {
            if ((trackFlags & 2) == 2) {
                return true;
            }
            trackFlags = trackFlags | 2;
        }
        return false;
    }

    public void trackEnters(Context ctx, boolean isBaikePage, boolean isMilestoneTab) {
        if (ctx == null) {
            return;
        }
        // Each flag leads to one trackMilestoneOnce call, first with false and then with true. A
        // call therefore sends at most two view events, and each only once per presenter.
        if (isBaikePage) {
            trackMilestoneOnce(ctx, false);
        }
        if (isMilestoneTab) {
            trackMilestoneOnce(ctx, true);
        }
    }

    public void trackRankClick(Context ctx, boolean isOrder) {
        if (ctx == null) {
            return;
        }
        // isOrder picks the "order" key; otherwise the best-seller rank key is sent.
        String key = isOrder ? "order" : "bestSellerRankMore";
        EventTracker.trackClick(ctx, key, "bookDetail", "button");
    }

    public void showRankStateToast(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Sends only a view event, chosen by rank state and mapped dingyue status. It returns
        // without sending when the context, extra data or rank data is missing.
        BookExtraInfoBean.NdBookExtra extra = extraInfo != null ? extraInfo.getNdBookExtra() : null;
        if (extra == null) {
            return;
        }
        BookExtraInfoBean.NdMaxSaleRank rankInfo = extra.getNdMaxSaleRank();
        if (rankInfo == null) {
            return;
        }
        int dingyueStatus = mapDingyueStatus(extra);
        int rankState = rankInfo.getNaodongMaxSaleRankState();
        switch (rankState) {
            case 1:
            case 3:
                // A mapped status of -1 sends nothing here. Rank states other than 1, 2 and 3 also
                // send nothing.
                switch (dingyueStatus) {
                    case 0:
                        EventTracker.trackView(ctx, "bookDetailNormal", null, null);
                        break;
                    case 1:
                        EventTracker.trackView(ctx, "bookDetailOverAndOrder", null, null);
                        break;
                    case 2:
                        EventTracker.trackView(ctx, "bookDetailSignNoVip", null, null);
                        break;
                }
                break;
            case 2:
                EventTracker.trackView(ctx, "bookDetailDisqualify", null, null);
                break;
        }
    }

    public int mapDingyueStatus(BookExtraInfoBean.NdBookExtra extra) {
        if (extra == null) {
            return -1;
        }
        // Remaps the server field: 1 gives 0, 2 gives 1, 0 gives 2, and any other value or a null
        // extra gives -1. tryLoadConsumePreview proceeds only on 0.
        switch (extra.getDingyueStatus()) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }

    public void trackMilestoneOnce(Context ctx, boolean isMilestone) {
        // The first call for each flag sends the view event with book_id as a string; later calls
        // return early.
        if (isAlreadyTracked(isMilestone)) {
            return;
        }
        java.util.HashMap<String, Object> props = new java.util.HashMap<>();
        props.put("book_id", bookId + "");
        String eventName = isMilestone
                ? "bookDetailBaikeEnter"
                : "bookDetailMilestoneEnter";
        EventTracker.trackView(ctx, eventName, null, props);
    }

    public final void trackBaikeEnter(Context ctx, boolean isMilestone) {
        // Unlike trackMilestoneOnce, this sends a click event on every call, with no once-only
        // guard.
        if (ctx == null) {
            return;
        }
        java.util.HashMap<String, Object> props = new java.util.HashMap<>();
        props.put("book_id", bookId + "");
        String eventName = isMilestone
                ? "bookDetailMilestoneEnter"
                : "bookDetailBaikeEnter";
        EventTracker.trackClick(ctx, eventName, "bookDetail", "button", props);
    }

    // ===== Getters =====

    public ConsumePreview getConsumePreview() {
        return consumePreview;
    }

    public String getMarketChestLink() {
        return marketChestLink;
    }

    public String getDonateChestLink() {
        return donateChestLink;
    }

    public ShareInitResponse getShareInit() {
        return shareInit;
    }

    public void tryLoadConsumePreview() {
        BookExtraInfoBean.NdBookExtra extra = extraInfo != null ? extraInfo.getNdBookExtra() : null;
        if (extra == null) {
            return;
        }
        // The preview is loaded only when extra data exists and the mapped status is 0, which is
        // raw server value 1.
        int status = mapDingyueStatus(extra);
        if (status != 0) {
            return;
        }
        loadConsumePreview();
    }

    public final boolean isBmAvailable(BookBean bookBean) {
        // Example: site 0 with authorization 1 gives true, and any nonzero site gives true. Site 0
        // with authorization 4 to 6 gives false.
        return bookBean != null && (bookBean.getSite() != 0 || !isAuthorizedPaid());
    }

    public ShareInitResponse getCachedShare() {
        return shareResponse;
    }

    // ===== Helpers =====


    public void setConsumePreview(ConsumePreview preview) {
        consumePreview = preview;
        // Storing the preview and showing the dialog happen together; getConsumePreview returns
        // this value.
        getView().showSubscribeDialog();
    }

    public void clearConsumePreview() {
        // Only the field is cleared; the view is not notified.
        consumePreview = null;
    }
}
