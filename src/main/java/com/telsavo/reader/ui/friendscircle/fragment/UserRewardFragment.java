/*
 * Shows a paged list of a user's reward activity, fetched from the reader API with type 2 and the
 * user's id. lastScore serves as the paging cursor: zero means the first page, and after each
 * non-empty page it becomes the score of the last item returned, which is sent with the next
 * request. A first page replaces the adapter items or shows the empty view. Later pages are
 * appended, and an empty later page marks the list as finished. Loading starts in onViewCreated
 * and continues whenever the list asks for more.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.model.UserRewardBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.NoticeEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.RewardAdapter;
import app.model2.ListScrollHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserRewardFragment extends BaseFragment {
    public RewardAdapter adapter;
    public CommentListView listView;
    /**
     * Read from the arguments by parseArguments; stays 0 if there are no arguments.
     */
    public long userId = 0;
    /**
     * Paging cursor: 0 asks for the first page and switches the callback into replace mode.
     */
    public long lastScore = 0;

    /**
     * Static bridges used by the anonymous callback and listener; each one only forwards to the
     * instance field or method.
     */
    public static long getLastScore(UserRewardFragment userRewardFragment) {
        return userRewardFragment.lastScore;
    }

    public static long setLastScore(UserRewardFragment userRewardFragment, long lastScore) {
        userRewardFragment.lastScore = lastScore;
        return lastScore;
    }

    public static void showEmpty(UserRewardFragment userRewardFragment) {
        userRewardFragment.showEmptyView();
    }

    public static List convert(UserRewardFragment userRewardFragment, List list) {
        return userRewardFragment.convertToRewardBeans(list);
    }

    public static void showEmptyOnError(UserRewardFragment userRewardFragment) {
        userRewardFragment.showEmptyView();
    }

    public static void requestData(UserRewardFragment userRewardFragment) {
        userRewardFragment.loadData();
    }

    public final void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Bundle.getLong yields 0 when the key is absent.
        this.userId = arguments.getLong("userId");
    }

    public final void loadData() {
        ReaderApi.getActiveUsers(2, this.userId, this.lastScore, new SimpleResponseCallback<ZHResponse<List<UserActiveBean>>>() {
            @Override
            public void onError(ZHResponse<List<UserActiveBean>> zHResponse, int code) {
                UserRewardFragment.this.listView.finishLoading();
                // Only a failed first page shows the empty view; a failure while paging keeps the
                // rows already loaded.
                if (UserRewardFragment.getLastScore(UserRewardFragment.this) == 0) {
                    UserRewardFragment.showEmptyOnError(UserRewardFragment.this);
                }
            }

            @Override
            public void onSuccess(ZHResponse<List<UserActiveBean>> zHResponse, int code) {
                UserRewardFragment.this.listView.finishLoading();
                if (isSuccess(zHResponse)) {
                    List<UserActiveBean> result = zHResponse.getResult();
                    if (UserRewardFragment.getLastScore(UserRewardFragment.this) == 0) {
                        if (result == null || result.size() == 0) {
                            UserRewardFragment.showEmpty(UserRewardFragment.this);
                        } else {
                            List beans = UserRewardFragment.convert(UserRewardFragment.this, result);
                            UserRewardFragment.this.adapter.setItems(beans);
                            // The cursor moves to the last item's score. For example, a page with
                            // scores 90, 75 and 60 sends 60 with the next request.
                            UserRewardFragment.setLastScore(UserRewardFragment.this, result.get(result.size() - 1).getScore());
                            // A first page shorter than ten items is taken as the whole list. For
                            // example, 7 items mark it finished at once, while exactly 10 leave
                            // load-more enabled.
                            if (result.size() < 10) {
                                UserRewardFragment.this.listView.showNoMore();
                            }
                        }
                    } else if (result == null || result.size() == 0) {
                        // Returns before the notify and the event post, so an empty later page
                        // only ends paging.
                        UserRewardFragment.this.listView.showNoMore();
                        return;
                    } else {
                        List moreBeans = UserRewardFragment.convert(UserRewardFragment.this, result);
                        UserRewardFragment.this.adapter.addItems(moreBeans);
                        UserRewardFragment.setLastScore(UserRewardFragment.this, result.get(result.size() - 1).getScore());
                    }
                    // Reached after a first page, empty or not, and after an appended page; it
                    // refreshes the rows and posts a NoticeEvent.
                    UserRewardFragment.this.adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NoticeEvent());
                    return;
                }
                // An unsuccessful response that has a body shows the empty view and toasts its
                // message; a null response only stops the loading indicator.
                if (zHResponse != null) {
                    UserRewardFragment.showEmptyOnError(UserRewardFragment.this);
                    Toast.makeText(UserRewardFragment.this.mContext, zHResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static UserRewardFragment newInstance(long userId) {
        UserRewardFragment userRewardFragment = new UserRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        userRewardFragment.setArguments(bundle);
        return userRewardFragment;
    }

    /**
     * Keeps only the creation time and the moment content, used as the title, in the input order.
     */
    public final List<UserRewardBean> convertToRewardBeans(List<UserActiveBean> list) {
        ArrayList arrayList = new ArrayList();
        for (UserActiveBean userActiveBean : list) {
            UserRewardBean userRewardBean = new UserRewardBean();
            userRewardBean.setTime(userActiveBean.getCreateTime());
            userRewardBean.setTitle(userActiveBean.getMomentContent());
            arrayList.add(userRewardBean);
        }
        return arrayList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View createBaseView = createView(2131493147, 2, viewGroup);
        showDialogWithOneButton(2131232095, getString(2131821569), "", null, null);
        this.listView = (CommentListView) createBaseView.findViewById(2131296856);
        initListView();
        return createBaseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Arguments are parsed before the first request so it carries the user id rather than 0.
        parseArguments();
        loadData();
    }

    public final void initListView() {
        RewardAdapter rewardAdapter = new RewardAdapter(getActivity(), 2131493446);
        this.adapter = rewardAdapter;
        this.listView.setAdapter(rewardAdapter);
        this.listView.setOnLoadMoreListener(new LoadMoreListView.ScrollStateListener() {
            @Override
            public void onLoadMore(boolean z) {
                // Fetches the next page using the current lastScore cursor.
                UserRewardFragment.requestData(UserRewardFragment.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                ListScrollHandler.handleScrollState(this, absListView, i);
            }
        });
    }
}
