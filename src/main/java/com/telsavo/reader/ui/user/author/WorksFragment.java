/*
 * Shows an author's books in a list page that loads lazily: the request starts only once the view
 * exists and the page has been shown, whichever of the two happens second. The presenter is built
 * with a works repository and lives as long as the fragment. It is bound to the view in
 * onCreateView and unbound in onDestroyView, and it reads the author id from the arguments that
 * newInstance writes. It answers through the view methods showWorks, showEmptyView and showError,
 * and each of these also posts a NoticeEvent on EventBus. After books are shown, a posted layout
 * check hides the list footer when every row fits on screen.
 */
package com.telsavo.reader.ui.user.author;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.AuthorBook;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.view.CommentListView;

import app.event.NoticeEvent;
import app.author.circle.AuthorBookAdapter;
import app.main.core.ui.user.home.AuthorProvider;
import app.author.AuthorHomePresenter;
import app.author.AuthorHomeView;
import app.author.AuthorWorksRepository;
import app.util4.ClickUtils;
import app.util4.ColorDrawableUtils;
import app.util4.DisplayUtils;
import app.util4.StringUtils;
import app.util4.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends BaseSlidingFragment implements AuthorHomeView {

    /**
     * Created with the fragment, so it survives view recreation; it only has a view between
     * onCreateView and onDestroyView.
     */
    public final AuthorHomePresenter presenter = new AuthorHomePresenter(new AuthorWorksRepository());
    public AuthorProvider authorHost;

    public CommentListView listView;
    public AuthorBookAdapter adapter;
    /**
     * lazyLoaded records that the page has been shown at least once. viewCreated records that
     * onViewCreated ran and onDestroyView has not run since. isReadyToLoad needs both to be true.
     */
    public boolean lazyLoaded;
    public boolean viewCreated;

    @Override
    public boolean enableLazyLoad(){
        return true;
    }

    @Override
    public void onPageVisible(){
        // Loads here only on the first visit and only when the view already exists; if the view
        // arrives later, onViewCreated starts the load instead. lazyLoaded is set either way, so
        // later visits don't load again.
        if(!lazyLoaded && viewCreated){
            initPresenter();
            presenter.retryLoad();
        }
        lazyLoaded = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = createBaseView(2131493147, 0x2, container, false, R.color.white);
        showDialogWithListener(2131232095, StringUtils.getString(2131821572), null, null, null);
        presenter.setView(this);
        setupListView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting viewCreated makes the next onViewCreated treat its view as new.
        presenter.clearView();
        viewCreated = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the author id from the arguments again on every view creation.
        initPresenter();
        // Load now if the page became visible before its view was created.
        if(lazyLoaded && !viewCreated){
            presenter.retryLoad();
        }
        viewCreated = true;
    }

    public final void setupListView(View root) {
        listView = root.findViewById(2131296856);
        listView.setContainerViewBg(ColorDrawableUtils.getColorFromContext(mContext, 2131100552));

        // The same flag decides both the header styling below and the mode the adapter is built
        // in. The header is sized 80 by 100, scaled by app density, with a zero right margin.
        boolean hintAuthor = presenter.isAuthorPresent();

        if(hintAuthor){
            int brandColor = UiHelper.getBrandColor(mContext);
            int secondaryColor = UiHelper.getSecondaryColor(mContext);

            root.findViewById(com.google.android.material.R.id.layout).setBackgroundColor(brandColor);
            int secondaryColor1 = secondaryColor;
            int brandColor1 = brandColor;
            setHeaderColors(brandColor1, secondaryColor1);

            int w = DisplayUtils.scaleIntByAppDensity(80);
            int h = DisplayUtils.scaleIntByAppDensity(100);
            int marginRight = DisplayUtils.scaleIntByAppDensity(0);
            setHeaderSizes(w, h, marginRight);
        }

        adapter = new AuthorBookAdapter(getContext(), hintAuthor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onWorkItemClick(parent, view, position, id));
    }

    @SensorsDataInstrumented
    private void onWorkItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Rapid repeat taps are dropped, but they are still reported to the tracking helper, just
        // as on the normal exit.
        if(ClickUtils.isFastClick()){
            SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            return;
        }
        Object obj = null;
        // A position outside 0..count-1 leaves obj null, and only an AuthorBook item opens a
        // cover.
        if (position >= 0 && adapter != null && adapter.getCount() > position) {
            obj = adapter.getItem(position);
        }
        if (obj instanceof AuthorBook) {
            presenter.openBookCover(getActivity(), (AuthorBook) obj);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initPresenter() {
        Bundle bundle = getArguments();
        presenter.restoreAuthorId(bundle);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void hideLoading() {
        listView.resetFooter();
    }

    public void loadMore() {
        presenter.reload();
    }

    @Override
    public void showWorks(List<AuthorBook> books) {
        if (adapter != null) {
            adapter.setBooks(books);
        }
        // Ends the list's loading state and schedules the footer check once rows are laid out.
        onRefreshFinished();
        hideLoading2();
        showNetworkError();
    }

    public void onRefreshFinished() {
        listView.finishLoading();
        postAdjustListHeight();
    }

    @Override
    public void showEmptyView() {
        showNoData();
        showNetworkError();
    }

    @Override
    public void showError() {
        if (adapter != null) {
            // Empties the list so stale books are not shown alongside the error view.
            adapter.setBooks(new ArrayList<>());
        }
        showErrorView();
        showNetworkError();
    }

    @Override
    public Author getAuthor() {
        // Stays null unless onAttach received a host that implements AuthorProvider.
        return authorHost != null ? authorHost.getAuthor() : null;
    }

    @Override
    public boolean isReadyToLoad() {
        return viewCreated && lazyLoaded;
    }

    @Override
    public boolean hasData() {
        return isNetworkUnavailable();
    }

    public final void postAdjustListHeight() {
        // Posted so that the check runs after layout, because views report a height of 0 before
        // they are measured.
        listView.post(() -> adjustListHeight());
    }

    // Hides the footer when the items fit inside the list.
    private void adjustListHeight() {
        int count = adapter != null ? adapter.getCount() : 0;
        if (count <= 0) {
            listView.hideFooter();
            return;
        }
        if (listView.getCount() <= 1) {
            listView.hideFooter();
            return;
        }

        View firstChild = listView.getChildAt(0);
        if (firstChild == null) {
            listView.hideFooter();
            return;
        }

        // Estimates the content height as the first row's height times the book count, which
        // assumes equal rows. For example, 5 books at 120px give 600px: in an 800px list the
        // footer is hidden, in a 500px list it stays.
        int childHeight = firstChild.getHeight();
        int totalHeight = childHeight * count;
        int listHeight = listView.getHeight();
        if (listHeight >= totalHeight) {
            listView.hideFooter();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof AuthorProvider) {
            authorHost = (AuthorProvider) context;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // A click on the view with this id refreshes the works; every click is tracked.
        if (v.getId() == 2131296571) {
            presenter.refreshWorks();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showNetworkError() {
        EventBus.getDefault().post(new NoticeEvent());
    }

    /**
     * Stores the id under "authorId", the arguments that initPresenter passes to restoreAuthorId.
     */
    public static WorksFragment newInstance(long authorId) {
        WorksFragment fragment = new WorksFragment();
        Bundle args = new Bundle();
        args.putLong("authorId", authorId);
        fragment.setArguments(args);
        return fragment;
    }
}
