package app.reader.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.CheckChapterPermissionBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.utils.AsyncTaskRunner;

import java.util.HashMap;
import java.util.Map;

import app.net.api.ReaderApi;
import app.reader.statusbar.ReadPageFormatter;
import com.telsavo.reader.system.TelsaVoApp;

/**
 * 章节阅读权限校验
 * <p>
 * Result codes handed to {@link PermissionCallback}: 0 the chapter may be read, 10 no answer from the
 * server, 7 the session is no longer valid (401), 12 the server sent a dialog (tip text and button
 * text in the map), -1 the chapter has to be bought.
 */
public class ChapterFormatter {

    public interface PermissionCallback {
        void onResult(int status, Map<String, Object> map, CheckChapterPermissionBean bean);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChapterFormatter(Context context) {
    }

    /**
     * 免费章节或已购章节可读
     */
    public boolean hasReadPermission(Book book, Chapter chapter) {
        if (chapter == null) {
            return false;
        }
        return chapter.getVip() == 0 || chapter.getStatus() == 1;
    }

    /**
     * 付费且未购买的章节可购买
     */
    public boolean canBuy(Book book, Chapter chapter) {
        return chapter != null && chapter.getVip() == 1 && !hasReadPermission(book, chapter);
    }

    /**
     * 章节的订阅状态，即阅读上报里的 read_type 文案（free、money ordered 等）
     */
    public String format(Book book, Chapter chapter) {
        return ReadPageFormatter.getChapterOrderStatus(TelsaVoApp.mApp, chapter, book.getType());
    }

    public void checkChapterPermission(ReadChapterManager data, Chapter chapter, PermissionCallback callback) {
        checkChapterPermission(data, chapter, callback, null);
    }

    /**
     * Asks the server in the background and answers on the main thread. With an owner, an answer that
     * arrives after the owner is destroyed is dropped.
     */
    public void checkChapterPermission(@Nullable ReadChapterManager data, @Nullable Chapter chapter,
                                       @NonNull PermissionCallback callback, @Nullable LifecycleOwner owner) {
        if (chapter == null) {
            return;
        }
        final int bookId = data != null && data.getBook() != null ? data.getBook().getBookId() : chapter.getBookId();
        AsyncTaskRunner.runOnBackground(() -> {
            ZHResponse<CheckChapterPermissionBean> response = ReaderApi.getChapterPermission(bookId, chapter.getChapterId());
            mainHandler.post(() -> {
                if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                deliver(chapter, response, callback);
            });
        });
    }

    private void deliver(Chapter chapter, ZHResponse<CheckChapterPermissionBean> response, PermissionCallback callback) {
        if (response == null) {
            callback.onResult(10, null, null);
            return;
        }
        if (response.getCode() == 401) {
            callback.onResult(7, null, null);
            return;
        }
        CheckChapterPermissionBean bean = response.getResult();
        if (bean != null && bean.getPopup() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put(CheckChapterPermissionBean.DialogInfo.KEY_DIALOG_TIP, bean.getPopup().getContent());
            map.put(CheckChapterPermissionBean.DialogInfo.KEY_DIALOG_BT_TEXT, bean.getPopup().getButtonText());
            callback.onResult(12, map, bean);
            return;
        }
        if (response.getCode() == 200 && bean != null && bean.getStatus() > 0) {
            chapter.setStatus((short) 1);
            callback.onResult(0, null, bean);
            return;
        }
        callback.onResult(-1, null, bean);
    }
}
