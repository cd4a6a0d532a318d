/*
 * Drives chapter loading for the reading screen. showChapter decides whether a chapter can be
 * shown from local storage. Otherwise tryAutoDownloadChapter either starts a download or asks
 * chapterHelper for a permission check. Permission callbacks and the download listener write
 * status codes into pageData entries and reload content through loadContent. The download listener
 * is registered per book in the constructor and removed in destroy; the speech observer is
 * registered in the constructor and on resume, and removed on destroy or when speech stops.
 */
package app.reader.page;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.CheckChapterPermissionBean;
import com.telsavo.reader.ui.read.ActivityRead;

import app.audio.control.ProgressData;
import app.audio.control.SpeechServiceManager;
import app.audio.control.TextHighlighter;
import app.download.DownloadJob;
import app.download.DownloadManager;
import app.download.DownloadTask2;
import app.dallanix.DallaNixManager;
import app.reader.panel.ReadPanel;
import app.reader.statusbar.RequestCodes;
import app.util5.NetworkUtils;
import app.util4.ReadActivityManager;
import app.toast.ToastUtils;
import app.util.unicode.Logger;
import account.AccountManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 章节数据管理
 */
public class ReadChapterPresenter extends ReadBaseController {

    /**
     * Created once in registerTaskListener, so the same instance is passed to both
     * addChapterListener and removeChapterListener.
     */
    public DownloadJob.TaskFinishListener chapterTaskListener;
    public final ChapterBuyChecker chapterBuyChecker;

    /**
     * Turns speech playback events into page messages. Chapter-change and progress events for
     * another book are dropped.
     */
    public final SpeechServiceManager.PlaybackObserver
            chapterCallback = new SpeechServiceManager.EmptyPlaybackObserver() {

        @Override
        public void onChapterChanged(@NonNull ReadChapterManager.ChapterEntry entry) {
            if (pageData.getBook().getBookId() != entry.chapter.getBookId()) {
                return;
            }
            int type = RequestCodes.CHAPTER_CHANGED;
            Bundle bundle = new Bundle();
            // The key "oldChapterId" carries the chapter id of the entry passed in.
            bundle.putInt("oldChapterId", entry.chapter.getChapterId());
            sendMessage(buildMessage(type, bundle));
        }

        @Override
        public void onSpeechStop() {
            // Clears the highlight, notifies the page, then removes this observer, so onResume has
            // to register it again.
            TextHighlighter.getInstance().setProgressData(null);
            int type = RequestCodes.SPEECH_STOPPED;
            Bundle bundle = null;
            sendMessage(buildMessage(type, bundle));
            SpeechServiceManager.getInstance().removeObserver(this);
        }

        @Override
        public void onSpeechProgress(@NonNull ProgressData d) {
            // Highlight data is stored before the book check, so progress from another book still
            // reaches TextHighlighter.
            TextHighlighter.getInstance().setProgressData(d);
            if (pageData == null || pageData.book == null) return;
            if (pageData.book.getBookId() != d.getBookId()) {
                return;
            }
            int type = RequestCodes.REFRESH_PAGE;
            Bundle bundle = new Bundle();
            sendMessage(buildMessage(type, bundle));
        }

        @Override
        public void onChapterStatus(@Nullable Chapter old, @NonNull String msg) {
            int type = RequestCodes.REFRESH_PAGE;
            Bundle bundle = new Bundle();
            sendMessage(buildMessage(type, bundle));
        }
    };

    public ReadChapterPresenter(ActivityRead activity, ViewGroup view, ReadChapterManager data) {
        super(activity, view, data);
        // Assigned before the listener is registered, so a completion callback always finds the
        // checker.
        this.chapterBuyChecker = new ChapterBuyChecker(activity);
        initTaskListener();
        // 注册TTS回调
        registerChapterCallback();
    }

    @Override
    public void onDataChanged() {
        // Retries the download for the current chapter after data changes.
        int index = pageData.getCurrentIndex();
        tryAutoDownloadChapter(index);
    }

    /**
     * 阅读进度上报
     */
    public void reportReadProgress() {
        // Reports progress only when the current chapter passes isChapterCached.
        if (pageData != null && isChapterCached(pageData.getCurrentChapter())) {
            DallaNixManager.getInstance().prefetchChapters(pageData.getBook(),
                    pageData.getCurrentChapterId(), getSequence(), pageData.getChapters());
        }
    }

    /**
     * 缓存下一章节
     */
    public void cacheNextChapter() {
        if (pageData == null) {
            return;
        }
        Chapter next = pageData.getNextNormalChapter();
        Logger.logErrorChunked(ReadChapterPresenter.class.getSimpleName(), " cacheChapterContent  nextChapter.name = " + ((next != null) ? next.getName() : ""));
        // Looks at the next type 0 chapter, or the last chapter scanned, and stops if it is
        // missing or already downloaded.
        if (next == null || next.getDownTime() > 0) {
            return;
        }
        boolean hasPermission = isChapterCached(next);
        Logger.logErrorChunked(ReadChapterPresenter.class.getSimpleName(), " cacheChapterContent isHasPermission =   " + hasPermission + " ");
        // With access already known, every chapter from getPendingChapters is downloaded, not just
        // the next one. Otherwise a permission check runs and its result goes to
        // onChapterPermissionResult.
        if (hasPermission) {
            chapterBuyChecker.downloadChapters(pageData.getBook().getBookId(), pageData.getPendingChapters());
        } else {
            chapterHelper.checkChapterPermission(pageData, next, (status, map, checkRoleBean) -> onChapterPermissionResult(next, status, map, checkRoleBean), L);
        }
    }

    /**
     * 处理下一章节的权限检查结果
     */
    private void onChapterPermissionResult(Chapter chapter, int status, Map<String, Object> map, CheckChapterPermissionBean checkRoleBean) {
        // Status 0 downloads only this chapter and returns without reloading. For the other codes:
        // 12 logs the dialog texts when both are strings, 11 sets entry status 7, and any other
        // code ensures an entry exists and sets -1. All non-zero codes then reload the chapter and
        // spread the current chapter's dynamic pay settings.
        if (status == 0) {
            List<Chapter> list = new ArrayList<>();
            list.add(chapter);
            chapterBuyChecker.downloadChapters(pageData.getBook().getBookId(), list);
            return;
        } else if (status == 12) {
            if (null != map) {
                Object tipMsgObj = map.get("dialogTipMsg");
                Object btTextObj = map.get("dialogBtText");
                if (tipMsgObj instanceof String && btTextObj instanceof String) {
                    logEvent(null, (String) tipMsgObj, (String) btTextObj);
                }
            }
        } else {
            if (status == 11) {
                pageData.setEntryStatus(chapter.getSequence(), (short) 7);
            } else {
                // prefetchChapter ensures an entry exists so setEntryStatus has something to
                // update. The current chapter already has one, because getCurrentIndex creates it.
                if (chapter.getSequence() != pageData.getCurrentIndex()) {
                    pageData.prefetchChapter(chapter.getSequence());
                }
                pageData.setEntryStatus(chapter.getSequence(), (short) -1);
            }
        }
        loadContent(chapter.getSequence());
        propagateDynamicPay();
    }

    public final void downloadChapter2(int sequence) {
        try {
            Logger.logErrorChunked("ActivityRead ", " downloadChapter()  ");
            // Entry status 2 is set only when downloadChapter returns true. An exception is
            // printed and leaves the status unchanged.
            if (chapterBuyChecker.downloadChapter(pageData.getBook().getBookId(), pageData.getChapterAt(sequence))) {
                pageData.setEntryStatus(sequence, (short) 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void initTaskListener() {
        registerTaskListener();
    }

    public final void registerTaskListener() {
        // The book id is the key under which DownloadManager reports this book's chapter tasks.
        if (chapterTaskListener == null) chapterTaskListener = task -> ReadChapterPresenter.this.onDownloadTaskComplete(task);
        DownloadManager.getInstance(activity).addChapterListener(pageData.getBook().getBookId(), chapterTaskListener);
    }

    public final void unregisterTaskListener() {
        DownloadManager.getInstance(activity).removeChapterListener(pageData.getBook().getBookId(), chapterTaskListener);
    }

    /**
     * 注册回调，用于监听语音阅读进度
     */
    public final void registerChapterCallback() {
        SpeechServiceManager.getInstance().bindIfEnabled(chapterCallback);
    }

    /**
     * 分发动态付费
     */
    public final void propagateDynamicPay() {
        // Copies the current chapter's dynamic pay type and text onto every chapter from
        // getAllChapters, sets status -1 and reloads each one. setEntryStatus changes only
        // chapters that have a cached entry. Nothing happens without a current chapter.
        List<Chapter> list = pageData.getAllChapters();
        Chapter current = pageData.getCurrentChapter();
        if (current == null) {
            return;
        }
        for (Chapter c : list) {
            c.setDynamicPayType(current.getDynamicPayType());
            c.setDynamicPayText(current.getDynamicPayText());
            pageData.setEntryStatus(c.getSequence(), (short) -1);
            loadContent(c.getSequence());
        }
    }

    /**
     * 章节下载任务完成回调
     */
    private void onDownloadTaskComplete(DownloadTask2 task) {
        // Completions are ignored while the page is paused, unless the speech service is enabled.
        if (!SpeechServiceManager.getInstance().getServiceEnabled() && paused) {
            return;
        }

        Logger.logErrorChunked("ActivityRead ", " OnTaskCompleteListener onComplete()  ");
        int taskIndex = task.getOffset();
        // Only the chapter being read gets status changes, toasts and reloads. For other chapters,
        // a Done task only stamps downTime, so showChapter later treats them as downloaded.
        boolean waiting = pageData.getCurrentIndex() == taskIndex;
        if (waiting) {
            // Marking the entry selected makes showChapter display it directly instead of starting
            // another download.
            pageData.setEntrySelected(taskIndex, true);
            switch (task.getStatus()) {
                case Done:
                    pageData.setCurrentDownTime(System.currentTimeMillis());
                    pageData.setCurrentEntryStatus((short) 0);
                    loadWithJump(pageData, taskIndex, " Job.OnTaskCompleteListener Done ");
                    break;
                case NoPermission:
                    pageData.setCurrentEntryStatus((short) -1);
                    pageData.setCurrentChapterStatus((short) 0);
                    // NoPermission sets entry status -1, chapter status 0 and the chapter's vip
                    // value 1, then reloads.
                    pageData.setCurrentVip((short) 1);
                    refreshChapter(taskIndex);
                    break;
                case NotExist:
                    pageData.setEntryStatus(taskIndex, (short) 3);
                    Toast.makeText(activity, "本章已删除", Toast.LENGTH_SHORT).show();
                    refreshChapter(taskIndex);
                    break;
                case Failed:
                    Toast.makeText(activity, "章节下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    pageData.setCurrentDownTime(-1);
                    pageData.setCurrentEntryStatus((short) 1);
                    refreshChapter(taskIndex);
                    break;
                case BookUnsign:
                    Toast.makeText(activity, "此书已解约，请浏览其他书籍", Toast.LENGTH_SHORT).show();
                    pageData.setCurrentEntryStatus((short) 7);
                    refreshChapter(taskIndex);
                    break;
                default:
                    loadWithJump(pageData, taskIndex, "");
                    break;
            }
        } else {
            if (task.getStatus() == DownloadTask2.TaskStatus.Done) {
                if (pageData.getChapterAt(taskIndex) != null) {
                    pageData.getChapterAt(taskIndex).setDownTime(System.currentTimeMillis());
                }
            }
        }
        // The buy checker is told about every completion that gets past the pause check.
        chapterBuyChecker.onTaskComplete(task.getChapterId());
    }

    /**
     * 尝试下载指定章节
     */
    public final void tryAutoDownloadChapter(int taskIndex) {
        Logger.logErrorChunked("ActivityRead ", " tryAutoDownChapter() ");
        // When offline: shows a toast, sets entry status 1 and reloads. In scroll mode, the
        // current index is also passed to initSequence. In auto-read mode, the read view callback
        // receives 14.
        if (NetworkUtils.isDisconnected(activity)) {
            ToastUtils.showShort(activity, activity.getResources().getString(R.string.please_check_internet));
            if (taskIndex == pageData.getCurrentIndex() && isScrollMode()) {
                initSequence(taskIndex);
            }
            pageData.setEntryStatus(taskIndex, (short) 1);
            refreshChapter(taskIndex);
            if (activity.getPanelStatus() == ReadPanel.PanelStatus.AUTO_READ_STATUS) {
                getReadView().getCallBack().dispatch(14);
            }
            return;
        }
        // When online, prepareSequence runs before either the direct download or the permission
        // check.
        prepareSequence(taskIndex);
        if (isChapterCachedAt(taskIndex)) {
            Logger.logErrorChunked("ActivityRead ", " tryAutoDownChapter()  hasPermission = true ");
            downloadChapter2(taskIndex);
        } else {
            chapterHelper.checkChapterPermission(pageData, pageData.getChapterAt(taskIndex), (status, map, checkRoleBean) -> onUpdateChapterPermissions(taskIndex, status, map, checkRoleBean), null);
        }
    }

    private void onUpdateChapterPermissions(int sequence, int status, Map<String, Object> map, CheckChapterPermissionBean checkRoleBean) {
        Chapter currentChapter = pageData.getChapterAt(sequence);
        Chapter readChapter = getCurrentChapter();
        Logger.logErrorChunked("ActivityRead ", " updateChapterPermissions status = " + status);
        // Status 0 downloads the chapter. Statuses 10 and 11 set entry status 1 and 7 and reload.
        // Any other code follows the final branch.
        if (status == 0) {
            downloadChapter2(sequence);
        } else if (status == 10) {
            pageData.setEntryStatus(sequence, (short) 1);
            refreshChapter(sequence);
        } else if (status == 11) {
            pageData.setEntryStatus(sequence, (short) 7);
            refreshChapter(sequence);
        } else {
            if (status == 7) {
                AccountManager.getInstance().logout();
                if ((checkRoleBean == null || !Chapter.hitDynamicPay(checkRoleBean.getCashPayType())) && currentChapter != null && readChapter != null) {
                    readChapter.getChapterId();
                    currentChapter.getChapterId();
                }
            } else if (status == 12) {
                if (null != map) {
                    Object tipMsgObj = map.get("dialogTipMsg");
                    Object btTextObj = map.get("dialogBtText");
                    if (tipMsgObj instanceof String && btTextObj instanceof String) {
                        logEvent(null, (String) tipMsgObj, (String) btTextObj);
                    }
                }
            }
            // Applies only when the checked chapter is the one being read, a valid account exists,
            // total assets are below its price, and no dynamic pay applies; ReadActivityManager
            // then receives the chapter.
            if (currentChapter != null && readChapter != null && AccountManager.getInstance().hasValidAccount() && (AccountManager.getTotalAssets() < currentChapter.getPrice()) && (readChapter.getChapterId() == currentChapter.getChapterId())) {
                if (checkRoleBean == null || !Chapter.hitDynamicPay(checkRoleBean.getCashPayType())) {
                    ReadActivityManager.INSTANCE.setSourceTypeAndChapter(activity,0,currentChapter);
                }
            }
            // Every code outside 0, 10 and 11 ends here: status -1, a reload, and a look-ahead
            // download.
            pageData.setEntryStatus(sequence, (short) -1);
            refreshChapter(sequence);
            cacheNextChapter();
        }
    }

    public final void refreshChapter(int chapterIndex) {
        loadContent(chapterIndex);
    }

    public void reportChapterChange() {
        if (pageData != null) {
            DallaNixManager.getInstance().loadChapterBookmarks(pageData.getBook(), pageData.getCurrentChapter());
        }
    }

    @Override
    public void showChapter(int index) {
        Logger.logErrorChunked("ActivityRead ", " loadChapterContent() mIReadingChapter.isCurrentDownloaded() = " + pageData.isChapterDownloaded(index));
        // An entry is created for a non-current index before the null check.
        Chapter current = pageData.getChapterAt(index);
        if (index != pageData.getCurrentIndex()) {
            pageData.prefetchChapter(index);
        }
        if (current == null) {
            return;
        }
        // A chapter that is available and not selected is shown only when permission is known and
        // downTime is positive; otherwise a download is tried. Unavailable or selected chapters go
        // straight to showChapter2.
        if (!isChapterUnavailable(current) && !pageData.isCurrentSelected()) {
            boolean isValid = isChapterCachedAt(index) && current.getDownTime() > 0;
            if (isValid) {
                Logger.logErrorChunked("ActivityRead ", " loadChapterContent isHasChapterPermission = true and getDownTime() > 0 ");
                showChapter2(index);
            } else {
                tryAutoDownloadChapter(index);
            }
        } else {
            showChapter2(index);
        }
    }

    public final void showChapter2(int index) {
        pageData.loadChapterContent(activity, index);
        // Reads the status of the current entry, even when index names another chapter. Status 4
        // reloads if a download already completed while the chapter was current, and retries the
        // download otherwise.
        if (pageData.getCurrentStatus() == 4) {
            if (pageData.isCurrentSelected()) {
                refreshChapter(index);
            } else {
                tryAutoDownloadChapter(index);
            }
        } else {
            // Only for the index matching getSequence() does it look ahead, report progress and
            // load bookmarks.
            loadContent(index);
            if (index == getSequence()) {
                cacheNextChapter();
                reportReadProgress();
                reportChapterChange();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the speech observer again, because onSpeechStop removes it.
        registerChapterCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
        // 取消章节回调监听
        unregisterTaskListener();
        // 取消播放回调监听
        SpeechServiceManager.getInstance().removeObserver(chapterCallback);
    }
}
