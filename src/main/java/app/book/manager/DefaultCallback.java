/*
 * Handles download results for startDownloadAndReport, registered with DirManager as
 * BookManager.defaultCallback. Unlike Callback2, it honours the showToast flag. On success it
 * posts a SelectionEvent and prefers cached task tips over the shelf toast, and it calls the
 * listener even for a zero book id. After either result it unregisters the manager's
 * defaultCallback and clears its listener.
 */
package app.book.manager;

import android.os.Bundle;
import android.widget.Toast;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.event.CustomToastEvent;
import app.event.SelectionEvent;
import app.readtask.ui.TaskToastCache;
import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class DefaultCallback extends BookManager.Callback2 {
    private final BookManager bookManager;

    public DefaultCallback(BookManager manager) {
        // The qualified super call binds the enclosing BookManager that the inner Callback2 needs;
        // showToast starts true there.
        manager.super();
        bookManager = manager;
    }

    @Override
    public void onFinished(Bundle data) {
        int bookId = data.getInt("bookId");
        // Zero, which includes a missing key, skips the removal.
        if (bookId != 0) {
            // 从书籍列表中移除掉
            BookManager.getInstance(TelsaVoApp.mApp).deleteBookById(bookId);
            if (isShowToast()) {
                ToastUtils.showWithDuration(TelsaVoApp.mApp,
                        TelsaVoApp.mApp.getString(R.string.network_not_work), Toast.LENGTH_SHORT);
            }
        }
        if (listener != null) {
            listener.onFailure(data);
        }
        // Unregistering and clearing the listener after it has run keeps a later result from
        // reaching the old listener.
        bookManager.dirManager.removeCallback(bookManager.defaultCallback);
        bookManager.defaultCallback.listener = null;
    }

    @Override
    public void onChanged(Bundle data) {
        int bookId = data.getInt("bookId");
        if (bookId != 0) {
            // Posted without a book id, unlike the SelectionEvent in startDownloadAndReport.
            EventBus.getDefault().post(new SelectionEvent());
            if (isShowToast()) {
                // Cached task tips take precedence over the shelf toast.
                TaskToastCache.CacheTips cachedTips = TaskToastCache.INSTANCE.getCachedTips();
                if (cachedTips != null) {
                    EventBus.getDefault().post(
                            new CustomToastEvent(
                                    cachedTips.getTaskToastTips().getDesc(),
                                    cachedTips.getTaskToastTips().getIcon(),
                                    cachedTips.getSubscriber()));
                } else {
                    ToastUtils.showWithDuration(TelsaVoApp.mApp,
                            TelsaVoApp.mApp.getString(R.string.being_add_shelf),
                            Toast.LENGTH_SHORT);
                }
            }
        }
        // Called even when bookId is 0, unlike Callback2.onChanged.
        if (listener != null) {
            listener.onSuccess(data);
        }
        bookManager.dirManager.removeCallback(bookManager.defaultCallback);
        bookManager.defaultCallback.listener = null;
    }
}
