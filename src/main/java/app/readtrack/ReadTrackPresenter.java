/*
 * Drives a paged reading-history screen. It requests pages of read records from ReaderApi, tracks
 * the page number, and tells the view to show the first page, append a page, show the end, or show
 * a retry or error layout. It also deletes selected records and reloads from page one, and it adds
 * a history book to the shelf by scheduling a task sync and starting a download with a weakly held
 * callback. It posts the books not yet on the shelf as a BookListEvent. Every network and download
 * callback first calls checkViewActive and drops its result when that returns true.
 */
package app.readtrack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ReadTrackBean;
import com.telsavo.reader.net.bean.ReadTrackInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;

import app.account.session.BasePresenter;
import app.book.manager.BookManager;
import app.event.BookListEvent;
import app.login.FavLoadingHelper;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.readtask.ui.TaskSyncHelper;
import app.util5.NetworkUtils;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadTrackPresenter extends BasePresenter<ReadTrackView>{

	/**
	 * Page last requested, or last reported by the server; handleTrackInfo overwrites it with the
	 * response's page number.
	 */
	public int currentPage = 1;//用于页码记录

    public ReadTrackPresenter(ReadTrackView view) {
		super(view);
	}
	// 返回 true 时不再处理回调
	public final boolean checkViewActive() {
        // True when getHasMore() is null or true, so callbacks continue only when the view reports
        // false. The null test runs first so the Boolean is never unboxed while null.
        return getView().getHasMore() == null || getView().getHasMore();
    }
 
    public final void handleTrackInfo(final ReadTrackInfo info)
    {
        getView().hideLoadingView();
        boolean isHasNextPage = info.hasNext;
        // Taken from the response, not from the request, so currentPage follows the page that was
        // actually returned.
        currentPage = info.pageNum;
        List<ReadTrackBean> beans = info.resultList;
        // The footer is chosen before the rows are shown: either more pages or the end marker.
        if (isHasNextPage) {
            getView().setHasMore();
        } else {
            getView().showEnd();
        }

        // A null or empty first page shows the retry layout. A later page goes to appendPage even
        // when it is null or empty.
        if (currentPage == 1) {
            if (beans == null || beans.size() == 0) {
               getView().showRetry2();
            } else {
                getView().showFirstPage(beans);
            }
        } else {
            getView().appendPage(beans);
        }
    }

	@Override
	public Class<ReadTrackView> getViewClass() {
		return ReadTrackView.class;
	}

	public void refresh() {
        getView().dismissLoading();
		// Resetting to 1 makes the response take the first-page branch, which replaces the list
		// instead of appending.
		currentPage = 1;
		requestTrackPage();
	}


	public void loadNextPage(boolean isFirst) {
		// The page advances only when isFirst is true. With false the same page is asked for
		// again, e.g. currentPage 3 stays 3.
		if (isFirst) {
			currentPage++;
		}
		requestTrackPage();
	}



	/**
	 * 发送阅读记录数据请求
	 *
	 */
	public final void requestTrackPage() {
		// currentPage is read when the request is made, so changing it after this call does not
		// change which page is fetched.
		ReaderApi.getReadTrack(currentPage, new LegacyApiCallback<ZHResponse<ReadTrackInfo>>() {

            @Override
            public void onError(Throwable e) {
                if (checkViewActive())
                {
                    return ;
                }
                getView().showErrorLayout();
            }

            @Override
            public void onSuccess(ZHResponse<ReadTrackInfo> response) {
                if (checkViewActive())
                {
                    return ;
                }
                if (isSuccess(response))
                {
                    ReadTrackInfo info = response.getResult();
                    handleTrackInfo(info);
                }
                else if (isUnauthorized(response))
                {
                    // An unauthorized response shows the default layout instead of the error
                    // layout.
                    getView().showDefaultLayout();
                }
                else
                {
                    // Any other failed response takes the same path as a network error, with a
                    // null throwable.
                    onError(null);
                }
            }
        });
	}

	/**
	 * Collects tracked books that are not on the shelf and whose status is 1. The list, possibly
	 * empty, is handed to EventBus.getDefault().j inside a BookListEvent.
	 */
	public void postAddableBooks() {
		// The loading view is shown here but not hidden in this method.
		getView().showLoadingView();

		Map<Integer, Book> books = getView().getShelfBookMap();
		List<BookBean> datas = new ArrayList<>();
		for (ReadTrackBean track : getView().getTrackList()){
			// The int cast makes the lookup key box to an Integer, like the keys of the shelf map.
			// Books already keyed there are skipped.
			if (!books.containsKey((int)track.getBookId()) && track.getBookStatus() == 1){
				datas.add(track.getBookInfo());
			}
		}
		EventBus.getDefault().post(new BookListEvent(datas));
	}

    /**
     * Reports the result of one shelf download back to the presenter. All three targets are held
     * weakly, so a pending download does not keep the screen, presenter or book alive. Each
     * callback stops if the presenter has been collected; onSuccess also stops if the context has
     * been collected.
     */
    public static class AddShelfCallback implements BookManager.Listener{
        public final Reference<Context> contextRef;
        public final Reference<BookBean> bookRef;
        public final Reference<ReadTrackPresenter> presenterRef;

        public AddShelfCallback(Context context, BookBean book, ReadTrackPresenter presenter){
            contextRef = new WeakReference<>(context);
            bookRef = new WeakReference<>(book);
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            ReadTrackPresenter presenter = presenterRef.get();
            if (null == presenter) {
                return;
            }
            Context context = contextRef.get();
            if(null == context) {
                return;
            }
            if (presenter.checkViewActive()) {
                return;
            }
            presenter.getView().hideLoadingView();
            BookBean book = bookRef.get();
            // A collected book is reported with a failure toast, not as an added book.
            if(book == null){
                Toast.makeText(context,"该书下载失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }else {
                presenter.getView().onBookAdded();
            }
        }

        @Override
        public void onFailure(Bundle bundle) {
            ReadTrackPresenter presenter = presenterRef.get();
            if (null == presenter) {
                return;
            }
            if (presenter.checkViewActive()) {
                return;
            }
            presenter.getView().hideLoadingView();
        }
    }


    /**
     * Returns when there is no context. Otherwise it shows loading and stops early, hiding loading
     * again, when offline, when DirManager reports the book as downloading, or when the shelf map
     * already holds the id. Only after those checks does it schedule the shelf sync and start the
     * download.
     */
    public void addBookToShelf(BookBean book) {
        Context context = getContext();
        if(context == null){
            return;
        }
        getView().showLoadingView();
        // The view is cast to Activity, so this method needs the view to be an Activity.
        FavLoadingHelper.showFavLoadingIn(((Activity) getView()),
                (((Activity) getView()).findViewById(R.id.head_top_layout)));
        if (NetworkUtils.isDisconnected(context)) {
            getView().hideLoadingView();
            Toast.makeText(context,
                    context.getResources().getString(R.string.no_net_work),
                    Toast.LENGTH_SHORT).show();
        } else {
            Set<Integer> onlineIds =getView().getShelfBookMap().keySet();
            // 判断本地是否已存在
            boolean isExist = DirManager.getInstance(context)
                    .isDownloading(book.getBookId());
            if(isExist){
                getView().hideLoadingView();
                return;
            }

            // 如果书架存在,则不用请求网络了
            if (onlineIds.contains(book.getBookId())) {
                getView().hideLoadingView();
                Toast.makeText(context, "该本书已存于本地，赶快去瞅瞅",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The sync task is scheduled before the download starts, under the source tag given
            // here.
            TaskSyncHelper.INSTANCE.scheduleAddBookShelf(book.getBookId(), "subscriber_read_track");

            AddShelfCallback callback = new AddShelfCallback(context, book, this);

            // The download runs on the application instance. Because the callback holds weak
            // references, a result that arrives after the screen is gone does nothing.
            BookManager.getInstance(TelsaVoApp.mApp).startDownload((short) 1,
                    Book.castBookBeanToBook(book), " CloudShelfActivity -> addSingleBookShelf ", callback);
        }
    }

    /**
     * Sends the selected record ids as one comma-joined string. On success it shows the server
     * message if there is one, reloads from page one, and hides loading. Failures hide loading and
     * show a toast.
     */
    public void deleteReadRecords(List<ReadTrackBean> trackListSelected){
		getView().showLoadingView();
		StringBuilder builder = new StringBuilder();
		for(ReadTrackBean track : trackListSelected){
			builder.append(track.getRecordId());
			builder.append(",");
		}
		String recordIds = builder.toString();
		// Drops the trailing comma: a single id 5 gives "5," of length 2, and 1 > 0 keeps "5". An
		// empty selection gives "", and -1 > 0 keeps the result empty.
		recordIds = recordIds.length()-1 > 0 ? recordIds.substring(0,recordIds.length()-1) : "";
		ReaderApi.getTokenAccount(recordIds, new LegacyApiCallback<ZHResponse<String>>() {

			@Override
			public void onError(Throwable e) {
                if (checkViewActive()) {
                    return;
                }
				getView().hideLoadingView();
                getView().showToast2("阅读记录删除失败，请稍后再试...");
			}

			@Override
			public void onSuccess(ZHResponse<String> response) {
                if (checkViewActive()) {
                    return;
                }
				if(isSuccess(response)){
					if(!TextUtils.isEmpty(response.getMessage())){
                        getView().showToast2(response.getMessage());
					}
					refresh();
					getView().hideLoadingView();
				}else{
				    onError(null);
				}
			}
		});
	}
}
