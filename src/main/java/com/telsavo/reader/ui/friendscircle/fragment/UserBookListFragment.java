/*
 * Shows a paged list of one user's books inside a lazily loaded sliding page, leaving fetching,
 * paging and privacy handling to a presenter that calls back through the view methods here. The
 * presenter is attached in onCreateView and detached in onDestroyView. Arguments are parsed and
 * the first load starts only after both the view exists and the page is visible, whichever comes
 * last. Results either replace or extend the book adapter, and the list footer is hidden when the
 * loaded rows do not fill the list. Item taps and one button's clicks go to the presenter and are
 * also reported to the analytics tracker.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.NetUserBookBean;
import com.telsavo.reader.net.bean.SearchResultBookBean;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.NoticeEvent;
import app.friends.adapter.SearchResultBookAdapter;
import app.circle.presenter.UserBookListView;
import app.circle.presenter.UserBookListModel;
import app.circle.presenter.UserBookListPresenter;
import app.author.circle.AuthorHomeView;
import app.util4.DisplayUtils;
import app.util4.ColorDrawableUtils;
import app.util4.StringUtils;
import app.util4.UiHelper;
import app.model2.ListScrollHandler;

import org.greenrobot.eventbus.EventBus;

public class UserBookListFragment extends BaseSlidingFragment implements UserBookListView {
    /**
     * Built together with the fragment, so it outlives the view; it only holds a view between
     * attachView in onCreateView and detachView in onDestroyView.
     */
    public final UserBookListPresenter presenter = new UserBookListPresenter(new UserBookListModel());
    public CommentListView listView;
    public SearchResultBookAdapter adapter;
    /**
     * Set only in onAttach, and only when the host activity implements this interface; otherwise
     * it stays null and getAuthor returns null.
     */
    public AuthorHomeView authorHomeView;

    /**
     * Puts the user id and privacy flag into the argument bundle, which parseArguments later hands
     * to the presenter unchanged.
     */
    public static UserBookListFragment newInstance(long userId, boolean privacySet) {
        UserBookListFragment userBookListFragment = new UserBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putBoolean("Privacy_set", privacySet);
        userBookListFragment.setArguments(bundle);
        return userBookListFragment;
    }

    // Hides the list footer when the loaded items do not fill the list's height.
    private void updateFooterVisibility() {
        int count;
        SearchResultBookAdapter searchResultBookAdapter = this.adapter;
        if (searchResultBookAdapter != null) {
            count = searchResultBookAdapter.getCount();
        } else {
            count = 0;
        }
        // An empty or missing adapter always hides the footer, as does a list reporting one row or
        // fewer, or one with no laid-out first child to measure.
        if (count <= 0) {
            this.listView.hideFooter();
            return;
        }
        CommentListView commentListView = this.listView;
        if (commentListView.getCount() <= 1) {
            this.listView.hideFooter();
            return;
        }
        View childAt = this.listView.getChildAt(0);
        if (childAt == null) {
            this.listView.hideFooter();
            return;
        }
        // Estimates the content height from the first visible row. For example, with 120 px rows
        // and 5 items the content is 600 px: an 800 px list returns false from the check and hides
        // the footer, while a 500 px list returns early and keeps it.
        int height = childAt.getHeight();
        CommentListView commentListView2 = this.listView;
        if (commentListView2.getHeight() < height * count) {
            return;
        }
        this.listView.hideFooter();
    }

    public final void parseArguments() {
        this.presenter.parseArguments(getArguments());
    }

    public final void loadData() {
        this.presenter.loadData();
    }

    /**
     * Posted to the list so the measurement runs after the pending layout pass; before layout,
     * getChildAt(0) can be null and the footer would be hidden anyway.
     */
    public final void postUpdateFooter() {
        this.listView.post(new Runnable() {
            public final void run() {
                UserBookListFragment.this.updateFooterVisibility();
            }
        });
    }

    public final void onBookClick(SearchResultBookBean searchResultBookBean) {
        this.presenter.onBookClick(this.mContext, searchResultBookBean);
    }

    @SensorsDataInstrumented
    private void onListItemClick(AdapterView parent, View itemView, int position, long id) {
        SearchResultBookAdapter searchResultBookAdapter;
        Object item;
        // Positions below zero or at or past the adapter count, such as a footer row, give a null
        // item. Nothing opens for them, but the click is still tracked.
        if (position >= 0 && (searchResultBookAdapter = this.adapter) != null && searchResultBookAdapter.getCount() > position) {
            item = this.adapter.getItem(position);
        } else {
            item = null;
        }
        if (item instanceof SearchResultBookBean) {
            onBookClick((SearchResultBookBean) item);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
    }

    public void setPrivacy(boolean privacySet) {
        this.presenter.setPrivacy(privacySet);
    }

    public final void finishWithError() {
        this.listView.finishLoading();
        showErrorView();
    }

    @Override
    public boolean isDataReady() {
        // Only true once onViewCreated has set created and onPageVisible has set userVisible.
        return this.userVisible && this.created;
    }

    @Override
    public void showContent() {
        hideLoading2();
    }

    @Override
    public void onLoadMoreError() {
        this.listView.showLoadMoreError();
    }

    @Override
    public void onNoMoreData() {
        this.listView.showNoMore();
        // Re-checks the footer after the list is marked finished, once the final rows are laid
        // out.
        postUpdateFooter();
    }

    @Override
    public void showPrivacyTip() {
        // Shows a one-button dialog without an icon resource, then falls back to the empty view.
        showDialogWithOneButton(-1, getString(2131820789), null, null, null);
        showEmpty();
    }

    @Override
    public void showEmpty() {
        showEmptyView();
    }

    @Override
    public void showBooks(NetUserBookBean netUserBookBean, boolean z) {
        // True replaces the adapter's books, as for a first page; false appends the next page to
        // the books already shown.
        if (z) {
            this.adapter.setBooks(netUserBookBean.getDataList());
        } else {
            this.adapter.addBooks(netUserBookBean.getDataList());
        }
    }

    @Override
    public void onLoadError() {
        finishWithError();
    }

    @Override
    public void showEmptyTip() {
        showDialogWithOneButton(2131232095, StringUtils.getString(2131821558), null, null, null);
    }

    @Override
    public boolean checkNetwork() {
        return checkNetworkAndToast();
    }

    @Override
    public Bundle getFragmentArguments() {
        return getArguments();
    }

    @Override
    public void hideError() {
        hideNetworkError();
    }

    @Override
    public void postNoticeEvent() {
        EventBus.getDefault().post(new NoticeEvent());
    }

    @Override
    public Author getAuthor() {
        AuthorHomeView authorHomeView = this.authorHomeView;
        if (authorHomeView != null) {
            return authorHomeView.getAuthor();
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AuthorHomeView) {
            this.authorHomeView = (AuthorHomeView) activity;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The base handler runs for every view; only the view with this id also reaches the
        // presenter.
        super.onClick(view);
        int id = view.getId();
        if (id == 2131296571) {
            this.presenter.handleClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachView runs before initView and initListView, both of which ask the presenter
        // whether this is an author page.
        View createBaseView = createBaseView(2131493147, 2, viewGroup, false, R.color.white);
        this.presenter.attachView(this);
        initView(createBaseView);
        initListView();
        return createBaseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops presenter callbacks from reaching this fragment once its views are gone.
        this.presenter.detachView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        parseArguments();
        // Lazy-load handshake with onPageVisible: whichever runs second starts the load. If the
        // page became visible first, userVisible is already true here and created is still false,
        // so loading starts now.
        if (this.userVisible && !this.created) {
            loadData();
        }
        this.created = true;
    }

    @Override
    public void onPageVisible() {
        // Loads only on the first visibility after creation; later calls find userVisible already
        // true and do nothing. Before creation, it only records visibility.
        if (!this.userVisible && this.created) {
            parseArguments();
            loadData();
        }
        this.userVisible = true;
    }

    @Override
    public void refreshNotice() {
        EventBus.getDefault().post(new NoticeEvent());
    }

    @Override
    public boolean enableLazyLoad() {
        return true;
    }

    public void initView(View view) {
        // Author pages get the brand background and secondary colour on the top bar, plus larger
        // bar margins.
        if (this.presenter.isAuthorPage()) {
            int backgroundColor = UiHelper.getBrandColor(this.mContext);
            int foregroundColor = UiHelper.getSecondaryColor(this.mContext);
            view.findViewById(com.google.android.material.R.id.layout).setBackgroundColor(backgroundColor);
            setTopBarColors(backgroundColor, foregroundColor);
            setBarTopMargins(DisplayUtils.dp2px(80), DisplayUtils.dp2px(100), DisplayUtils.dp2px(0));
        }
        CommentListView commentListView = (CommentListView) view.findViewById(2131296856);
        this.listView = commentListView;
        commentListView.setContainerViewBg(ColorDrawableUtils.getColorFromContext(this.mContext, 2131100552));
    }

    public void initListView() {
        SearchResultBookAdapter searchResultBookAdapter = new SearchResultBookAdapter(this.mContext, this.presenter.isAuthorPage());
        this.adapter = searchResultBookAdapter;
        this.listView.setAdapter(searchResultBookAdapter);
        this.listView.setOnItemClickListener((parent, itemView, position, id) -> onListItemClick(parent, itemView, position, id));
        this.listView.setOnLoadMoreListener(new LoadMoreListView.ScrollStateListener() {
            @Override
            public void onLoadMore(boolean z) {
                // Every load-more request goes to the presenter; the boolean is not used.
                UserBookListFragment.this.presenter.loadMore();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Scroll state changes are handed to the shared scroll handler together with this
                // listener.
                ListScrollHandler.handleScrollState(this, absListView, i);
            }
        });
    }
}
