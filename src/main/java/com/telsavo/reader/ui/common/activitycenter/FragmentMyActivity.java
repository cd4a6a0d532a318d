/*
 * Lists the user's activity award records in a pull-to-refresh list. It acts as the AwardListView
 * for an AwardListPresenter, which loads the records and reports back through the show* and hide
 * methods. onCreateView creates the presenter, which starts a first load, and then sets up the
 * adapter and the refresh listeners. Event-bus handlers on the main thread reload after a login
 * and forward address submissions to the presenter. Only pull-down passes true to loadAwardList;
 * pull-up, load-more, retry and empty-view clicks pass false.
 */
package com.telsavo.reader.ui.common.activitycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.FragmentMyActivityBinding;
import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.net.bean.ActivityAwardListBean;
import com.telsavo.reader.ui.base.BaseSlidingFragment;

import app.reader.core.event.LoginEvent;
import app.event.AddressEvent;
import app.popup.award.AwardListAdapter;
import activity.award.AwardListPresenter;
import activity.award.AwardListView;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMyActivity extends BaseSlidingFragment implements AwardListView {

    public FragmentMyActivityBinding binding;
    public View rootView;
    /**
     * Replaced each time initPresenter runs, from onCreateView and from loadData.
     */
    public AwardListPresenter presenter;
    public AwardListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMyActivityBinding.inflate(inflater);
        // The wrapped view is kept as rootView, and initViews looks up the empty image in it.
        rootView = wrapView(binding.getRoot(), 2, false);
        rootView.setBackgroundColor(ColorUtils.getColor(context, R.color.white));
        initPresenter();
        initList(rootView);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Reloads the list after a login event.
        presenter.loadAwardList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostAddressSucc(AddressEvent event) {
        int userId = event.getId();
        UserAddressBean addressBean = event.getAddress();
        // The numeric id is sent as a string; the outcome comes back through showAddressFilled.
        presenter.submitAddress(String.valueOf(userId), addressBean);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class's created flag is set only once the view exists.
        created = true;
    }

    public void initViews() {
        initEmptyView();
        // Tapping the empty image loads again with false.
        rootView.findViewById(R.id.empty_img).setOnClickListener(this::onEmptyViewClick);
    }

    private void initEmptyView() {
        baseLayout.setEmptyView(R.drawable.empty_icon, "暂无活动记录", null, null);
    }

    private void retryLoad() {
        presenter.loadAwardList(false);
    }

    @SensorsDataInstrumented
    private void onEmptyViewClick(View v) {
        retryLoad();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void loadData() {
        // When the base class reports it is ready, a fresh presenter is built and starts a load,
        // and hidden is set to true.
        if (isReadyToLoad()) {
            initPresenter();
            hidden = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showAwardList(List<ActivityAwardListBean.AwardBean> awards) {
        // Replaces the adapter's data and then notifies the list so it redraws.
        adapter.update(awards);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorPage(String error) {
        // The error text goes into the empty view with a retry button that calls onRetryClick, and
        // then the loading indicator is hidden.
        showEmptyView(R.drawable.empty_icon, error, null, "再试一次", this::onRetryClick);
        hideLoading();
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        presenter.loadAwardList(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showEmpty() {
        showEmptyView(R.drawable.empty_icon, "暂无活动记录", null, null, null);
        hideLoading();
    }

    @Override
    public void showBlankState() {
        // A blank state shows the same "no records" view as an empty result.
        showEmpty();
    }

    @Override
    public void showMissingTimeError() {
        // The presenter still loads, from the start of the list.
    }

    public final void initPresenter() {
        presenter = new AwardListPresenter(this);
        presenter.loadAwardList(false);
    }

    public final void initList(View root) {
        adapter = new AwardListAdapter(context, R.layout.item_award_record);
        binding.listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; showNoMoreData narrows this to PULL_FROM_START.
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
        binding.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restores BOTH, so paging by pull-up works again after the end of the
                // list was reached.
                if (binding.listView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                presenter.loadAwardList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadAwardList(false);
            }
        });
        // Load-more behaves like pull-up and loads with false.
        binding.listView.setOnLoadMoreListener(this::refreshList);
    }

    private void refreshList() {
        presenter.loadAwardList(false);
    }

    @Override
    public void showAddressFilled(String id, boolean isSuccess) {
        // Only success shows a toast; a failed submission shows nothing here.
        if (isSuccess) {
            ToastUtil.show(context, "填写地址成功");
        }
    }

    @Override
    public void showNoMoreData() {
        // Turns off pull-up until the next pull-down restores BOTH, then tells the user there is
        // no more data.
        binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ToastUtil.show(context, "无更多数据了");
    }

    @Override
    public void showErrorToast(String msg) {
        ToastUtil.show(context, msg);
    }

    public void showLoading() {
        showLoading2();
    }

    @Override
    public void hide() {
        hideLoading2();
        // Also ends the list's refreshing state so the pull header resets after a load.
        binding.listView.onRefreshComplete();
    }
}
