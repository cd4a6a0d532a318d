/*
 * Keeps one shared helper that compares a book's local chapter directory with the server's and
 * tells the reader screen what changed. checkUpdate or loadBookAndListen record the book and its
 * chapters, then ask DirManager to reload or fetch the directory. Results come back through
 * dirCallback or innerDirListener and are passed on to every registered DirManager.Listener. When
 * DirManager reports an update, CheckUpdateTask works out in the background whether the current
 * chapter moved, vanished or changed, or whether a nearby earlier chapter was inserted or changed,
 * and writes toast, dialog and reload flags into the bundle. The running flag stops a new fetch
 * while a check is in progress; reset clears it and notifies completion listeners.
 */
package app.watermark2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ChapterChangeBean;
import com.telsavo.reader.net.bean.OrderedChapterId;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;

import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.ChapterQueries;
import app.book.manager.DBInstance;
import app.event.IndexListEvent;
import app.net.api.ReaderApi;
import app.reading.block.ChapterBlockPolicy;
import app.ui.base.DialogParamBuilder;
import app.reader.page.LegacyReadCache;
import app.reader.page.ReadBaseController;
import app.reader.page.ReadChapterManager;
import app.reader.page.ReadPageState;
import app.util4.ZhAsyncTask;
import app.util4.DialogUtils;
import app.util4.TimeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DirCheckHelper {

    /**
     * The single shared instance, created lazily by getInstance. It keeps an Activity and a reader
     * controller between calls, which clearActivity and clearReaderHost release.
     */
    @SuppressLint("StaticFieldLeak")
    private static DirCheckHelper longTermConvert;
    /**
     * Set by checkUpdate from the reader's chapter manager, or by ChapterLoadTask from the cache
     * or database, and read by every check step that follows.
     */
    private Book book;
    private ReadBaseController readerHost;
    private Activity activity;
    /**
     * The chapter matching the book's saved last-read id, found by ChapterLoadTask;
     * CheckUpdateTask uses its name when an update entry for the current chapter has no name.
     */
    private Chapter currentChapter;
    /**
     * The chapter list the reader held before the update. moveToNearestChapter uses it to find
     * where the current chapter stood, while the freshly queried list gives the new positions.
     */
    private List<Chapter> chapters;
    /**
     * True from CheckUpdateTask.onPreExecute until reset, the end of the update branch, or
     * innerDirListener's onLoaded/onFailed. While it is true, checkUpdate and ChapterLoadTask
     * start no new directory fetch.
     */
    private boolean running = false;

    /**
     * Non-null from innerDirListener.onUpdate until reset. While it is set, onComplete does not
     * reset, so a check that is waiting on a dialog is not ended early.
     */
    private CheckUpdateTask checkTask;

    /**
     * Listeners that receive forwarded directory events; the add methods ignore null and
     * duplicates.
     */
    private final List<DirManager.Listener> dirListeners = new ArrayList<>();
    private final List<CompletionListener> completeListeners = new ArrayList<>();
    /**
     * Registered just before each loadDirectory call. It removes itself on both finish and change,
     * so each registration handles at most one result.
     */
    private final DirManager.Callback dirCallback = new DirManager.Callback() {
        @Override
        public void onFinished(Bundle data) {
            DirManager.getInstance(TelsaVoApp.mApp).removeCallback(dirCallback);
        }

        @Override
        public void onChanged(Bundle data) {
            // Only changes for the book this helper holds are passed on; for any other book the
            // callback still unregisters below.
            if (data.getInt("bookId", 0) == book.getBookId()) {
                if (dirListeners.size() > 0) {
                    for (DirManager.Listener listener : dirListeners) {
                        // The same bundle object, marked as a directory change that needs a
                        // chapter reload, goes to every listener.
                        data.putBoolean("isDirChanged", true);
                        data.putBoolean("isLoadChapters", true);
                        listener.onUpdate(data);
                    }
                }
            }

            DirManager.getInstance(TelsaVoApp.mApp).removeCallback(dirCallback);
        }
    };
    /**
     * Passed to DirManager.fetchDirectory. It relays load, failure and completion events, and it
     * turns update reports into a CheckUpdateTask.
     */
    private final DirManager.Listener innerDirListener = new DirManager.Listener() {
        @Override
        public void onLoaded(Bundle data) {
            if (dirListeners.size() > 0) {
                for (DirManager.Listener listener : dirListeners) {
                    listener.onLoaded(data);
                }
            }
            // Clearing running lets the next checkUpdate or ChapterLoadTask start a fetch.
            running = false;
        }

        @Override
        public void onFailed() {
            if (dirListeners.size() > 0) {
                for (DirManager.Listener listener : dirListeners) {
                    listener.onFailed();
                }
            }
            running = false;
        }

        @Override
        public void onComplete(Bundle data) {
            try {
                if (dirListeners.size() > 0) {
                    for (DirManager.Listener listener : dirListeners) {
                        listener.onComplete(data);
                    }
                }
                // Resets only when no check task is pending and the completion belongs to this
                // book or carries no data at all.
                if (book != null && checkTask == null) {
                    if (data == null ||
                            (data.containsKey("bookId") &&
                                    data.getInt("bookId") == book.getBookId())) {
                        reset();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpdate(Bundle data) {
            // Each update report starts a fresh task; checkTask stays non-null until reset, which
            // keeps onComplete from resetting in the meantime.
            checkTask = new CheckUpdateTask();
            checkTask.execute(data);
        }
    };

    public static DirCheckHelper getInstance() {
        if (longTermConvert == null) {
            longTermConvert = new DirCheckHelper();
        }
        return longTermConvert;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addCompleteListener(CompletionListener completeListener) {
        if (completeListener == null) {
            return;
        }
        if (!completeListeners.contains(completeListener)) {
            completeListeners.add(completeListener);
        }
    }

    public void addDirListener(DirManager.Listener dirListener) {
        if (dirListener == null) {
            return;
        }
        if (!dirListeners.contains(dirListener)) {
            dirListeners.add(dirListener);
        }
    }

    public void setReaderHost(ReadBaseController controller) {
        this.readerHost = controller;
    }

    /**
     * Clears the reference only for the same instance, so an activity registered later by another
     * screen is kept.
     */
    public void clearActivity(Activity activity) {
        if (activity == this.activity) {
            this.activity = null;
        }
    }

    public void removeCompleteListener(CompletionListener completeListener) {
        if (completeListener != null) {
            completeListeners.remove(completeListener);
        }
    }

    public void removeDirListener(DirManager.Listener dirListener) {
        if (dirListener != null) {
            dirListeners.remove(dirListener);
        }
    }

    public void syncVipChapters() {
        new VipSyncTask(book).execute();
    }

    /**
     * Shows a dialog only for modify types 2 and 4; the title and message use the insertion
     * wording for 2 and the modification wording for 4. The message shows the chapter name and its
     * time in Chinese date format.
     */
    public void showUpdateDialog(Activity activity,
                                 final ChapterChangeBean.UpdateBean bean,
                                 final View.OnClickListener listener) {
        if (bean == null) {
            return;
        }

        int type = bean.getModifyType();
        if (type == 2 || type == 4) {
            DialogParamBuilder builder = DialogParamBuilder.create();
            builder.setTitle("跳转到" + (type == 2 ? "插入" : "修改") + "章节？");
            builder.setMessage(bean.getChapterName() + "于" + TimeFormatter.formatChineseDateTime(bean.getChapterTime()) +
                    (type == 2 ? "插入" : "修改"));
            builder.setNegativeButton("取消");
            builder.setPositiveButton("跳转");
            // The positive button runs the caller's click listener with a null view, then
            // dismisses the dialog.
            builder.setPositiveListener(dialog -> {
                if (listener != null) {
                    listener.onClick(null);
                }
                dialog.dismiss();
            });
            // The neutral action calls reset, which ends a check that CheckUpdateTask left open
            // because it asked for a dialog.
            builder.setNeutralListener(this::onDialogDismissed);
            DialogUtils.showMessageDialog(activity, builder);
        }
    }

    private void onDialogDismissed(Dialog dialog) {
        reset();
    }

    /**
     * The chapter counts as readable if any of these holds: it is not VIP, the book type is 0, the
     * book type is 4 or more and the account is a member, the block policy check returns true, or
     * a valid account exists and the VIP chapter has status 1, which VipSyncTask sets for bought
     * chapters.
     */
    private boolean checkChapterReadable(Book book, Chapter chapter) {
        return 0 == chapter.getVip()
                || book.getType() == 0
                || (book.getType() >= 4
                && AccountManager.getInstance().isMember())
                || ChapterBlockPolicy.Companion
                .isChapterBlockedByContext(
                        TelsaVoApp.mApp,
                        chapter.getBookId(),
                        book.getType(),
                        chapter,
                        true
                )
                || (AccountManager.getInstance().hasValidAccount()
                && chapter.getVip() == 1 && chapter.getStatus() == 1);
    }

    public void clearReaderHost() {
        this.readerHost = null;
    }

    /**
     * running is cleared before the listeners are told, so a listener that calls checkUpdate from
     * onComplete can start a new check; checkTask is cleared last.
     */
    private void reset() {
        running = false;
        if (completeListeners.size() > 0) {
            for (CompletionListener listener : completeListeners) {
                listener.onComplete();
            }
        }
        checkTask = null;
    }

    public static class DownloadDirTask extends ZhAsyncTask<Integer, Void, Void> {

        private final Book book;
        private final DirManager.Callback callback;

        public DownloadDirTask(Book book, DirManager.Callback callback) {
            this.book = book;
            this.callback = callback;
        }

        @Override
        public Void doInBackground(Integer... params) {
            // params[0] is the book id; checkUpdate passes book.getBookId().
            int bookId = params[0];
            ZHResponse<BookBean> res = ReaderApi.getBookById(bookId, null);
            // On a failed or empty response the book is left as it is, but onPostExecute still
            // reloads the directory.
            if (null != res && null != res.getResult()) {
                final BookBean bean = res.getResult();
                ChapterBlockPolicy.Companion.updateBlockTimeFromBook(bean);
                book.setWishWord(bean.getWishWord());
                book.setZhBook(bean.getZhBook());
                book.setType(bean.getType());
                book.setFreeDayEndTime(bean.getFreeDayEndTimeStamp());
                // Stores the refreshed wish word, book flags, type and free-period end on the book
                // record before the directory reload begins.
                BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // 重新拉取目录
            DirManager.getInstance(TelsaVoApp.mApp).addCallback(callback);
            DirManager.getInstance(TelsaVoApp.mApp).loadDirectory(book.getBookId(), (short) 1, false, " DirCheckHelper -> DownloadDirTask  -> onPostExecute");
        }
    }

    private class CheckUpdateTask extends ZhAsyncTask<Bundle, Void, Boolean> {

        /**
         * Result fields filled in the background and copied into the bundle by onPostExecute.
         */
        private ChapterChangeBean.UpdateBean updateBean = null;
        private String toastMessage = null;
        private boolean needReload = false;
        private boolean showDialog = false;
        private boolean showToast = false;
        private Bundle bundle;

        @Override
        public void onPreExecute() {
            // Marks a check as running before the background work starts.
            running = true;
        }

        @Override
        public Boolean doInBackground(Bundle... params) {
            if (params == null) {
                return false;
            }
            // Only the first bundle is used, and the results are written back into this same
            // bundle.
            this.bundle = params[0];

            boolean hasUpdate = false;
            try {
                // A bundle without updateBeans is a plain directory-change notice and is handled
                // in the else branch.
                if (bundle.containsKey("updateBeans")
                        && bundle.getSerializable("updateBeans") != null) {

                    // 1 查询本地目录
                    List<Chapter> chapters = ChapterQueries.getChapterList(book.getBookId(), null);
                    // Without a local directory there is nothing to compare against, so no flags
                    // are set.
                    if (chapters == null) {
                        return false;
                    }

                    @SuppressWarnings("unchecked")
                    List<ChapterChangeBean.UpdateBean> updateBeans = (List<ChapterChangeBean.UpdateBean>)
                            bundle.getSerializable("updateBeans");
                    // The current chapter id is read live from the reader when the activity is
                    // ActivityRead, otherwise from the book's saved last-read id; it stays 0 if
                    // the reader has no chapter manager.
                    int chapterId = 0;
                    if (activity instanceof ActivityRead) {
                        ReadChapterManager chapterManager = ((ActivityRead) activity).getReadChapterManager();
                        if (chapterManager != null) {
                            chapterId = chapterManager.getCurrentChapterId();
                        }
                    } else {
                        chapterId = book.getlReadChapterId();
                    }
                    // 2 查找当前阅读章节的变更
                    boolean isCurrentChanged = false;
                    if (updateBeans != null) {
                        // There is no break, so if several entries target the current chapter, the
                        // last one wins.
                        for (ChapterChangeBean.UpdateBean bean : updateBeans) {
                            if (bean.getChapterId() == chapterId) {
                                // 找到三种情况：1、章节修改顺序；2、章节被删除/封禁；3、章节被修改
                                isCurrentChanged = true;
                                updateBean = bean;
                                if (TextUtils.isEmpty(bean.getChapterName()) && currentChapter != null) {
                                    updateBean.setChapterName(currentChapter.getName());
                                }
                            }
                        }
                    }

                    if (isCurrentChanged) {// 当前章节调整顺序、删除、被修改
                        // 弹Toast后更新目录
                        if (updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_POSITION) {
                            toastMessage = "当前章节顺序发生变化，已为您自动更新";
                            // 更新当前章节所在的位置
                            updateReadChapter(chapters);
                            needReload = true;
                            showToast = true;
                            hasUpdate = true;
                        } else if (updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_FORBIDDEN ||
                                updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_DELETE) {
                            toastMessage = "当前章节已被删除，已为您切换章节";
                            // 跳转最近章节
                            moveToNearestChapter(chapters);
                            needReload = true;
                            showToast = true;
                            hasUpdate = true;
                        } else if (updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_CHANGE) {
                            // For a content change, a reload is requested whenever the chapter
                            // exists locally, but a toast is shown only if the reader may open it;
                            // a locked changed chapter reloads silently.
                            for (Chapter ch : chapters) {
                                if (ch.getChapterId() == updateBean.getChapterId()) {
                                    if (checkChapterReadable(book, ch)) {
                                        toastMessage = "当前章节内容发生变化，已为您自动更新";
                                        showToast = true;
                                        hasUpdate = true;
                                    }
                                    needReload = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!hasUpdate) {
                        // 查询候选章节，最多前 5 章
                        int chapterIndex;
                        // 可能在章节多层级变更的时候需要刷新
                        if (updateBeans != null && !needReload) {
                            for (ChapterChangeBean.UpdateBean bean : updateBeans) {
                                if (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_LEVEL) {
                                    needReload = true;
                                    break;
                                }
                            }
                        }
                        if (!hasUpdate) {
                            List<Chapter> candidateChapter = null;
                            // 查出当前章节索引
                            for (chapterIndex = 0; chapterIndex < chapters.size(); chapterIndex++) {
                                if (chapters.get(chapterIndex).getChapterId() == book.getlReadChapterId()) {
                                    // 取出最近的 5章
                                    candidateChapter = chapters.subList(Math.max(chapterIndex - 5, 0), chapterIndex);
                                    break;
                                }
                            }
                            if (candidateChapter != null) {
                                // Scans from the nearest earlier chapter backwards, so the first
                                // hit is the closest one; isChild then breaks the outer loop too.
                                for (int i = candidateChapter.size() - 1; i >= 0; i--) {
                                    boolean isChild = false;
                                    if (updateBeans != null) {
                                        for (ChapterChangeBean.UpdateBean bean : updateBeans) {
                                            if (bean.getChapterId() == candidateChapter.get(i).getChapterId()) {
                                                // A hit is an insertion, or a content change the
                                                // reader can open.
                                                if (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_INSERT ||
                                                        (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_CHANGE && checkChapterReadable(book, candidateChapter.get(i)))) {
                                                    hasUpdate = true;
                                                    isChild = true;
                                                    updateBean = bean;
                                                    showDialog = true;
                                                    if (TextUtils.isEmpty(bean.getChapterName())) {
                                                        updateBean.setChapterName(
                                                            candidateChapter.get(i).getName()
                                                        );
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isChild) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // 在当前章节之前是否有插入章节
                    if (!hasUpdate && updateBeans != null) {
                        // Fallback: an inserted chapter placed anywhere before the current one in
                        // the local list. Example: current chapter at index 10 and inserted
                        // chapter at 4 gives 4 < 10, so a dialog is asked for. If either id is
                        // missing, its index stays -1 and nothing happens.
                        for (ChapterChangeBean.UpdateBean bean : updateBeans) {
                            if (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_INSERT) {// 插入
                                int chChapterIndex = -1;
                                int curIndex = -1;
                                for (int i = 0; i < chapters.size(); i++) {
                                    // The loop stops as soon as both positions are known,
                                    // whichever is found first.
                                    if (chChapterIndex < 0 && chapters.get(i).getChapterId() == chapterId) {
                                        chChapterIndex = i;
                                        if (curIndex >= 0) {
                                            break;
                                        }
                                    }
                                    if (chapters.get(i).getChapterId() == bean.getChapterId()) {
                                        curIndex = i;
                                        if (chChapterIndex >= 0) {
                                            break;
                                        }
                                    }
                                }
                                if (curIndex >= 0 && chChapterIndex >= 0 &&
                                        curIndex < chChapterIndex) {
                                    hasUpdate = true;
                                    updateBean = bean;
                                    showDialog = true;
                                    break;
                                }
                            }
                        }
                    }

                    // 重新刷新历史消耗时长
                    if (readerHost != null && readerHost.getPageList() != null) {
                        // Works on a copy of the controller's page list rather than the list
                        // itself.
                        List<ReadPageState> pageStates = new ArrayList<>(readerHost.getPageList());
                        if (pageStates.size() > 0 && updateBeans != null) {
                            for (int i = 0; i < updateBeans.size(); i++) {
                                ChapterChangeBean.UpdateBean bean = updateBeans.get(i);
                                if (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_CHANGE) {
                                    for (int j = 0; j < pageStates.size(); j++) {
                                        ReadPageState pageState = pageStates.get(j);
                                        // Only pages with mode 0 that show a changed chapter
                                        // count. setReadDuration is called for each of them, but a
                                        // reload is requested only when the changed chapter is the
                                        // saved last-read one.
                                        if (bean.getChapterId() == pageState.getChapter().getChapterId() && pageState.getPageMode() == 0) {
                                            readerHost.setReadDuration(bean.getChapterId());

                                            // 只有当前阅读章节发生了修改，才触发新开
                                            if (bean.getChapterId() == book.getlReadChapterId()) {
                                                needReload = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Cleared here already; reset clears it again later.
                    running = false;

                } else {
                    // With no update entries, a reload is requested only when the bundle marks a
                    // directory change that also had rolls.
                    if (bundle.getBoolean("isDirChanged", false)) {
                        boolean isHadRolls = bundle.getBoolean("isHadRolls", false);
                        if (isHadRolls) {
                            needReload = true;// 卷分章节发生变化
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception reports no update, though flags set before the exception are still
                // written out by onPostExecute.
                hasUpdate = false;
            }

            return hasUpdate;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Listeners read the results under the keys toastText, bean, isLoadChapters, isDialog
            // and isToast.
            bundle.putString("toastText", toastMessage);
            bundle.putSerializable("bean", updateBean);
            bundle.putBoolean("isLoadChapters", needReload);
            bundle.putBoolean("isDialog", showDialog);
            bundle.putBoolean("isToast", showToast);

            // 在主线程中执行 onUpdate 方法
            for (DirManager.Listener listener : dirListeners) {
                listener.onUpdate(bundle);
            }
            // When a dialog is requested, reset waits for the dialog's neutral action in
            // showUpdateDialog.
            if (!showDialog) {
                reset();
            }
        }
    }

    private void moveToNearestChapter(List<Chapter> chapters) {
        // Does nothing if the reader's earlier chapter list is empty or missing, because the
        // deleted chapter can only be located in that list.
        if (this.chapters != null && this.chapters.size() > 0) {
            int cChapterId = book.getlReadChapterId();
            int index = -1;
            for (int i = 0; i < this.chapters.size(); i++) {
                if (this.chapters.get(i).getChapterId() == cChapterId) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Example: the old list is A,B,C,D with C current at 2, and the new list is A,B,D.
                // D is checked first and sits at new index 2, so reading moves to D.
                index = findNearestChapterIndex(true, index, index, this.chapters, chapters);
            }
            if (index >= 0) {
                Book dbBook;
                dbBook = BookManager.getInstance(TelsaVoApp.mApp).getBook(book.getBookId());
                if (dbBook != null) {
                    // 更新阅读章节，章节序号
                    dbBook.setlReadChapterId(chapters.get(index).getChapterId());
                    dbBook.setlReadChapterSeq(index);
                    BookManager.getInstance(TelsaVoApp.mApp).updateBook(dbBook);
                    LegacyReadCache.getInstance(TelsaVoApp.mApp).updateChapter(dbBook.getBookId(), chapters.get(index));
                }
            }
        }
    }

    /**
     * The chapter id stays the same; only the stored sequence is rewritten to its new position.
     * Example: a chapter moved from index 5 to 8 is saved with sequence 8. Nothing happens if the
     * id is not in the list.
     */
    private void updateReadChapter(List<Chapter> chapters) {
        int cChapterId = book.getlReadChapterId();
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterId() == cChapterId) {
                Book dbBook = BookManager.getInstance(TelsaVoApp.mApp).getBook(book.getBookId());
                if (dbBook != null) {
                    // 更新阅读章节，章节序号
                    dbBook.setlReadChapterId(cChapterId);
                    dbBook.setlReadChapterSeq(i);
                    BookManager.getInstance(TelsaVoApp.mApp).updateBook(dbBook);
                    LegacyReadCache.getInstance(TelsaVoApp.mApp).updateChapter(dbBook.getBookId(), chapters.get(i));
                }
                break;
            }
        }
    }

    // 先向后、再从 cIndex 向前查找在新目录中仍存在的章节，返回其在新目录中的位置；越过开头时返回 0
    private int findNearestChapterIndex(boolean next, int cIndex, int index, List<Chapter> chapters, List<Chapter> netChapters) {
        int newIndex = -1;
        // Each call moves one step from index in the current direction and looks up that old
        // chapter's id in the new list.
        int nearestIndex = next ? index + 1 : index - 1;
        if (nearestIndex >= 0 && nearestIndex < chapters.size()) {
            Chapter chapter = chapters.get(nearestIndex);
            for (int i = 0; i < netChapters.size(); i++) {
                if (netChapters.get(i).getChapterId() == chapter.getChapterId()) {
                    newIndex = i;
                    break;
                }
            }
        }
        // Past the end, the search restarts backwards from cIndex. Example: old A,B,C with C
        // current at 2, new A,B: index 3 is out of range, the search turns back, index 1 finds B
        // and returns 1.
        if (nearestIndex >= chapters.size()) {
            newIndex = -1;
            next = false;
            nearestIndex = cIndex;
        } else if (nearestIndex < 0) {
            // Before the start, 0 is returned even though no surviving chapter was found.
            newIndex = 0;
        }
        if (newIndex < 0) {
            newIndex = findNearestChapterIndex(next, cIndex, nearestIndex, chapters, netChapters);
        }

        return newIndex;
    }

    /**
     * Reads chapters.get(0), so the list must be non-empty; canAutoUpdate checks this first.
     */
    private boolean isLocalBook() {
        return (book.getZhBook() == 0
                || book.getZhBook() == -1)
                && chapters.get(0).getType() != 1;
    }

    private class ChapterLoadTask extends ZhAsyncTask<Integer, Void, Void> {

        @Override
        public Void doInBackground(Integer... params) {
            // 从缓存中查询相应的 Chapter
            int bookId = params[0];
            // The legacy cache is tried first; the database is used if the cache gave nothing or
            // holds chapters of another book.
            if (LegacyReadCache.isReady(bookId)) {
                book = LegacyReadCache.getInstance(null).getBook(bookId);
                chapters = LegacyReadCache.getInstance(null).getChapters(bookId);
            }
            if (chapters == null || chapters.size() == 0 ||
                    chapters.get(0).getBookId() != bookId) {
                book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId);
                chapters = ChapterQueries.getChapterList(bookId, null);
            }

            // 查询当前的对应的阅读的章节
            if (chapters != null && chapters.size() > 0 && book != null) {
                // There is no break, so the last match wins; if nothing matches, currentChapter
                // keeps its earlier value.
                for (int i = 0; i < chapters.size(); i++) {
                    if (chapters.get(i).getChapterId() == book.getlReadChapterId()) {
                        currentChapter = chapters.get(i);
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Skips the fetch while a check is running or if nothing was loaded.
            if (!running && chapters != null && chapters.size() > 0 && book != null) {
                // 从网络加载目录
                DirManager.getInstance(TelsaVoApp.mApp).fetchDirectory(book, innerDirListener);
                if (AccountManager.getInstance().hasValidAccount()) {
                    new VipSyncTask(book).execute();
                }
            }
        }
    }

    /**
     * The listener is added right after the task starts; the fetch that reports to it begins only
     * in the task's onPostExecute.
     */
    public void loadBookAndListen(int bookId, DirManager.LoadCallback loadCallback) {
        new ChapterLoadTask().execute(bookId);
        this.addDirListener(loadCallback);
    }

    public void checkUpdate(ReadChapterManager chapterManager, DirManager.LoadCallback loadCallback) {
        if (chapterManager == null) {
            return;
        }
        this.addDirListener(loadCallback);
        // While a check is running, only the listener is added, and it receives that check's
        // results.
        if (!running) {
            this.book = chapterManager.getBook();
            this.chapters = chapterManager.getChapters();
            if (canAutoUpdate()) {
                // For zhBook -1, DownloadDirTask refreshes the book record first and then reloads
                // the directory; for zhBook 0 the reload starts at once. Either way dirCallback
                // gets the result.
                if (book.getZhBook() == -1) {
                    new DownloadDirTask(book, dirCallback).execute(book.getBookId());
                } else {
                    DirManager.getInstance(TelsaVoApp.mApp).addCallback(dirCallback);
                    DirManager.getInstance(TelsaVoApp.mApp).loadDirectory(book.getBookId(), (short) 1, false, " DirCheckHelper -> excute");
                }
            } else {
                // Books that cannot auto-update fetch through innerDirListener, whose onUpdate may
                // start a CheckUpdateTask.
                DirManager.getInstance(TelsaVoApp.mApp).fetchDirectory(chapterManager.getBook(), innerDirListener);
                if (AccountManager.getInstance().hasValidAccount()) {
                    new VipSyncTask(book).execute();
                }
            }
        }
    }

    private boolean canAutoUpdate() {
        return this.chapters != null && this.chapters.size() > 0 && isLocalBook();
    }

    private static class VipSyncTask extends ZhAsyncTask<Void, Void, List<Integer>> {
        private final Book book;

        VipSyncTask(Book book) {
            this.book = book;
        }

        @Override
        public List<Integer> doInBackground(Void... unused) {
            try {
                // Asks for one book id, so only the first result entry is read.
                ZHResponse<List<OrderedChapterId>> res = ReaderApi.getOrderedChapters(new int[]{book.getBookId()});
                if (null != res && null != res.getResult()) {
                    OrderedChapterId outer = res.getResult().get(0);

                    HashSet<Integer> oChapters = new HashSet<>();
                    // The ids come as a comma-separated string and are parsed only if it is longer
                    // than one character. Example: "12,15" gives the set {12, 15}.
                    if (outer != null && outer.getChapterIds().length() > 1) {
                        String ocArr = outer.getChapterIds();
                        String[] aArr = ocArr.split(",");
                        if (aArr.length > 0) {
                            for (int i = 0; i < aArr.length; i++) {
                                oChapters.add(Integer.parseInt(aArr[i]));
                            }
                        }
                    }
                    List<Chapter> updated = new ArrayList<>();
                    List<Integer> update = new ArrayList<>();
                    List<Chapter> chapters = ChapterQueries.getChapterListBySparse(book.getBookId(), null);
                    for (int i = 0; i < chapters.size(); i++) {
                        Chapter c = chapters.get(i);
                        // Only VIP chapters are touched: status becomes 1 when bought and 0
                        // otherwise. Example: with bought ids {12, 15}, chapter 15 at status 0
                        // becomes 1 and chapter 20 at status 1 becomes 0.
                        if (c.getVip() == 1) {
                            boolean changed = false;
                            boolean isBought = oChapters.contains(c.getChapterId());
                            if (isBought) {
                                if (c.getStatus() != 1) {
                                    c.setStatus((short) 1);
                                    changed = true;
                                }
                            } else {
                                if (c.getStatus() != 0) {
                                    c.setStatus((short) 0);
                                    changed = true;
                                }
                            }
                            if (changed) {
                                updated.add(c);
                                update.add(c.getChapterId());
                            }
                        }
                    }
                    // 更新新购买的
                    if (updated.size() > 0) {
                        DBInstance.getInstance(TelsaVoApp.mApp).updateChapters(book.getBookId(), updated);
                        return update;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Integer> chapterIds) {
            if (chapterIds != null && chapterIds.size() > 0) {
                // Posts the book id and changed chapter ids as an IndexListEvent on the default
                // EventBus, but only when some chapter changed.
                org.greenrobot.eventbus.EventBus.getDefault().post(new IndexListEvent(book.getBookId(), chapterIds));
            }
        }
    }
}
