/*
 * Shows a paged, pull-to-refresh list of gift bags, lets the user open or bind a gift, and adds
 * any books granted by a bind to the local bookshelf. Each load starts from refresh() or
 * onLoadMore(), goes through requestGifts() with the current pageNum, and ends in listCallback.
 * That callback either replaces or appends adapter rows, depending on the page number the server
 * returns. Binding a gift goes through onGiftClick(), which records selectedGift before calling
 * bindCallback. On success, bindCallback shows the gift dialog for that stored gift, adds the
 * returned books to the shelf and reloads page one. Views are created in onCreateView() and must
 * exist before setListeners() runs.
 */
package com.telsavo.reader.ui.gifts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.GiftBean;
import com.telsavo.reader.net.bean.GiftCenterInitResponse;
import com.telsavo.reader.net.bean.GiftCenterOpenBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.view.LoadMoreListView;
import com.telsavo.reader.view.PullToRefreshLoadMoreListView;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.event.ItemEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.upgrade.LocalDataManager;
import app.shelf.BookShelfHelper;
import app.gift.GiftBagAdapter;
import app.gift.GiftDialog;
import analytics.events.EventTracker;
import app.util4.StringUtils;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import app.util4.DialogUtils;
import app.shelf.dialog.DialogStateCallback;
import app.model2.ListScrollHandler;
import account.AccountManager;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentGiftVirtual extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener, LoadMoreListView.ScrollStateListener,
        AdapterView.OnItemClickListener, GiftBagAdapter.OnGiftClickListener {
    public PullToRefreshLoadMoreListView refreshView;
    public LoadMoreListView listView;
    public GiftBagAdapter adapter;
    /**
     * Page requested next. It is reset to 1 on refresh and overwritten with the page number from
     * each successful list response, so later appends depend on the server's value.
     */
    public int pageNum = 1;
    /**
     * Holds only the list from the most recent response, not every loaded page. After page 2
     * arrives it contains page 2's rows, and clearInvalidGifts() checks this list for emptiness.
     */
    public ArrayList<GiftBean> gifts;
    public GiftDialog giftDialog;
    /**
     * Set in onGiftClick() so that bindCallback can reopen the dialog for the same gift once the
     * bind request returns.
     */
    public GiftBean selectedGift;

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch that does not return falls through to the single click-tracking call at the
        // end.
        switch (v.getId()) {
            case R.id.clear_invalid_gifts:
                clearInvalidGifts();
                break;
            case R.id.network_error:
                // This early return skips the shared tracking call at the bottom, so the click is
                // tracked here first.
                if (NetworkUtils.isDisconnected(context)) {
                    Toast.makeText(TelsaVoApp.mApp, R.string.no_network, Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                hideNetworkError();
                refresh();
                break;
            case R.id.titlebar_tv_btn_left:
                // The fragment may already be detached, in which case getActivity() is null and
                // the back button does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                    break;
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = createView(R.layout.fragment_gift, 2, container);
        showDialogWithOneButton(R.drawable.imgdialog_icon_gift, getString(R.string.empty_gift), null, null, null);
        // initViews() must run before setListeners(), because the listeners are set on fields that
        // initViews() assigns.
        initViews(layout);
        setListeners();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The single dialog instance is dismissed and dropped here so that it does not outlive the
        // fragment; showGiftDialog() would create a new one on next use.
        if (this.giftDialog != null) {
            this.giftDialog.dismiss();
            this.giftDialog = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        GiftBean gift = (GiftBean) adapterView.getItemAtPosition(position);
        if (gift != null) {
            showGiftDialog(gift);
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        showLoading2();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideNetworkError();
        // Every resume reloads from page 1, so a return to this screen discards any pages appended
        // earlier.
        refresh();
    }

    @Override
    public void onGiftClick(GiftBean gift) {
        if (gift != null) {
            selectedGift = gift;
            ReaderApi.postGiftBind(gift.getGiftBagBindId(), gift.getBagType(), bindCallback);
        }
    }

    @Override
    public void onLoadMore(boolean canLoadMore) {
        if (canLoadMore) {
            this.pageNum++;
        }
        requestGifts();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        ListScrollHandler.handleScrollState(this, absListView, scrollState);
    }

    @Override
    public void onRefresh(PullToRefreshBase base) {
        refresh();
    }

    /**
     * Resets paging and requests the first page; listCallback then replaces the adapter contents
     * instead of appending.
     */
    public final void refresh() {
        this.pageNum = 1;
        requestGifts();
    }

    public final void setListeners() {
        this.refreshView.setOnRefreshListener(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnItemClickListener(this);
        this.adapter.setListener(this);
    }


    public final void initViews(View view) {
        this.refreshView = (PullToRefreshLoadMoreListView) view.findViewById(R.id.list_view);
        this.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.listView = this.refreshView.getRefreshableView();
        this.adapter = new GiftBagAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
    }

    public final void clearInvalidGifts() {
        // Guards run in order: no network, then no loaded gifts, and only then the confirmation
        // dialog.
        if (NetworkUtils.isDisconnected(this.context)) {
            showToast3(getResources().getString(R.string.no_network));
        } else if (this.gifts == null || this.gifts.size() == 0) {
            showToast3(getString(R.string.empty_gift));
        } else {
            DialogUtils.showMessageDialogForResult(getActivity(), "确定清空失效的礼包？", "取消", "确定", new DialogStateCallback() {
                // The onShow branch dismisses the dialog itself and starts the request, resetting
                // pageNum so that closeAllCallback's follow-up refresh and any error view treat
                // the list as page one.
                @Override
                public void onShow(Dialog dialog) {
                    dialog.dismiss();
                    FragmentGiftVirtual.this.showLoading2();
                    FragmentGiftVirtual.this.pageNum = 1;
                    ReaderApi.getGiftCenterInit(FragmentGiftVirtual.this.closeAllCallback);
                    EventTracker.trackClickEvent(FragmentGiftVirtual.this.getActivity(), "closeAll", "giftPackage", "button");
                }

                @Override
                public void onDismiss(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public final SimpleResponseCallback<ZHResponse<GiftCenterInitResponse>> listCallback = new SimpleResponseCallback<ZHResponse<GiftCenterInitResponse>>() {
        @Override
        public void onFinish() {
            if (FragmentGiftVirtual.this.refreshView.isRefreshing()) {
                FragmentGiftVirtual.this.refreshView.onRefreshComplete();
            }
        }

        public final void handleResponse(ZHResponse<GiftCenterInitResponse> data) {
            if (isSuccess(data)) {
                FragmentGiftVirtual.this.hideEmpty();
                GiftCenterInitResponse model = data.getResult();
                if (model != null) {
                    boolean hasNext = model.hasNext;
                    // The server's page number replaces the local counter before the branch below.
                    // For example, a response reporting pageNum 1 resets the adapter, while one
                    // reporting 3 appends to it.
                    FragmentGiftVirtual.this.pageNum = model.pageNum;
                    FragmentGiftVirtual.this.gifts = model.giftBagList;
                    if (hasNext) {
                        FragmentGiftVirtual.this.listView.enableLoadMore();
                    } else {
                        FragmentGiftVirtual.this.listView.disableLoadMore();
                    }
                    // Page one replaces all rows, or shows the no-data view when the list is null
                    // or empty. Later pages are appended without the empty check.
                    if (FragmentGiftVirtual.this.pageNum == 1) {
                        if (FragmentGiftVirtual.this.gifts == null || FragmentGiftVirtual.this.gifts.size() == 0) {
                            FragmentGiftVirtual.this.showNoData();
                            return;
                        }
                        FragmentGiftVirtual.this.hideEmpty();
                        FragmentGiftVirtual.this.adapter.setGifts(FragmentGiftVirtual.this.gifts);
                        return;
                    }
                    FragmentGiftVirtual.this.adapter.appendGifts(FragmentGiftVirtual.this.gifts);
                }
            } else if (data != null && data.getResult() != null) {
                // On a failed response that still carries a result, that result is shown to the
                // user as text.
                FragmentGiftVirtual.this.showToast3(String.valueOf(data.getResult()));
            }
        }

        @Override
        public void onSuccess(ZHResponse<GiftCenterInitResponse> data, int requestId) {
            try {
                // Exceptions from handling are only printed, so a bad payload leaves the list as
                // it was.
                handleResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any unsuccessful response ends up reported as a failure
                if (!isSuccess(data)) {
                    onError(null, 0);
                }
            }
        }


        @Override
        public void onError(ZHResponse<GiftCenterInitResponse> zhResponse, int requestId) {
            FragmentGiftVirtual.this.listView.stopLoadMore();
            // A failure on the first page replaces the screen with the empty view; on later pages
            // the rows already shown stay and only the loader is hidden.
            if (FragmentGiftVirtual.this.pageNum == 1) {
                FragmentGiftVirtual.this.showEmpty2();
            } else {
                FragmentGiftVirtual.this.hideLoading2();
            }
        }
    };

    public SimpleResponseCallback<ZHResponse<GiftCenterInitResponse>> closeAllCallback = new SimpleResponseCallback<ZHResponse<GiftCenterInitResponse>>() {
        @Override
        public void onFinish() {
            // Hides the loader after the request completes; a successful response shows it again
            // for the follow-up refresh.
            FragmentGiftVirtual.this.hideLoading2();
        }

        public final void handleResponse(ZHResponse<GiftCenterInitResponse> data) {
            if (isSuccess(data)) {
                FragmentGiftVirtual.this.showLoading2();
                FragmentGiftVirtual.this.refresh();
            } else if (isUnauthorized(data)) {
                showToast3(getResources().getString(R.string.unauthorized));
                FragmentGiftVirtual.this.logout();
            } else {
                // A failure without any result is routed to onError(), which shows the no-network
                // toast and the empty view.
                if (data == null || data.getResult() == null) {
                    onError(null, 0);
                } else {
                    FragmentGiftVirtual.this.showToast3(String.valueOf(data.getResult()));
                }
            }
        }

        @Override
        public void onSuccess(ZHResponse<GiftCenterInitResponse> data, int requestId) {
            try {
                handleResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ZHResponse<GiftCenterInitResponse> zhResponse, int requestId) {
            showToast3(getResources().getString(R.string.no_network));
            FragmentGiftVirtual.this.showEmpty2();
        }
    };
    public final SimpleResponseCallback<ZHResponse<List<GiftCenterOpenBean>>> bindCallback = new SimpleResponseCallback<ZHResponse<List<GiftCenterOpenBean>>>() {

        @Override
        public void onSuccess(ZHResponse<List<GiftCenterOpenBean>> data, int requestId) {
            // If this check returns false the response is ignored entirely, including hiding the
            // loader.
            if (!ClickUtils.isNetworkAvailable(FragmentGiftVirtual.this.context)) {
                return;
            }
            FragmentGiftVirtual.this.hideLoading2();
            try {
                handleOpenResponse(data);
            } catch (Exception e) {
                // Any exception while handling the bind result stops the load-more footer and
                // falls back to the error view.
                FragmentGiftVirtual.this.listView.stopLoadMore();
                e.printStackTrace();
                onError(null, 0);
            }
        }


        public final void handleOpenResponse(ZHResponse<List<GiftCenterOpenBean>> data) {
            if (isSuccess(data)) {
                // Shows the dialog for the gift stored in onGiftClick(), not for anything in the
                // response.
                FragmentGiftVirtual.this.showGiftDialog(selectedGift);
                List<GiftCenterOpenBean> beans = data.getResult();
                if (beans != null && beans.size() > 0) {
                    FragmentGiftVirtual.this.addBooksToShelf(beans);
                }
                // After a successful bind the list is reloaded from page 1 to reflect the gift's
                // new state.
                FragmentGiftVirtual.this.showLoading2();
                FragmentGiftVirtual.this.refresh();
            } else if (isUnauthorized(data)) {
                showToast3(getResources().getString(R.string.unauthorized));
                FragmentGiftVirtual.this.logout();
            } else if (data == null || data.getResult() == null) {
                onError(null, 0);
            } else {
                FragmentGiftVirtual.this.showToast3(String.valueOf(data.getResult()));
                // A server message is shown and the list is replaced by the empty view.
                FragmentGiftVirtual.this.showEmpty2();
            }
        }

        @Override
        public void onError(ZHResponse<List<GiftCenterOpenBean>> zhResponse, int requestId) {
            try {
                showToast3(getResources().getString(R.string.no_network));
                FragmentGiftVirtual.this.showEmpty2();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };


    public final void addBooksToShelf(List<GiftCenterOpenBean> beans) {
        // The local data cache is cleared before any book is added, even when no response item
        // carries a book.
        LocalDataManager.getInstance(TelsaVoApp.mApp).clearCache();
        List<BookBean> books = new ArrayList();
        // Items without a book are skipped, so a bind that returns only non-book gifts adds
        // nothing.
        for (GiftCenterOpenBean gift : beans) {
            if (gift.getBookBean() != null) {
                books.add(gift.getBookBean());
            }
        }
        if (books.size() != 0) {
            DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
            for (BookBean bean : books) {
                Book book = new Book();
                book.setBookId(bean.getBookId());
                book.setAuthor(bean.getAuthorName());
                book.setName(bean.getName());
                book.setCoverUrl(bean.getPicUrl());
                book.setUserId(AccountManager.getInstance().getAccount().getUserId());
                // The shelf position is read from the database separately for each book and set to
                // one past the current maximum.
                book.setSequence(dbInstance.getMaxBookSequence() + 1);
                book.setType(bean.getType());
                book.setCategoryId(StringUtils.parseIntOrZero(bean.getCategoryId()));
                book.setCategoryName(bean.getCategoryName());
                book.setLastUpdateTime(System.currentTimeMillis());
                book.setAddBookShelfTime(System.currentTimeMillis());
                // The read-chapter id is narrowed to int with a cast, so any value beyond the int
                // range is truncated.
                book.setlReadChapterId((int) bean.getlReadChapterId());
                book.setDescription(bean.getDescription());
                addBookToShelf(book);
            }
        }
    }

    public final void addBookToShelf(Book book) {
        // Checked once per book, so a disconnected device shows one toast for each book in the
        // bind result.
        if (NetworkUtils.isDisconnected(this.context)) {
            showToast3(getResources().getString(R.string.no_network));
            return;
        }
        try {
            // A download starts only for books that BookManager does not already hold; failures
            // are printed and the remaining books are still processed.
            if (!isBookOnShelf(book)) {
                BookManager.getInstance(TelsaVoApp.mApp).startDownload((short) 1, book, " FragmentGiftVirtual -> addToShelf ", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isBookOnShelf(Book book) {
        // A book unknown to BookManager is reported as not on the shelf. A known book is added to
        // the shelf list if it is missing, the user is told, and true is returned.
        if (BookManager.getInstance(context).getBook(book.getBookId()) == null) {
            return false;
        }
        BookShelfHelper bookShelfHelper = BookShelfHelper.instance;
        if (!bookShelfHelper.isBookInShelf(book.getBookId())) {
            bookShelfHelper.addToShelf(book.getBookId());
        }
        Toast.makeText(context, R.string.book_is_on_shelf, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void requestGifts() {
        // Every load goes through listCallback, whether it was triggered by refresh, load more or
        // a retry.
        ReaderApi.getGiftCenter(this.pageNum, this.listCallback);
    }

    public final void showGiftDialog(GiftBean gift) {
        // One dialog instance is reused. Later calls only swap in the new gift before reshowing
        // it.
        if (this.giftDialog != null) {
            this.giftDialog.setGift(gift);
        } else {
            this.giftDialog = new GiftDialog(getActivity(), gift);
        }
        this.giftDialog.reshow();
    }
}
