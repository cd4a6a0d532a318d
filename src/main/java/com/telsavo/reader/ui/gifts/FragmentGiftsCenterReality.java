/*
 * Shows the user's physical gift list in a pull-to-refresh list that loads further pages by
 * cursor, and lets the user attach an address or remark to a gift. Every page goes through
 * requestGifts with lastItemId as the cursor. refreshGifts resets that cursor to -1, and
 * bindGiftList either replaces or appends the adapter's rows and then advances the cursor to the
 * last returned id. Activity creation, pull-down, the retry view and an ItemEvent all restart from
 * the first page. Address data comes from the remark dialog or an AddressEvent, is sent by
 * submitAddress, and on success is written back through the adapter.
 */
package com.telsavo.reader.ui.gifts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.net.bean.GiftCenterRealityInitResponse;
import com.telsavo.reader.net.bean.GiftRealityBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.UserAddressActivity;
import com.telsavo.reader.view.LoadMoreListView;
import com.telsavo.reader.view.PullToRefreshLoadMoreListView;
import com.telsavo.reader.view.dialog.GiftCenterRemarkDialogFragment;

import app.event.ItemEvent;
import app.event.AddressEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.constant.ApiUrls;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.gift.GiftRealityAdapter;
import app.util4.ActivityNavigator;
import app.util5.NetworkUtils;
import app.model2.ListScrollHandler;
import analytics.events.EventTracker;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-refresh, load-more and adapter row listener; bindListeners wires all three
 * once the views exist.
 */
public class FragmentGiftsCenterReality extends BaseFragment implements PullToRefreshBase.OnRefreshListener<LoadMoreListView>,
        GiftRealityAdapter.GiftRealityListener, LoadMoreListView.ScrollStateListener {

    public LoadMoreListView listView;
    public GiftRealityAdapter adapter;
    public PullToRefreshLoadMoreListView pullToRefreshList;

    /**
     * 用来记录每次加载更多所使用的请求参数
     */
    public int lastItemId = -1;

    public static FragmentGiftsCenterReality newInstance() {
        return new FragmentGiftsCenterReality();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createView(R.layout.fragment_gifts_center_reality, 2, container);
        // Passes the no-gift image, the empty text and a go-to-task-center label, with
        // onGoButtonClick as that button's handler.
        showDialogWithTwoButtons(
                R.drawable.no_gift,
                getString(R.string.gift_reality_empty),
                null,
                getString(R.string.go_task_center),
                this::onGoButtonClick);
        // initListView must run before bindListeners, which dereferences the list, view and
        // adapter it creates.
        initListView(rootView);
        bindListeners();
        return rootView;
    }

    public final void bindListeners() {
        pullToRefreshList.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        adapter.setListener(this);
    }

    @SensorsDataInstrumented
    private void onGoButtonClick(View v) {
        // Opens the activity center web page and finishes the host activity; the click is still
        // tracked when the fragment has no activity.
        Activity activity = getActivity();
        if (activity != null) {
            ActivityCommonWebView.startWithUrl(activity, ApiUrls.activityCenterNewUrl);
            activity.finish();
        }
        EventTracker.trackClickEvent(context, "go", "giftzhoubian", "button");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressWarnings("ConstantConditions")
    public final void initListView(View root) {
        pullToRefreshList = root.findViewById(R.id.list);
        // Only a pull from the top triggers refresh; paging is left to the inner LoadMoreListView.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView = pullToRefreshList.getRefreshableView();
        adapter = new GiftRealityAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so the list and adapter already exist when the
        // first page is requested.
        hideNetworkError();
        refreshGifts();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.trackPageViewSimple(context, "giftzhoubian", null);
        }
    }

    @Override
    public void onLoadMore(boolean isLogin) {
        // With false the call is ignored and no page is requested.
        if (isLogin) {
            requestGifts();
        }
    }

    public final void refreshGifts() {
        // A cursor of -1 tells the error handler and bindGiftList that this is the first page, so
        // results replace rather than append.
        lastItemId = -1;
        requestGifts();
    }

    public final void requestGifts() {
        // The current cursor is sent as the paging parameter; first and later pages all land in
        // initCallback.
        ReaderApi.getGiftCenterReality(lastItemId, new WeakCacheCallback<>(initCallback));
    }

    public final CacheCallback<ZHResponse<GiftCenterRealityInitResponse>> initCallback = new CacheCallback<ZHResponse<GiftCenterRealityInitResponse>>() {
        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<GiftCenterRealityInitResponse>> callback,
                            @Nullable ZHResponse<GiftCenterRealityInitResponse> result,
                            int code) {
            // A failure while the cursor is still -1 swaps in the full network-error view; a
            // failed later page only hides the loading indicator and keeps the rows already shown.
            listView.loadFailed();
            if (lastItemId == -1) {
                showNetworkError();
            } else {
                hideLoading2();
            }
        }

        @Override
        public void onDetached(@NonNull SimpleResponseCallback<ZHResponse<GiftCenterRealityInitResponse>> callback) {
            super.onDetached(callback);
            // Ends the pull-to-refresh animation when the callback detaches, if a pull refresh is
            // still showing.
            if (pullToRefreshList.isRefreshing()) {
                pullToRefreshList.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<GiftCenterRealityInitResponse>> callback,
                              @Nullable ZHResponse<GiftCenterRealityInitResponse> response,
                              int code) {
            try {
                // A null or rejected response shows the server message if there is one and returns
                // early; the finally block below still routes it to onError.
                if (response == null || !callback.isSuccess(response)) {
                    if (response != null) {
                        //noinspection ConstantConditions
                        showToast3(response.getMessage());
                    }
                    return;
                }
                hideEmpty();
                GiftCenterRealityInitResponse initResponse = response.getResult();
                if (initResponse != null) {
                    bindGiftList(initResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome: any response that isSuccess rejects is handed to onError
                // with a null result, so a bad first page ends on the network-error view. An
                // exception thrown while binding an accepted response is only printed.
                if (!callback.isSuccess(response)) {
                    onError(callback, null, code);
                }
            }
        }
    };

    public final void bindGiftList(@NonNull GiftCenterRealityInitResponse results) {
        // The footer follows hasNext whether or not this page had rows. A first page without rows
        // shows the no-data state; later pages append even when empty. The cursor advances only
        // when rows came back, e.g. a page ending with id 57 sets lastItemId to 57 and the next
        // requestGifts sends 57.
        boolean hasNext = results.hasNext();
        List<GiftRealityBean> gifts = results.getItemList();
        boolean hasGifts = gifts != null && gifts.size() > 0;

        if (hasNext) {
            listView.enableLoadMore();
        } else {
            listView.showNoMore();
        }

        if (lastItemId == -1) {
            if (!hasGifts) {
                showNoData();
            } else {
                hideEmpty();
                adapter.setRewards(gifts);
            }
        } else {
            adapter.appendRewards(gifts);
        }

        if (hasGifts) {
            lastItemId = gifts.get(gifts.size() - 1).id;
        }
    }

    /* Event */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        // An ItemEvent reloads from the first page with the loading indicator shown.
        showLoading2();
        refreshGifts();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Retry on the loading-failed view: offline shows a toast and leaves the error view;
        // otherwise the view is hidden and the first page reloaded. Each path tracks the click
        // once.
        if (v.getId() == R.id.loading_fai) {
            if (NetworkUtils.isDisconnected(context)) {
                Toast.makeText(TelsaVoApp.mApp, R.string.string_net_null, Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            hideNetworkError();
            refreshGifts();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /* RealityGiftListener */

    @Override
    public void onRefresh(PullToRefreshBase<LoadMoreListView> refreshView) {
        refreshGifts();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListScrollHandler.handleScrollState(this, view, scrollState);
    }

    /**
     * Required by the listener interface; per-frame scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRemarkClick(GiftRealityBean giftBean) {
        // The dialog lives in the child fragment manager. On confirm it is dismissed and the
        // bean's id, name, mobile, address and remark, as the dialog hands them back, are
        // submitted; cancel only dismisses. dismissAllowingStateLoss does not throw if state was
        // already saved.
        FragmentManager manager = getChildFragmentManager();
        GiftCenterRemarkDialogFragment remarkDialogFragment = new GiftCenterRemarkDialogFragment();
        remarkDialogFragment.setGiftBean(giftBean);
        remarkDialogFragment.setCallback(new GiftCenterRemarkDialogFragment.RemarkCallback() {
            @Override
            public void onRemarkConfirmed(DialogFragment dialog, GiftRealityBean giftRealityBean) {
                dialog.dismissAllowingStateLoss();
                submitAddress(
                        giftRealityBean.id,
                        giftRealityBean.name,
                        giftRealityBean.mobile,
                        giftRealityBean.address,
                        giftRealityBean.remark);
            }

            @Override
            public void onRemarkCancelled(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }
        });
        remarkDialogFragment.show(manager, "GiftRemarkDialogment");
    }

    @Override
    public void onLinkClick(GiftRealityBean giftBean) {
        // Opens the gift's own linkUrl in the common web view.
        ActivityCommonWebView.startWithUrl(context, giftBean.linkUrl);
    }

    /* submit address */

    public final void submitAddress(
            int giftId,
            String name,
            String mobile,
            String address,
            String remark) {
        // Nothing is sent when checkNetworkAndToast reports no network.
        if (checkNetworkAndToast()) {
            return;
        }
        // The callback keeps every submitted value so the adapter can be updated with exactly what
        // was sent.
        ReaderApi.submitAddress(
                giftId,
                name,
                mobile,
                address,
                remark,
                new SubmitCallback(
                        this,
                        giftId,
                        name,
                        mobile,
                        address,
                        remark));
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending request does not keep it
     * reachable; once collected, both results are dropped. requestIndex carries the gift id from
     * submitAddress.
     */
    public static class SubmitCallback extends SimpleResponseCallback<ZHResponse<String>> {
        public final WeakReference<FragmentGiftsCenterReality> realityRef;
        public final String name, mobile, address, remark;
        public final int requestIndex;

        public SubmitCallback(FragmentGiftsCenterReality reality,
                              int requestIndex, String name, String mobile, String address, String remark) {
            this.realityRef = new WeakReference<>(reality);
            this.requestIndex = requestIndex;
            this.name = name;
            this.mobile = mobile;
            this.address = address;
            this.remark = remark;
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<String> result, int code) {
            FragmentGiftsCenterReality reality = realityRef.get();
            if (reality == null) {
                return;
            }
            reality.onSubmitResult(this, result, requestIndex, name, mobile, address, remark);
        }

        @Override
        public void onError(@Nullable ZHResponse<String> result, int code) {
            FragmentGiftsCenterReality reality = realityRef.get();
            if (reality == null) {
                return;
            }
            // A server response shows its message; with no response at all a no-network toast
            // appears instead.
            if (result != null) {
                reality.showSubmitError(result);
            } else {
                Toast.makeText(TelsaVoApp.mApp, R.string.string_net_null, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onSubmitResult(SimpleResponseCallback<ZHResponse<String>> callback,
                               ZHResponse<String> result,
                               int requestIndex, String name, String mobile, String address, String remark) {
        // Success is judged by the same callback's isSuccess; on success a toast confirms and the
        // submitted values go to the adapter under the gift id.
        if (result == null || !callback.isSuccess(result)) {
            showSubmitError(result);
        } else {
            showToast3(getString(R.string.address_fill_success));
            onAddressSubmitted(requestIndex, name, mobile, address, remark);
        }
    }

    public final void onAddressSubmitted(int requestIndex, String name, String mobile, String address, String remark) {
        adapter.fillUserInfo(requestIndex, name, mobile, address, remark);
    }

    public final void showSubmitError(ZHResponse<String> response) {
        // With no response nothing is shown.
        if (response != null) {
            showToast3(response.getMessage());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostAddressSucc(AddressEvent event) {
        // The event's id and address are submitted with an empty remark, so this path never sends
        // a remark.
        int itemId = event.getId();
        UserAddressBean address = event.getAddress();
        submitAddress(
                itemId,
                address.getUserName(),
                address.getPhoneNum(),
                address.getAddress(),
                "");
    }

    @Override
    public void onFillClick(GiftRealityBean giftBean) {
        // Opens the address editor with the gift id under the addressItemId extra, then tracks the
        // click.
        ActivityNavigator.startActivity(
                context,
                UserAddressActivity.class,
                "addressItemId",
                giftBean.id);
        EventTracker.trackClickEvent(context, "address", "giftzhoubian", "button");
    }
}
