/*
 * Builds the rows of the reader's menu dialog for one book and routes each row's click to an
 * action. The constructor builds every row and then requests share data. When that reply succeeds,
 * the rows are cleared and built again with the share row enabled. Building the buy row also
 * starts an auto-buy status request, whose reply updates the book and, for a
 * ReadMenuFragmentDialog view, its switches. Most actions switch or open a panel and then refresh
 * the dialog.
 */
package app.reader.sharemenu;

import com.telsavo.reader.utils.ActivityUtils;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.CheckBookAutoOrderBuyBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookShareDialogFragment;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.dialog.menu.ReadMenuFragmentDialog;

import app.account.session.BaseView;
import app.bookshelf.NotifyPrefs;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reader.page.ChapterFormatter;
import app.shelf.home.PushRemindHelper;
import app.toast.ToastUtils;
import app.ui.dialog.list.DialogListPresenter;
import app.ui.dialog.list.DialogItemFactory;
import app.ui.dialog.list.DialogListRow;
import analytics.events.EventTracker;
import app.util4.AppPrefs;
import app.util5.NetworkUtils;

/**
 * 分享弹窗 Presenter。
 * <p>
 * 负责加载分享数据、构建列表项并根据用户操作分发给不同的处理逻辑。
 */
public class SharePresenter extends DialogListPresenter<ShareMenuView> {

    public final ShareArgs shareArgs;
    public final Book book;
    /**
     * Passed to every row builder and to the share dialog.
     */
    public final boolean showDetail;
    /**
     * Set from the isVip argument and used only when opening the share dialog.
     */
    public final boolean freeShare;
    public boolean autoBuyEnabled;
    /**
     * Null until the share request succeeds; openShareDialog passes it on as it is.
     */
    public ShareInitResponse shareInfo;
    /**
     * False until the share request succeeds; it sets the enabled state of the row built by
     * initShareBoxItem.
     */
    public boolean shareLoaded;
    /**
     * Created by showReadBoxPopup and cleared by onResumeRead once its pending click has been
     * tracked.
     */
    public NotifyPrefs readBoxPopup;

    /**
     * shareArgs and its book are read at once, so neither may be null. initItems runs before
     * fetchShareInfo, so every row is built before any share data arrives; the share callback
     * builds them again.
     */
    public SharePresenter(ShareMenuView view, ShareArgs shareArgs, boolean showDetail, boolean isVip) {
        super(view);
        this.shareArgs = shareArgs;
        this.book = shareArgs.getBook();
        this.showDetail = showDetail;
        this.freeShare = isVip;
        // Starts from whether notifications are on and this book is in the remind list;
        // setAutoBuyEnabled changes it later.
        this.autoBuyEnabled = PushRemindHelper.INSTANCE.isNotifyOpenAndInList(book.getBookId());
        initItems();
        fetchShareInfo();
    }

    // ---- 生命周期 ----
    @Override
    public Class<? extends BaseView> getViewClass() {
        return ShareMenuView.class;
    }

    public void onResumeRead() {
        // This runs only when a dialog was opened for this book and notifications are now enabled.
        // The stored id is reset to 0 so it runs once, then the book is subscribed and the flag
        // set.
        long openBookId = AppPrefs.getHasOpenDialogByBookId();
        if (openBookId == book.getBookId() && PushRemindHelper.INSTANCE.isNotificationEnabled()) {
            AppPrefs.setHasOpenDialogByBookId(0);
            PushRemindHelper.INSTANCE.subscribeBook(book.getBookId());
            setAutoBuyEnabled(true);
            // The remind click is tracked only when doShareBox left a pending marker.
            if (readBoxPopup != null && readBoxPopup.isPending()) {
                PushRemindHelper.INSTANCE.trackBookRemindClick(book.getBookId(), "on", "readBoxPopup");
                readBoxPopup = null;
            }
        }
    }

    // ---- 事件绑定 ----
    @SensorsDataInstrumented
    private void onBuyClick(View v) {
        doBuy();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAutoBuyClick(View v) {
        doAutoBuy();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReportClick(View v) {
        doShareCard(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReadBoxClick(View v) {
        openReadBox(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareBoxClick(View v) {
        doShareBox(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onChapterReportClick(View v) {
        // A fast repeated tap is still reported to analytics, but the report page is not opened.
        if (ActivityUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        openChapterReport(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareDialogClick(View v) {
        openShareDialog(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // ---- 加载分享数据 ----
    public final void fetchShareInfo() {
        // With no network no request is made, so shareLoaded stays false and the share row stays
        // disabled.
        if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            return;
        }
        ReaderApi.postShareInit("book", String.valueOf(book.getBookId()), shareInitCallback);
    }

    // ---- 初始化列表项 ----
    public final void initItems() {
        // Each init adds at most one row in this order, with initBuyItem adding none when buying
        // is not allowed; submitItems follows the last row.
        initBuyItem();
        initShareBoxItem();
        initShareItem();
        initAutoBuyItem();
        initReportItem();
        initDownloadItem();
        initReadBoxItem();
        submitItems();
    }

    public final void initBuyItem() {
        // The auto-buy status request is sent on every build, including the rebuild after share
        // data arrives, and even when the buy row is skipped.
        fetchAutoBuyState();
        if (!canBuyChapter()) {
            return;
        }
        // Enabled from isPurchasable; a chapter of type 1 or 3, or a locked one, adds no buy row
        // at all.
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.buyItem(), shareArgs.isPurchasable(), showDetail);
        item.setClickListener(this::onBuyClick);
        addItem(item);
    }

    public final void initDownloadItem() {
        // Enabled while AppPrefs.isReaderChapterComment is false; a tap runs doAutoBuy.
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.downloadItem(), !AppPrefs.isReaderChapterComment(), showDetail);
        item.setClickListener(this::onAutoBuyClick);
        addItem(item);
    }

    public final void initReportItem() {
        // Enabled while AppPrefs.isReadChapterComment is false; a tap runs doShareCard.
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.reportItem(), !AppPrefs.isReadChapterComment(), showDetail);
        item.setClickListener(this::onReportClick);
        addItem(item);
    }

    public final void initShareItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createShareItem(), showDetail);
        // Built without an enabled flag; a tap runs openReadBox.
        item.setClickListener(this::onReadBoxClick);
        addItem(item);
    }

    public final void initAutoBuyItem() {
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.autoBuyItem(), autoBuyEnabled, showDetail);
        // Enabled from autoBuyEnabled; a tap runs doShareBox.
        item.setClickListener(this::onShareBoxClick);
        addItem(item);
    }

    public final void initReadBoxItem() {
        DialogListRow item =  DialogItemFactory.toListItem(DialogItemFactory.readBoxItem(), showDetail);
        // A tap goes to onChapterReportClick, which opens the chapter report page.
        item.setClickListener(this::onChapterReportClick);
        addItem(item);
    }

    public final void initShareBoxItem() {
        // Enabled only after share data has loaded; a tap opens the share dialog.
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.shareBoxItem(), shareLoaded, showDetail);
        item.setClickListener(this::onShareDialogClick);
        addItem(item);
    }

    // ---- 处理 ----
    public final boolean canBuyChapter() {
        // Starts as true, so if reading the chapter throws, for example on a null chapter, the buy
        // row is still shown.
        boolean result = true;
        try {
            Chapter chapter = shareArgs.getChapter();
            if (chapter.getType() == 1 || chapter.getType() == 3 || shareArgs.isLocked()) {
                result = false;
            }
            if (result) {
                // Reached only for an unlocked chapter whose type is neither 1 nor 3; the
                // formatter then decides from the book and the chapter.
                result = new ChapterFormatter(TelsaVoApp.mApp)
                        .canBuy(book, chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void openReadBox(Context context) {
        // Any other context only gets the refresh.
        if (context instanceof ActivityRead) {
            ((ActivityRead) context).showReadMenu();
        }
        refresh();
    }

    public final void doBuy() {
        // Purchasable chapters open the purchase panel; others fall back to the default panel.
        if (shareArgs.isPurchasable()) {
            getView().showPurchasePanel();
        } else {
            getView().showDefaultPanel();
        }
        refresh();
    }

    public final void openChapterReport(Context context) {
        // A chapter id of 0 or less only shows a toast; otherwise both ids fill the report URL and
        // a web view opens it.
        if (shareArgs.getChapterId() > 0) {
            String url = String.format("https://wv.reader.example/app/chapterReport/page?bookId=%s&chapterId=%s", book.getBookId(), shareArgs.getChapterId());
            ActivityCommonWebView.startWithUrl(context, url);
            getView().refreshView();
        } else {
            ToastUtils.showShortWithAppContext("该章节不支持举报");
        }
    }

    public final void openShareDialog(Context context) {
        refresh();
        // The share dialog needs a fragment manager, so it opens only from an AppCompatActivity
        // context, and shareInfo may still be null.
        if (context instanceof AppCompatActivity) {
            BookShareDialogFragment.newInstance(book, shareInfo, showDetail, 1, freeShare)
                    .showDialog(((AppCompatActivity) context).getSupportFragmentManager());
        }
    }

    public final void doAutoBuy() {
        getView().showAutoBuyPanel();
        refresh();
    }

    public final void doShareCard(Context context) {
        // The tracked value is the negation of the current comment setting.
        EventTracker.trackParagraphCommentToggle(context, !AppPrefs.isReadChapterComment());
        getView().showSharePanel();
        refresh();
    }

    public final void doShareBox(Context context) {
        showReadBoxPopup();
        // enable is true only when update notifications are opened and the book is already in the
        // update list; it is passed to toggleRemind along with the "readBoxPopup" source.
        boolean enable = AppPrefs.isOpenedUpdatedNotification() && AppPrefs.isBookInUpdateList(book.getBookId());
        PushRemindHelper.INSTANCE.toggleRemind(book.getBookId(), null, context, enable, "readBoxPopup");
        refresh();
    }

    public final void showReadBoxPopup() {
        // A new marker replaces any earlier one, so onResumeRead tracks at most one click per
        // toggle.
        readBoxPopup = new NotifyPrefs();
        readBoxPopup.markPending();
    }

    /** 从网络回调返回分享信息后更新列表。*/
    public final SimpleResponseCallback<ZHResponse<ShareInitResponse>> shareInitCallback = new SimpleResponseCallback<ZHResponse<ShareInitResponse>>() {
        @Override
        public void onSuccess(ZHResponse<ShareInitResponse> data, int status) {
            // items is cleared before the rebuild so rows are not duplicated, and every row then
            // reflects the loaded share state.
            if (isSuccess(data)) {
                shareInfo = data.getResult();
                shareLoaded = true;
                items.clear();
                initItems();
            } else {
                // onError does nothing, so on failure the rows keep their first build.
                onError(data, status);
            }
        }
        @Override
        public void onError(ZHResponse<ShareInitResponse> data, int status) {
        }
    };

    public final void fetchAutoBuyState() {
        try {
            // Failures and exceptions are ignored, and the book keeps its current auto-buy flag.
            ReaderApi.checkBookAutoOrderBuy(book.getBookId(), new SimpleResponseCallback<ZHResponse<CheckBookAutoOrderBuyBean>>() {
                @Override
                public void onSuccess(ZHResponse<CheckBookAutoOrderBuyBean> data, int status) {
                    if (isSuccess(data)) {
                        if (data.getResult() != null) {
                            CheckBookAutoOrderBuyBean result = data.getResult();
                            book.setIsAutoBuyChapter(result.isBuyStatus());
                            // Only a ReadMenuFragmentDialog view has the auto-buy and subscribe
                            // controls to update; with any other view, only the book changes.
                            if (getView() instanceof ReadMenuFragmentDialog) {
                                ((ReadMenuFragmentDialog) getView()).refreshAutoBuyState();
                                ((ReadMenuFragmentDialog) getView()).setSubscribeChecked(result.isOrderStatus());
                            }
                        }
                    }
                }

                @Override
                public void onError(ZHResponse<CheckBookAutoOrderBuyBean> response, int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoBuyEnabled(boolean enabled) {
        // Updates the flag that initAutoBuyItem reads, then resubmits the current rows.
        autoBuyEnabled = enabled;
        submitItems();
    }
}
