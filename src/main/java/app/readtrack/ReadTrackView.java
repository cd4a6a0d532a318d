/*
 * Declares what the reading-history screen offers its presenter: loading, error, retry and default
 * layouts, first-page and appended rows, an end marker and toasts. It also exposes the shelf map
 * and current track list, which the presenter reads to filter and add books.
 */
package app.readtrack;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ReadTrackBean;

import app.account.session.BaseView;

import java.util.List;
import java.util.Map;

public interface ReadTrackView extends BaseView{
	void dismissLoading();
	
	void showErrorLayout();
	
	Boolean getHasMore();

    void showEnd();

    void appendPage(List<ReadTrackBean> beans);

    void showFirstPage(List<ReadTrackBean> beans);

    Map<Integer, Book> getShelfBookMap();

	List<ReadTrackBean> getTrackList();

    void setHasMore();

	void showLoadingView();

	void hideLoadingView();

    void showToast2(String msg);

	void showRetry2();

	void showDefaultLayout();

    void onBookAdded();
}
