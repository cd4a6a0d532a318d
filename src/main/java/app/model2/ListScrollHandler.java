package app.model2;

import android.widget.AbsListView;

import com.telsavo.reader.view.LoadMoreListView;

/**
 * 封装ListView的滑动处理逻辑
 */
public final class ListScrollHandler {

    /**
     * 处理ListView的滑动状态，目前为空实现
     *
     * @param scrollStateListener 滚动状态回调
     * @param view                AbsListView
     * @param scrollState         {@link AbsListView.OnScrollListener#SCROLL_STATE_TOUCH_SCROLL}或{@link AbsListView.OnScrollListener#SCROLL_STATE_FLING}或{@link AbsListView.OnScrollListener#SCROLL_STATE_IDLE}
     *
     */
    public static void handleScrollState(LoadMoreListView.ScrollStateListener scrollStateListener, AbsListView view, int scrollState) {
    }



}
