/*
 * Shows the red packet center: a pull-to-refresh list of red packets under a header with ranking
 * and history buttons and a rolling ticker of record tips. Loading starts lazily through
 * startLoading, which builds the views with setupViews and then calls requestPage. requestPage
 * pages by the centerOrder of the last list item held in lastCenterOrder, where -1 asks for the
 * first page. Each request's RecordsCallback keeps its own cursor and hands the response to
 * onRecordsResponse, which rebuilds the list on a first page and appends on later ones. EventBus
 * events can force a reload from the top or update one packet's grab state.
 */
package com.telsavo.reader.ui.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.FragmentRedPacketCenterBinding;
import com.telsavo.reader.model.RPCenterNetBean;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.view.LooperTextView;

import app.reader.core.event.StoreEvent;
import app.reader.core.event.LuckyGrabEvent;
import app.reader.core.net.api.ResponseCallback;
import app.reader.core.net.api.AccountApi;
import app.lorvato.LordeNiaDialog;
import app.lorvato.PacketWebLauncher;
import app.lordenia.list.LuckyRedPacketAdapter;
import app.reader.core.account.AppUser;
import app.util4.ActivityNavigator;
import app.util5.NetworkUtils;
import app.reader.core.util.stats.AnalyticsTracker;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the page position; the value read back in onCreateView also becomes the root
     * view's tag.
     */
    public static String pagePositionKey = "page_position";

    public View rootView;
    public LuckyRedPacketAdapter adapter;
    public boolean visibleToUser;
    /**
     * Paging cursor sent with each request; -1 asks for the first page, and onRecordsResponse uses
     * the -1 to tell a fresh load from an append.
     */
    public long lastCenterOrder = -1;

    /**
     * Stays -1 when the fragment has no arguments.
     */
    public int pagePosition = -1;
    /**
     * Red packet to prompt for, read from the arguments; showPendingRedPacket matches it against a
     * first page and then resets it to 0.
     */
    public int targetRedPacketId;

    public FragmentRedPacketCenterBinding binding;
    public LooperTextView looperTextView;
    public LinearLayout topLayout;

    public boolean tipVisible;

    public List<String> recordTips = new ArrayList<>();

    // 一次性开关的标志
    public boolean firstLoad = true;
    /**
     * Guards against starting twice: setUserVisibleHint and onViewCreated each start loading only
     * while this is true, and clear it first.
     */
    public boolean loadPending = true;

    // 浮层动画的当前状态
    public boolean rotated = true;

    /**
     * Same as newInstance(-1, 0): no page position and no target red packet.
     */
    public static RedPacketCenterFragment newInstanceDefault() {
        return newInstanceAtPosition(-1);
    }

    public static RedPacketCenterFragment newInstanceAtPosition(int position) {
        return newInstance(position, 0);
    }

    /**
     * @param position    页面位置
     * @param redPacketId 要参与的红包id
     */
    public static RedPacketCenterFragment newInstance(int position, int redPacketId) {
        // Both values are read back in onCreateView; a redPacketId of 0 is the same value
        // targetRedPacketId is reset to after use.
        RedPacketCenterFragment fragment = new RedPacketCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(pagePositionKey, position);
        bundle.putInt(RPCenterActivity.jumpRedPacketIdKey, redPacketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 从集合中提取第 position 个元素，若索引无效或集合为空返回 null。
     */
    public final LuckyBean getItemAt(List<LuckyBean> items, int position) {
        // Example: an empty list gives position size() - 1 = -1, so this returns null and the
        // caller keeps its old cursor.
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setUserVisibleHint(true) came before the binding existed and so
        // could not start loading.
        if (visibleToUser && loadPending) {
            loadPending = false;
            startLoading();
        }
        // The "isLoadData" argument starts loading as well; newInstance never sets it, so it reads
        // false by default.
        loadDataIfRequested();
    }

    public final void loadDataIfRequested() {
        try {
            if (getArguments() != null && getArguments().getBoolean("isLoadData", false)) {
                startLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any response arrives, because onRecordsResponse uses the adapter, topLayout
     * and looperTextView created here.
     */
    public final void setupViews() {
        binding.giveRedPacketView.setOnClickListener(this);
        View headView = getLayoutInflater().inflate(R.layout.view_rp_center_head, null);
        looperTextView = headView.findViewById(R.id.looper_text);
        topLayout = headView.findViewById(R.id.day_top_layout);

        headView.findViewById(R.id.richest_btn).setOnClickListener(this);
        headView.findViewById(R.id.works_btn).setOnClickListener(this);
        headView.findViewById(R.id.history_btn).setOnClickListener(this);

        // The header is added before setAdapter, so it takes the first position in the ListView,
        // ahead of the adapter's items.
        this.adapter = new LuckyRedPacketAdapter(context, R.layout.lv_item_rp_center, 2);
        this.binding.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.binding.refreshListView.getRefreshableView().addHeaderView(headView);
        this.binding.refreshListView.getRefreshableView().setAdapter(this.adapter);

        refreshListener();

        binding.refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling plays anim_up only while rotated is true, and idle plays anim_down
                // only while it is false; rotateArrow flips the flag, so each animation plays once
                // per scroll and not on every state callback.
                switch (scrollState) {
                    //当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (!rotated) {
                            rotateArrow(R.anim.anim_down);
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (rotated) {
                            rotateArrow(R.anim.anim_up);
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Past position 1 tipVisible is set; on coming back to position 0 or 1 the ticker
                // gets one update() call, and only when there are tips to show.
                if (firstVisibleItem <= 1) {
                    if (recordTips != null && recordTips.size() > 0) {
                        if (tipVisible) {
                            tipVisible = false;
                            looperTextView.update();
                        }
                    }
                }

                if (firstVisibleItem > 1) {
                    tipVisible = true;
                }
            }
        });

        // Retry from the no-data text repeats the request with the current cursor, which is still
        // -1 if the first page never loaded.
        rootView.findViewById(R.id.no_data_text).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showLoading2();
                requestPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    /**
     * 启动加载逻辑。
     */
    public void startLoading() {
        // 初始化视图
        setupViews();

        // 开启加载
        if (NetworkUtils.isConnected(context)) {
            // When there is no connection no request is made; the error view is shown instead.
            showLoading2();
            requestPage();
        } else {
            showErrorView();
        }
    }

    /**
     * 请求红包中心列表
     */
    public final void requestPage() {
        // The cursor is captured now and stored in the callback, so the response is handled by the
        // cursor it was asked with, even if lastCenterOrder changes in the meantime.
        if (!isNetworkUnavailable()) {
            long currentOrder = lastCenterOrder;
            AccountApi.getRedPacketCenter(currentOrder, new RecordsCallback(this, currentOrder));
        } else {
            // firstLoad stays true until a first page with content arrives; until then, being
            // offline shows the error view instead of the delayed loading-state change below.
            if (firstLoad) {
                showErrorView();
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.refreshListView.setLoadingState(4);
                }
            }, 300);
        }
    }

    /**
     * 刷新监听
     */
    private void refreshListener() {
        // Pull-down restarts from the first page; pull-up and load-more both ask for the page
        // after the last item.
        this.binding.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetAndLoad();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                advanceCursorAndRequest();
            }
        });
        this.binding.refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                advanceCursorAndRequest();
            }
        });
    }

    /**
     * 加载更多：以列表最后一项的 centerOrder 作为游标继续请求
     */
    public final void advanceCursorAndRequest() {
        // Example: if the last item's centerOrder is 5230, the next request sends 5230; with an
        // empty adapter the cursor is left as is, so at -1 the first page is requested again.
        List<LuckyBean> currentItems = adapter != null ? adapter.getItems() : null;
        if (currentItems != null) {
            LuckyBean boundaryItem = getItemAt(currentItems, currentItems.size() - 1);
            if (boundaryItem != null) {
                lastCenterOrder = boundaryItem.centerOrder;
            }
        }
        requestPage();
    }

    /**
     * 重置游标并重新请求数据
     */
    public final void resetAndLoad() {
        // Mode BOTH turns pull-up back on after an end-of-list or empty page switched it off, and
        // cursor -1 makes the response count as a first page.
        binding.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.setHighlightFirst(false);
        lastCenterOrder = -1;
        requestPage();
    }

    /**
     * 显示待处理的红包参与弹窗
     */
    public final void showPendingRedPacket(List<LuckyBean> list) {
        // On this early return targetRedPacketId is not reset, so the target is checked again on
        // the next first page.
        if (list == null || list.isEmpty() || AppUser.getInstance().isLogin() == false) {
            return;
        } else {
            for (LuckyBean r : list) {
                if (r.id == targetRedPacketId) {
                    // A packet that is not run out, not expired and not yet joined opens the join
                    // dialog; any other matching packet opens its rule page.
                    if (r.isRunOut == 0 && r.isExpired == 0 && r.currentUserParticipation == 0) {
                        LordeNiaDialog dialog = new LordeNiaDialog(context, r.id, 7);
                        dialog.show();
                        AnalyticsTracker.trackEvent(context, "redPacket");
                    } else {
                        PacketWebLauncher.openPacketRule(context, r.id);
                    }
                }
            }
        }
        targetRedPacketId = 0;
    }

    /**
     * 设置滚动提示
     *
     * @param tipList 集合
     */
    public final void setRecordTips(List<String> tipList) {
        // Tips are ignored until setupViews has created the ticker.
        if (looperTextView == null) return;
        recordTips = tipList;
        looperTextView.setTipList(recordTips);
    }

    /**
     * 播放浮层动画并切换状态
     */
    public final void rotateArrow(int animRes) {
        // setFillAfter keeps the float layout in the animation's end position until the opposite
        // animation plays.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animRes);
        animation.setFillAfter(true);
        binding.floatLayout.startAnimation(animation);
        rotated = !rotated;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // History and give-red-packet require login and open the login flow otherwise; the two
        // ranking buttons open RankActivity with rankType 0 or 1 and need no login.
        if (v.getId() == R.id.history_btn) {
            if (AppUser.getInstance().isLogin()) {
                AnalyticsTracker.trackEvent(context, "clickSelfCenterNav");
                ActivityNavigator.start(context, MyRedPacketActivity.class);
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.richest_btn) {
            ActivityNavigator.startWithExtra(context, RankActivity.class, "rankType", 0);
            AnalyticsTracker.trackEvent(context, "rich");
        } else if (v.getId() == R.id.works_btn) {
            ActivityNavigator.startWithExtra(context, RankActivity.class, "rankType", 1);
            AnalyticsTracker.trackEvent(context, "works");
        } else if (v.getId() == R.id.common_title_bar_more_tv) {
            if (AppUser.getInstance().isLogin()) {
                SendRedPacketActivity.startBySearch(context, 1);
                AnalyticsTracker.trackEvent(context, "giveRedPacket");
            } else {
                startLogin();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The binding comes from the fragment's context, not from the inflater passed in, and the
        // root is wrapped by wrapView before it is returned.
        binding = FragmentRedPacketCenterBinding.inflate(LayoutInflater.from(context));

        rootView = wrapView(binding.getRoot(), 2, false);

        // Arguments missing, for example on a plain constructor call, leave pagePosition at -1 and
        // no target packet.
        if (getArguments() != null) {
            pagePosition = getArguments().getInt(pagePositionKey);
            targetRedPacketId = getArguments().getInt(RPCenterActivity.jumpRedPacketIdKey);
        }

        rootView.setTag(pagePosition);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastClickStore(StoreEvent event) {
        int type = event.type;
        // A StoreEvent of type 2 on the visible page, when no refresh is already running, scrolls
        // to the top, shows the refresh header with only pull-down allowed, and reloads the first
        // page.
        if (visibleToUser && type == 2) {
            if (!binding.refreshListView.isRefreshing()) {
                binding.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                binding.refreshListView.getRefreshableView().smoothScrollToPosition(0);
                binding.refreshListView.setRefreshing();
                resetAndLoad();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGrabEvent(LuckyGrabEvent event) {
        // The adapter exists only after setupViews, so grab events that arrive earlier are
        // dropped.
        if (adapter == null || event == null) {
            return;
        }
        if (event.status != LuckyGrabEvent.NO_STATUS) {
            adapter.updateLuckyState(event.id, event.status);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts a page show on resume only for the page the user can see.
        if (getUserVisibleHint()) {
            AnalyticsTracker.trackPageShow(context);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) visibleToUser = true;
        else {
            visibleToUser = false;
        }

        // A non-null binding means onCreateView has run; otherwise onViewCreated starts loading
        // later, because loadPending is still true.
        if (isVisibleToUser && loadPending && binding != null) {
            loadPending = false;
            startLoading();
        }

        if (isVisibleToUser) {
            if (context != null) {
                AnalyticsTracker.trackPageShow(context);
            }
        }
    }

    /**
     * 请求回调
     */
    public static class RecordsCallback extends ResponseCallback<ZHResponse<RPCenterNetBean>> {

        /**
         * Held weakly so a pending request does not keep the fragment alive; responses that arrive
         * after it is collected are dropped.
         */
        public final WeakReference<RedPacketCenterFragment> fragmentRef;
        public final long cursor;

        public RecordsCallback(RedPacketCenterFragment fragment, long reqCursor) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.cursor = reqCursor;
        }

        @Override
        public void onFailure(@Nullable ZHResponse<RPCenterNetBean> response, int statusCode) {
            RedPacketCenterFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Failures go to onRequestError, which does nothing, so the refresh header and loading
            // view are not cleared on this path.
            fragment.onRequestError();
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<RPCenterNetBean> response, int statusCode) {
            final RedPacketCenterFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.onRecordsResponse(this, response, cursor);
        }
    }

    /**
     * 请求失败回调，当前不做处理。
     */
    public void onRequestError() {}

    /**
     * 红包中心列表接口的回调。
     */
    public void onRecordsResponse(ResponseCallback<ZHResponse<RPCenterNetBean>> callback, ZHResponse<RPCenterNetBean> response, long reqCursor) {
        // Responses are dropped once the host activity is finishing; the rest runs in a try block,
        // so a view or data error is only logged.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // The refresh indicator and loading view are cleared before the success check, so they
            // also end on a failed response.
            binding.refreshListView.onRefreshComplete();
            hideLoading2();
            if (callback.isSuccess(response)) {
                RPCenterNetBean result = response.getResult();
                List<LuckyBean> list = result.getList();
                if (reqCursor == -1) {
                    showPendingRedPacket(list);
                    LuckyBean top = result.getTop();
                    // Example: a top packet with a list of 3 gives a list of 4 with the top packet
                    // first and highlighted; a top packet with a null list is not shown and
                    // highlighting is off.
                    if (top != null || (list != null && list.size() != 0)) {
                        topLayout.setVisibility(View.VISIBLE);
                        binding.emptyLayout.setVisibility(View.GONE);
                        if (top != null) {
                            if (list != null) {
                                if (list.size() <= 0) {
                                    list.add(top);
                                } else {
                                    list.add(0, top);
                                }
                                adapter.setHighlightFirst(true);
                            } else {
                                adapter.setHighlightFirst(false);
                            }
                        } else {
                            adapter.setHighlightFirst(false);
                        }
                        // The size check counts the prepended top packet: 9 items plus a top
                        // packet make 10, so loading state 2 is not set, but 8 plus a top packet
                        // make 9 and it is.
                        if (list == null || list.isEmpty()) {
                            binding.refreshListView.setLoadingState(3);
                        } else if (list.size() < 10) {
                            binding.refreshListView.setLoadingState(2);
                        }
                        adapter.setItems(list);
                        setRecordTips(result.getRecords());
                        // Only a first page with content clears firstLoad.
                        firstLoad = false;
                    } else {
                        // Empty first page: the header's top layout is hidden, pull-up is switched
                        // off and the empty layout is shown.
                        topLayout.setVisibility(View.GONE);
                        binding.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        adapter.setItems(list);
                        setRecordTips(result.getRecords());
                        binding.emptyLayout.setVisibility(View.VISIBLE);
                        binding.refreshListView.setLoadingState(3);
                    }
                } else {
                    // Later pages are appended; an empty page sets loading state 2 and switches
                    // off pull-up until the next pull-down.
                    adapter.addItems(list);
                    if (list == null || list.size() == 0) {
                        binding.refreshListView.setLoadingState(2);
                        binding.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } else {
                // A failed response with a body shows its message; a null response shows nothing.
                if (null != response) {
                    showToast(response.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
