/*
 * Lets the user pick a topic, either by searching or by choosing from hot and recommended lists,
 * and returns the choice as a TopicsEvent on EventBus before closing. The VoteModel presenter is
 * created in initTitleBar and reports back through the TopicsSearchView methods showSuggestions
 * and showSearchResult. Typing, the search button and the Enter key all send the trimmed box text
 * to presenter.searchTopics. Clearing the box shows the suggestions cached in presenter.extraInfo
 * again. Each show method makes its own panel visible and hides the other.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.model.TopicsExtraInfo;
import com.telsavo.reader.model.TopicsHotBean;
import com.telsavo.reader.model.TopicsRecommendBean;
import com.telsavo.reader.view.ClearEditText;

import app.event.TopicsEvent;
import app.friends.adapter.HotTopicsAdapter;
import app.friends.adapter.RecommendTopicsAdapter;
import app.friends.adapter.TopicsAdapter;
import app.shared.core.ui.circle.presenter.TopicsSearchView;
import app.shared.core.ui.circle.presenter.VoteModel;
import app.util4.ActivityNavigator2;
import app.util4.SafeHandler;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TopicsSearchActivity extends BaseCircleActivity implements View.OnClickListener,ClearEditText.OnTextChangedListener,TopicsSearchView{

    public ClearEditText searchEdit;

    public ListView hotTopicsList;

    public HotTopicsAdapter hotTopicsAdapter;

    public LinearLayout resultLayout;

    public PullToRefreshListView resultList;

    public TopicsAdapter resultAdapter;

    public LinearLayout suggestLayout;

    public LinearLayout recommendLayout;

    public ListView recommendList;

    public RecommendTopicsAdapter recommendAdapter;

    public LinearLayout hotLayout;

    /**
     * Assigned in initTitleBar and read by initData, the click and key handlers, and
     * afterTextChanged; its extraInfo field is the cached source of suggestions.
     */
    public VoteModel presenter;



    @Override
    public void initTitleBar() {
        presenter = new VoteModel(this);
        createContentView(R.layout.activity_search_topics, 9);
        setTitleRes(2131493211);
    }

    @Override
    public void initViews() {
        searchEdit = (ClearEditText) findViewById(R.id.topic_search_edit);

        resultLayout = (LinearLayout) findViewById(R.id.topic_result_layout);
        resultList = (PullToRefreshListView)findViewById(R.id.search_result_list);
        // Pull gestures are turned off, so this behaves as a plain list whose items are replaced
        // wholesale in showSearchResult.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultAdapter = new TopicsAdapter(context,R.layout.item_topic);
        resultList.setAdapter(resultAdapter);

        suggestLayout = (LinearLayout) findViewById(R.id.topic_suggest_layout);
        recommendLayout= (LinearLayout) findViewById(R.id.recommend_layout);
        recommendList = (ListView)findViewById(R.id.listview_topic_recommend);
        recommendAdapter = new RecommendTopicsAdapter(context,R.layout.item_topics_list);
        recommendList.setAdapter(recommendAdapter);

        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        hotTopicsList = (ListView) findViewById(R.id.listview_topic_hot);
        hotTopicsAdapter = new HotTopicsAdapter(context,R.layout.item_topics_list);
        hotTopicsList.setAdapter(hotTopicsAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra falls back to 0. A launch through startActivityForBook therefore passes
        // forumId 0, and startActivity passes bookId 0.
        long bookId = intent.getLongExtra("bookId",0l);
        long forumId = intent.getLongExtra("forumId",0);
        presenter.loadData(bookId,forumId);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        findViewById(R.id.topic_search_btn).setOnClickListener(this);
        searchEdit.setListener(this);
        searchEdit.setOnKeyListener(new SearchKeyListener(searchEdit));
        // Focus and the soft keyboard are requested 300 ms after setup, in a runnable posted to
        // the main thread.
        SafeHandler.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                showKeyBoard(searchEdit);
            }
        }, 300);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicsRecommendBean recommendBean = (TopicsRecommendBean) parent.getItemAtPosition(position);
                // Recommended entries carry only text, so the posted bean gets 0 as its first
                // value plus the recommendation's content.
                TopicsBean bean = new TopicsBean(0l,recommendBean.getContent());
                // The selection is posted before finish(), which posts its own TopicsEvent(null).
                // Subscribers therefore receive the chosen topic first and the null event second.
                EventBus.getDefault().post(new TopicsEvent(bean));
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        hotTopicsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicsHotBean recommendBean = (TopicsHotBean) parent.getItemAtPosition(position);
                // Hot entries keep their tid, unlike recommended ones.
                TopicsBean bean = new TopicsBean(recommendBean.getTid(),recommendBean.getContent());
                EventBus.getDefault().post(new TopicsEvent(bean));
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result rows already are TopicsBean objects and are forwarded unchanged.
                TopicsBean recommendBean = (TopicsBean) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new TopicsEvent(recommendBean));
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Hot topics are requested only when checkNoNetwork() returns false; otherwise the
        // suggestion lists stay as the layout defines them.
        if(!checkNoNetwork())
            presenter.loadHotTopics();
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showEmptyLayout() {
        // Maps the view interface's empty-layout callback onto the base class's showEmptyView.
        super.showEmptyView();
    }

    @Override
    public void showErrorLayout() {
        throw null;
    }

    @Override
    public void finish() {
        // tell listeners the search closed without a selected topic
        EventBus.getDefault().post(new TopicsEvent(null));
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case 2131296571:
                initData();
                break;
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.topic_search_btn:
                // The text is trimmed before the check, so whitespace-only input counts as empty.
                // A toast asking for a topic is shown instead of a search.
                if(TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    showToast2("请输入话题");
                    break;
                }
                String keyword = searchEdit.getText().toString().trim();
                if(!checkNoNetwork())
                    presenter.searchTopics(keyword);
                break;
        }
        // Runs for every click, including the empty-input case, because that branch only breaks
        // out of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = searchEdit.getText().toString().trim();
        if(TextUtils.isEmpty(keyword)){
            TopicsExtraInfo extraInfo = presenter.extraInfo;
            // While extraInfo is still null, neither panel is touched, so whatever was last shown
            // stays on screen.
            if(extraInfo!=null)
              showSuggestions(extraInfo);
        }else{
            if(!checkNoNetwork())
            presenter.searchTopics(keyword);
        }
    }

    /**
     * Switches to the result panel and replaces the adapter's items with the given list.
     */
    @Override
    public void showSearchResult(List<TopicsBean> search) {

        suggestLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultAdapter.setItems(search);

        // The keyword is read from the box when results arrive, not taken from the request. If the
        // user kept typing, the adapter gets the newer text.
        resultAdapter.setKeyword(searchEdit.getText().toString().trim());
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to the suggestion panel. Each section is shown only when its list is non-null and
     * non-empty. A hidden section's adapter keeps its previous items.
     */
    @Override
    public void showSuggestions(TopicsExtraInfo extraInfo) {
        suggestLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        //热门话题
        List<TopicsHotBean> hotBeans = extraInfo.hotTrendList;
        if(hotBeans!=null && hotBeans.size()>0){
            hotLayout.setVisibility(View.VISIBLE);
            hotTopicsAdapter.setItems(hotBeans);
        }else{
            hotLayout.setVisibility(View.GONE);
        }

        //推荐话题
        List<TopicsRecommendBean> advertBeans = extraInfo.recommendTrends;
        if(advertBeans!=null && advertBeans.size()>0){
            recommendLayout.setVisibility(View.VISIBLE);
            recommendAdapter.setItems(advertBeans);
        }else{
            recommendLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Triggers a search when Enter is pressed in the search box. Only ACTION_DOWN is handled, so
     * one press searches once rather than on both down and up. Returning false lets the key event
     * continue to other handlers.
     */
    public class SearchKeyListener implements View.OnKeyListener{

        public ClearEditText editText;

        public SearchKeyListener(ClearEditText editText){
            this.editText = editText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Unlike the search button, blank text is not rejected here. When checkNoNetwork()
            // returns true, a toast asks the user to check the connection.
            if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                if(!checkNoNetwork()){
                    hideKeyBoard(editText);
                    // Reads the activity's searchEdit, not the editText field; initData passes
                    // searchEdit itself, so both name the same view.
                    String keyword = searchEdit.getText().toString().trim();
                    presenter.searchTopics(keyword);
                }else{
                    showToast2("请检查网络连接！");
                }
            }
            return false;
        }
    }

    /**
     * Only bookId is put into the intent; forumId then reads as 0 in initData.
     */
    public static void startActivityForBook(Context context,long bookId){
        Intent intent = new Intent(context, TopicsSearchActivity.class);
        intent.putExtra("bookId",bookId);
        ActivityNavigator2.INSTANCE.startActivity(context,intent);
    }

    public static void startActivity(Context context,long forumId){
        Intent intent = new Intent(context, TopicsSearchActivity.class);
        // Only forumId is put into the intent; bookId then reads as 0 in initData.
        intent.putExtra("forumId",forumId);
        ActivityNavigator2.INSTANCE.startActivity(context,intent);
    }
}
