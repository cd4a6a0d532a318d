/*
 * Loads one thread's replies page by page into a FullShowListView through HotCommentAdapter.
 * onCreate reads the arguments, onCreateView builds the list and adapter, and onViewCreated
 * requests the first page. load builds the query, request picks the endpoint from order, reload
 * switches order and starts over, and loadMore continues after the last reply. The loading flag
 * allows one request at a time, and generation drops replies to requests made before the latest
 * reload.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telsavo.reader.module.circle.adapter.HotCommentAdapter;
import com.telsavo.reader.net.bean.ReplyBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.view.FullShowListView;

import java.util.HashMap;
import java.util.List;

import app.net.api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帖子详情页的"全部回复"页：一页页加载回复，放在不滚动的列表里（外层列表负责滚动）。
 * 排序码：1 正序、3 倒序（只看楼主页为 2、4）。
 */
public class AllReplyFragment extends Fragment {

    protected long commentId;
    protected long circleId;
    protected long postThreadId;
    protected boolean locationEnabled;
    protected int order;
    /**
     * With the default of GONE, the "from" parameter is never sent until a caller sets this to
     * VISIBLE.
     */
    protected int moreCommentVisibility = View.GONE;
    protected HotCommentAdapter adapter;
    private boolean loading;
    /**
     * Incremented by reload. Each request keeps the value it started with, and callbacks carrying
     * an older value are ignored.
     */
    private int generation;

    public static AllReplyFragment newInstance(long commentId, long circleId, long postThreadId, boolean isLocationEnabled) {
        AllReplyFragment fragment = new AllReplyFragment();
        fragment.setArguments(createArguments(commentId, circleId, postThreadId, isLocationEnabled));
        return fragment;
    }

    protected static Bundle createArguments(long commentId, long circleId, long postThreadId, boolean isLocationEnabled) {
        Bundle args = new Bundle();
        args.putLong("commentId", commentId);
        args.putLong("circleId", circleId);
        args.putLong("postThreadId", postThreadId);
        args.putBoolean("isLocationEnabled", isLocationEnabled);
        return args;
    }

    /**
     * Subclasses override this to choose the starting order, which onCreate copies into order.
     */
    protected int normalOrder() {
        return 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to an empty bundle, so the ids read as 0 and the location
        // flag as false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        commentId = args.getLong("commentId");
        circleId = args.getLong("circleId");
        postThreadId = args.getLong("postThreadId");
        locationEnabled = args.getBoolean("isLocationEnabled");
        order = normalOrder();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FullShowListView listView = new FullShowListView(inflater.getContext());
        adapter = new HotCommentAdapter(inflater.getContext(), 2131493263);
        adapter.bindCommentId(commentId, listView);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 asks for the first page. This runs after onCreateView because load returns while
        // adapter is null.
        load(-1L);
    }

    /**
     * 从该回复起显示（"查看更多"链接可见时生效）。
     */
    public void setPostThreadId(long postThreadId) {
        this.postThreadId = postThreadId;
    }

    public void setMoreCommentVisibility(int visibility) {
        this.moreCommentVisibility = visibility;
    }

    /**
     * 按排序码从第一页重新加载。
     */
    public void reload(int order) {
        this.order = order;
        // Incrementing generation makes the reply to any pending request be discarded, and
        // clearing loading lets the new first page start at once.
        generation++;
        loading = false;
        load(-1L);
    }

    /**
     * 接着最后一条回复加载下一页。
     */
    public void loadMore() {
        // With nothing loaded there is no last id, so this falls back to a first-page load.
        if (adapter == null || adapter.getData().isEmpty()) {
            load(-1L);
            return;
        }
        List<ReplyBean> data = adapter.getData();
        // For example, loaded ids 10, 11 and 12 request the page after 12.
        load(data.get(data.size() - 1).getId());
    }

    private void load(long lastPostId) {
        // Returns early before the view exists or while a request is pending, so a second loadMore
        // sent before the first is answered does nothing.
        if (adapter == null || loading) {
            return;
        }
        loading = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("forumId", String.valueOf(circleId));
        map.put("threadId", String.valueOf(commentId));
        map.put("type", "1");
        // A later page sends lastPostId. Only a first page can send "from", and only when the more
        // link is visible and postThreadId is positive.
        if (lastPostId != -1L) {
            map.put("lastPostId", String.valueOf(lastPostId));
        } else if (moreCommentVisibility == View.VISIBLE && postThreadId > 0) {
            map.put("from", String.valueOf(postThreadId));
        }
        if (locationEnabled) {
            map.put("isLocationEnabled", "1");
        }
        final boolean firstPage = lastPostId == -1L;
        final int requestGeneration = generation;
        request(map).enqueue(new Callback<ZHResponse<List<ReplyBean>>>() {
            @Override
            public void onResponse(Call<ZHResponse<List<ReplyBean>>> call, Response<ZHResponse<List<ReplyBean>>> response) {
                // A stale reply returns before touching loading, because the flag now belongs to
                // the newer request.
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                ZHResponse<List<ReplyBean>> body = response.body();
                // A missing body or a non-200 code clears loading but leaves the list unchanged.
                if (adapter == null || body == null || body.getCode() != 200) {
                    return;
                }
                if (firstPage) {
                    adapter.update(body.getResult());
                } else {
                    adapter.addItems(body.getResult());
                }
            }

            @Override
            public void onFailure(Call<ZHResponse<List<ReplyBean>>> call, Throwable t) {
                if (requestGeneration != generation) {
                    return;
                }
                // A failure only clears loading so that the next load can be tried.
                loading = false;
            }
        });
    }

    /**
     * 1 全部正序（a/f），3 全部倒序（a/l），2 楼主正序（o/f），4 楼主倒序（o/l）。
     */
    protected Call<ZHResponse<List<ReplyBean>>> request(HashMap<String, String> map) {
        // Any order other than 2, 3 or 4, including 1, uses the Af endpoint.
        switch (order) {
            case 2:
                return ApiClient.getApi().listReplyPageOf(map);
            case 3:
                return ApiClient.getApi().listReplyPageAl(map);
            case 4:
                return ApiClient.getApi().listReplyPageOl(map);
            default:
                return ApiClient.getApi().listReplyPageAf(map);
        }
    }
}
