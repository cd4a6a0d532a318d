/*
 * Downloads a book's chapter catalog from AccountApi and rewrites the local chapter table. It can
 * also ask the server what changed since the book's last checkpoint, then patch or reload the
 * catalog. Each intent first passes through shouldProcess, which acts on the control actions at
 * once (set or clear the result client, skip a book, shut down) and lets work actions through to
 * onHandleIntent. Action 1 goes to downloadDir, and actions 2, 4 and 9 go to updateDir; both build
 * rows through loadChapters and update the Book row through updateBookInfo. Outcomes return
 * through the shared resultClient as numeric codes, and the shared skippedBookIds set lets a later
 * intent stop pending writes for one book.
 */
package com.telsavo.reader.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BookCatalogBean;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.bean.ChapterChangeBean;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.bean.CoinBean;
import com.telsavo.reader.net.bean.TomeBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.packService.ConcurrentIntentService;
import com.telsavo.reader.service.packService.ResultClient;
import com.telsavo.reader.system.TelsaVoApp;

import app.common.log.ProgressLogger;
import com.telsavo.reader.db.BookDao;
import app.book.manager.BookFiles;
import app.book.manager.ChapterQueries;
import app.common.reader.db.ChapterDao;
import app.reader.page.ChapterCacheManager;
import lib.common.reader.ui.network.NetworkUtil;
import app.reader.core.net.api.AccountApi;
import app.reader.core.account.AppUser;
import app.util4.FileUtils;
import app.reader.core.util.stats.AnalyticsTracker;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 *  目录更新下载service
 */

public class DirDownloadService extends ConcurrentIntentService {

    /**
     * Receiver for the result and status codes this service sends; while it is null they are
     * dropped. Action 5 replaces it, action 6 clears it, and onStartCommand fills it only when it
     * is empty. Each sender copies it into a local first, so a clear that lands between the null
     * check and the send cannot cause a null dereference.
     */
    public ResultClient resultClient;
    /**
     * Book ids whose pending work should be abandoned. Action 7 adds an id, and a later work
     * action (1 to 4 or 9) for the same id removes it again. Every access locks on the set itself,
     * since control intents and queued work both reach it.
     */
    public final HashSet<Integer> skippedBookIds = new HashSet<>();

    public DirDownloadService() {
        super("DirDownloadService");
    }

    /**
     * downloadDir calls this before the catalog request, after it, and again after the chapters
     * are saved. A skip that arrives mid-download therefore stops the later writes and the success
     * result.
     */
    private boolean isSkipped(int bookId) {
        synchronized (skippedBookIds) {
            return skippedBookIds.contains(bookId);
        }
    }

    /**
     * 控制队列中所有的注册请求
     */
    @Override
    public boolean shouldProcess(Intent intent) {
        // Intents without an "action" extra, or null intents, are never queued. Actions 5 to 8
        // only change service state here and also return false, so they never reach onHandleIntent.
        if (intent != null && intent.hasExtra("action")) {
            // getShortExtra falls back to 0 when the extra is not stored as a short. 0 then lands
            // in the default branch and the intent is queued.
            switch (intent.getShortExtra("action", (short)0)) {
                case 6:
                    // Action 6 detaches the client, so later results for any book are discarded
                    // until a new receiver is set.
                    resultClient = null;
                    break;
                case 5:
                    // Action 5 replaces any current client unconditionally, unlike onStartCommand,
                    // which only fills an empty one.
                    resultClient = intent.getParcelableExtra("receiver");
                    break;
                case 7:
                    synchronized (skippedBookIds) {
                        // -1 marks a missing bookId, so an action 7 without a book id changes
                        // nothing.
                        int bookId = intent.getIntExtra("bookId", -1);
                        if (bookId != -1) skippedBookIds.add(bookId);
                    }
                    break;
                case 8:
                    // Action 8 cancels queued work through the base class and stops the service;
                    // the returned false keeps the intent itself from being queued.
                    cancelAll();
                    stopSelf();
                    ProgressLogger.log("DirDownloadService", name + " shuts down manually");
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 9:
                    // A fresh work request for a book lifts an earlier skip, so the new request
                    // runs. The return inside the synchronized block still releases the lock.
                    synchronized (skippedBookIds) {
                        int bookId = intent.getIntExtra("bookId", -1);
                        if (bookId != -1) skippedBookIds.remove(bookId);
                        return true;
                    }
                default:
                    // Other action values are queued too, but onHandleIntent has no branch for
                    // them, so they finish without effect.
                    return true;
            }
        }
        return false;
    }

    /**
     * 缓存章节内容
     *
     * @param bookId
     * @param chapterId
     * @param content
     * @param chapterName
     */
    public final void saveChapterContent(final int bookId, int chapterId, String content,
                                    String chapterName) {
        // Stores text for a pseudo-chapter under the given book and id, with the encryption status
        // field set to 0. loadChapters and createFrontPage use it for the front page (id -2) and
        // for each tome's brief (id -tomeId).
        ChapterContentBean contentBean = new ChapterContentBean();
        contentBean.setBookId(bookId);
        contentBean.setChapterId(chapterId);
        contentBean.setEnctyStatus(0);
        contentBean.setChapterName(chapterName);
        contentBean.setContent(content);
        ChapterQueries.saveChapterContent(bookId, contentBean);
    }

    /**
     * 创建扉页
     * @return
     */
    public final Chapter createFrontPage(int bookId){
        // The chapter row is built before the content is saved, so a failure in either step, such
        // as a missing book making getWishWord throw, returns null. loadChapters then simply
        // leaves the front page out.
        try {
            Book book = BookDao.getInstance(TelsaVoApp.mApp).getBook(bookId);
            // Front page row: id -2, sequence 0, type 1, no position or download time (-1),
            // creation time now.
            Chapter chapter = buildChapter(bookId, -2, "扉页", 0, Short.parseShort("0"),
                    String.valueOf(0), 0, 0, 0, 1, (short) -1, -1,
                    System.currentTimeMillis(), -1l,null,0,null,0);
            saveChapterContent(bookId, -2, book.getWishWord(), "扉页");
            return chapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * 插入章节
     * @param bookId
     * @param catalogBean
     * @return
     */
    public final Pair<Integer, String> loadChapters(final int bookId, final BookCatalogBean catalogBean, String where)  {

        // The log notes which caller ran this (the where tag) and why a catalog might be rejected,
        // before the null check below acts on it.
        String log = "DirDownloadService -> adjustChapters " + where + "  |  "
                + (catalogBean == null ? " catalogBean is null " :
                (catalogBean.tomeChapters == null ? "catalogBean.tomeChapters is null" :
                        " catalogBean.tome size = " + catalogBean.tomeChapters.size()));
        ProgressLogger.log(log);

        // Returns null for a missing catalog or tome list; callers treat null the same as a failed
        // save.
        if (catalogBean == null || catalogBean.tomeChapters == null) {
            return null;
        }

        // 获取数据库中所有的章节
        SparseArray<Chapter> oldChapterMap = new SparseArray<Chapter>();
        // Existing rows are loaded by chapter id so that a chapter already stored keeps its
        // reading position and download time across the rewrite.
        ChapterDao.getInstance(this).loadChapterMap(bookId, oldChapterMap);

        List<Chapter> chapters = new ArrayList<Chapter>();
        Chapter firstChapter;

        int sequence;     //正序序号
        int totalChapter; //总章节数
        String latestUpdateChapterName; //最新插入章节名

        // sequence numbers every row in order, pseudo-chapters included, while totalChapter counts
        // only real chapters. Example: offline, with two tomes of three chapters each, the rows
        // run 0 (front page), 1 (tome A), 2 to 4, 5 (tome B), 6 to 8. That gives 9 rows and a
        // total of 6.
        sequence = 0;
        totalChapter = 0;

        // The front page row is added only when NetworkUtil reports no connection and
        // createFrontPage succeeds; only then does it take sequence 0.
        if (!NetworkUtil.isConnected()
                && (firstChapter = createFrontPage(bookId)) != null) {
            chapters.add(firstChapter);
            ++sequence;
        }

        ProgressLogger.log("DirDownloadService -> adjustChapters " + where + "| oldChapterMap.size() is " + oldChapterMap.size()
                + " ~ firstChapter is " + (chapters.size() > 0 ? " added " : " null ")
        );

        // Stays empty when the catalog has no chapters; otherwise it ends as the name of the last
        // chapter of the last tome.
        latestUpdateChapterName = "";

        Chapter oldChapter;
        int chapterPosition;
        long downTime;

        for (int i = 0; i < catalogBean.tomeChapters.size(); ++i) {

            BookCatalogBean.TomeChapterBean tomeChapterBean = catalogBean.tomeChapters.get(i);
            TomeBean tome = tomeChapterBean.tome;

            // Each tome becomes a type-3 pseudo-chapter whose id is the negated tome id, so it
            // cannot clash with positive chapter ids. Both its creation and download times are set
            // to now.
            chapters.add(buildChapter(bookId, -tome.tomeId, tome.tomeName,
                    sequence, Short.parseShort("0"), String.valueOf(0), 0, 0, 0, 3,
                    (short) -1, -1, System.currentTimeMillis(), System.currentTimeMillis(),null,0,null,0));

            TomeBean voluBean = tomeChapterBean.tome;
            // The tome brief is stored as that pseudo-chapter's content, under the same negative
            // id.
            saveChapterContent(bookId, -voluBean.tomeId, voluBean.tomeBrief, voluBean.tomeName);
            ++sequence;

            for (int j = 0; j < tomeChapterBean.chapters.size(); ++j) {

                ChapterBean chapterBean = tomeChapterBean.chapters.get(j);
                // SparseArray.get returns null for ids not stored before, which marks a new
                // chapter.
                oldChapter = oldChapterMap.get( chapterBean.getChapterId());
                if (oldChapter != null) {
                    chapterPosition = oldChapter.getPosition();
                    downTime = oldChapter.getDownTime();
                } else {
                    // -1 for both values marks a chapter that has no saved position and has not
                    // been downloaded.
                    chapterPosition = -1;
                    downTime = -1;
                }

                chapters.add(buildChapter(bookId,
                                          chapterBean.getChapterId(),
                                          chapterBean.getName(),
                                          sequence,
                                          (short) chapterBean.getVip(),
                                          chapterBean.getVolume(),
                                          chapterBean.getPrice(),
                                          chapterBean.getWordCount(),
                                          chapterBean.getActualPrice(),
                                          chapterBean.getType(),
                                          chapterBean.getStatus(),
                                          chapterPosition,
                                          chapterBean.getCreateTime(),
                                          downTime,
                                          chapterBean.getCoin(),
                                          chapterBean.getCtype(),
                                          chapterBean.getSideStoryTxt(),
                                          chapterBean.getOperateType()));

                totalChapter += 1;
                latestUpdateChapterName = chapterBean.getName();
                ++sequence;
            }

        }

        ProgressLogger.log("DirDownloadService -> adjustChapters " + where + " | pack chapters size is " + chapters.size());

        // The whole list, pseudo-chapters included, goes to saveChapters in one call. The count
        // and the latest name are returned only if that save reports success.
        if (ChapterDao.getInstance(getApplicationContext()).saveChapters(bookId, chapters)) {
            return new Pair<Integer, String>(totalChapter, latestUpdateChapterName);
        } else {
            return null;
        }
    }

    /**
     * Copies each argument into a new Chapter without checks or defaults. Negative ids are how the
     * front page (-2) and tomes (-tomeId) are told apart from real chapters.
     */
    public final Chapter buildChapter(int bookId, int chapterId, String chapterName, int sequence, short vip, String volume, double price,
                                 int wordNum, double actualPrice, int type, short chapterStatus, int position, long createTime, long downTime
            , List<CoinBean> coin, int chapterType, String sideStoryTxt, int operateType) {


        Chapter chapter = new Chapter();
        chapter.setBookId(bookId);
        chapter.setChapterId(chapterId);
        chapter.setName(chapterName);
        chapter.setSequence(sequence);

        chapter.setVip(vip);

        chapter.setVolume(volume);

        chapter.setPrice(price);

        chapter.setWordNums(wordNum);

        chapter.setActualPrice(actualPrice);

        chapter.setType(type);

        chapter.setStatus(chapterStatus);

        chapter.setCreateTime(createTime);

        chapter.setDownTime(downTime);

        chapter.setPosition(position);
        chapter.setCoin(coin);
        chapter.setCtype(chapterType);
        chapter.setSideStoryTxt(sideStoryTxt);
        chapter.setOperateType(operateType);
        return chapter;
    }


    /**
     * 新书下载目录
     * @param intent
     */
    public final void downloadDir(Intent intent) {
        // The timestamp-prefixed tag is passed into loadChapters so their log lines can be matched
        // to this run.
        String where = System.currentTimeMillis() + " downloadDir ";
        int bookId = intent.getIntExtra("bookId", -1);  //书籍id

        // The effective flag, default true, is written back into the extras bundle. The receiver
        // of result 1 or 3 then sees it even when the caller left it out.
        boolean isAutoDownloadChapter = intent.getBooleanExtra("isAutoDownloadChapter", true);
        String fromWhere = intent.getStringExtra("from"); // 来源

        final Bundle bundle = intent.getExtras();
        if (bundle != null) bundle.putBoolean("isAutoDownloadChapter", isAutoDownloadChapter);

        // A skipped book does no work, yet status 7 below is still sent, so the client learns this
        // request has ended.
        if (!isSkipped(bookId)) {
            try {
                ZHResponse<BookCatalogBean> returnData = null;
                returnData = AccountApi.getBookCatalog(String.valueOf(bookId));
                ProgressLogger.log(" --------  DirDownloadService -> downloadDir  " + where + " |  bookId is " + bookId
                        + " ~ from event is  " + fromWhere
                        + " , down-dir response = " +
                        (returnData != null && returnData.getCode() == 200 ? (" success  ~ response.getResult()  "
                                + (returnData.getResult() != null ? (" tomeChapters " + (returnData.getResult().tomeChapters != null ?
                                (" size is " + returnData.getResult().tomeChapters.size()) : " is null ")) : " is null ")) : " fail"));
                if (returnData != null && returnData.getCode() == 200) {


                    Pair<Integer, String> updatePair;
                    // Checked again after the network round trip, since a skip may have arrived
                    // while the request was in flight.
                    boolean skipped = isSkipped(bookId);
                    if (!skipped
                            && (updatePair = loadChapters(bookId, returnData.getResult(), where)) != null) {
                        Log.e(DirDownloadService.class.getSimpleName() , " downloadDir  loadChapters ");
                        //更新缓存章节内容
                        ChapterCacheManager.getInstance().preloadChapters(bookId);

                        //之后再检查
                        if (!isSkipped(bookId)) {
                            BookCatalogBean catalogBean = returnData.getResult();
                            // If the book row no longer exists, updateBookInfo dereferences null
                            // and the catch below reports result 3.
                            Book book = BookDao.getInstance(getApplicationContext()).getBook(bookId);
                            saveBookCatalog(book, catalogBean, updatePair);

                            // 只是目录下载成功
                            sendResult(1, bundle);
                        }
                    } else if (!skipped) {
                        ProgressLogger.log("DirDownloadService -> downloadDir | to removeBook deleteFiles bookid = " + bookId);
                        // The book row is removed and both its chapter database and content files
                        // are deleted before result 3 is sent.
                        BookDao.getInstance(getApplicationContext()).removeBook(bookId);
                        FileUtils.deleteFiles(BookFiles.getDbPath(bookId, AppUser.getInstance().getUserInfo().getUserId()),
                                BookFiles.getContentPath(bookId, AppUser.getInstance().getUserInfo().getUserId()));
                        sendResult(3, bundle);
                    }

                } else {
                    // 请求失败，移除书籍
                    BookDao.getInstance(getApplicationContext()).removeBook(bookId);
                    sendResult(3, bundle);
                }
            } catch (Exception e) {
                // Any failure in the request, storage or client send is reported as result 3.
                e.printStackTrace();
                sendResult(3, bundle);
            }
        }
        sendStatus(bookId, 7);
    }

    /**
     * 同步书籍类型信息
     * @param book
     * @param bean
     * @return
     */
    public final boolean syncBookType(Book book, ChapterChangeBean bean) {
        // Mutates the passed book and writes it only when the server's book type differs. The
        // returned flag is forwarded to the client as isBookTypeChanged.
        boolean changed = false;
        if (book.getType() != bean.getBookType()) {
            book.setType(bean.getBookType());
            BookDao.getInstance(TelsaVoApp.mApp).updateBook(book);
            changed = true;
        }
        return changed;
    }

    /**
     * 插入章节
     * @param bookId
     * @param nextSequence
     * @param chapters
     * @return
     */
    public final boolean insertChapters (int bookId, int nextSequence, List<ChapterBean> chapters) {

        // Chapters get consecutive sequences starting at nextSequence, in list order: with a
        // current maximum of 8, three new chapters get 9, 10 and 11. Type, position, download time
        // and coins are not set here, unlike in buildChapter. The result is whatever the DAO
        // insert reports.
        ArrayList<Chapter> insertChpaters = new ArrayList<Chapter>(chapters.size());
        for (ChapterBean chapterBean : chapters) {
            Chapter chapter = new Chapter();
            chapter.setBookId(bookId);
            chapter.setChapterId(chapterBean.getChapterId());
            chapter.setName(chapterBean.getName());
            chapter.setSequence(nextSequence++);
            chapter.setVip((short) chapterBean.getVip());
            chapter.setVolume(chapterBean.getVolume());
            chapter.setPrice(chapterBean.getPrice());
            chapter.setWordNums(chapterBean.getWordCount());
            chapter.setActualPrice(chapterBean.getActualPrice());
            chapter.setStatus(chapterBean.getStatus());
            chapter.setCreateTime(chapterBean.getCreateTime());
            chapter.setCtype(chapterBean.getCtype());
            chapter.setSideStoryTxt(chapterBean.getSideStoryTxt());
            chapter.setOperateType(chapterBean.getOperateType());
            insertChpaters.add(chapter);
        }

        return ChapterDao.getInstance(getApplicationContext()).insertChapters(bookId, insertChpaters);
    }

    /**
     * 发送action到客户端
     *
     * @param action
     * @param bookId
     * @param useraction
     */
    public final void sendActionResult(int action, int bookId, Short useraction, Bundle bundle) {
        // The result code is the outcome (2 or 4 in updateDir). The bundle also carries the book
        // id and the user's original action under "action", so the client can tell which request
        // was answered.
        if (bundle == null) bundle = new Bundle();
        bundle.putInt("bookId", bookId);
        bundle.putShort("action", useraction);
        ResultClient client = resultClient;
        if (client != null) {
            client.send(action, bundle);
        }
    }

    /**
     * 发送结果到客户端
     * @param action
     * @param extras
     */
    public final void sendResult(int action, Bundle extras) {
        // The extras go out unchanged; nothing is added, so the caller's bundle must already hold
        // what the client needs.
        ResultClient client = resultClient;
        if (client != null) {
            client.send(action, extras);
        }
    }

    /**
     * The receiver is taken from the starting intent only when none is set yet, so a later start
     * cannot replace a client already in use.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // get the result receiver
        if (resultClient == null) {
            if (intent != null) {
                resultClient = intent.getParcelableExtra("receiver");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 更新书籍目录完毕，通知客户端
     * @param bookId
     */
    public final void notifyUpdateDone(int bookId) {
        // Status 8 marks the end of an update check for the book.
        sendStatus(bookId, 8);
    }

    /**
     * 发送状态
     * @param bookId
     * @param status
     */
    public final void sendStatus(int bookId, int status) {
        // The status is sent as the result code, with a bundle that holds only the book id.
        Bundle bundle = new Bundle();
        bundle.putInt("bookId", bookId);
        ResultClient client = resultClient;
        if (client != null) {
            client.send(status, bundle);
        }
    }

    /**
     * 保存目录
     * @param book
     * @param catalogBean
     * @param chapterCountAndName
     */
    public final void saveBookCatalog(Book book, BookCatalogBean catalogBean, Pair<Integer, String> chapterCountAndName) {
        // The catalog's own update time is passed as the new checkpoint, so a fresh download
        // leaves the next update check starting from that time.
        updateBookInfo(book, catalogBean, chapterCountAndName, catalogBean.getUpdateTime());
        AnalyticsTracker.trackDirUpdate(book.getBookId() + "",
                "1", "目录下载 remoteUpdateTime=" + catalogBean.getUpdateTime());
    }

    public final void updateBookInfo(Book book, BookCatalogBean catalogBean, Pair<Integer, String> chapterCountAndName, long currTimeMis) {

        // The download time always takes the catalog's update time. The remote update checkpoint
        // is changed only for a positive value, so 0 keeps the previous checkpoint.
        book.setDownTime(catalogBean.getUpdateTime());
        if (currTimeMis > 0) book.setRemoteUpdateTime(currTimeMis);
        book.setRemoteRollUpdateTime(catalogBean.getLasttqTime());
        book.setType(catalogBean.getBookType());
        book.setFreeDayEndTime(catalogBean.getFreeDayEndTimeStamp());
        // newChapterSequence receives the real-chapter count from loadChapters, not the highest
        // row sequence.
        book.setNewChapterSequence(chapterCountAndName.first);
        book.setLatestUpdateChapterName(chapterCountAndName.second);
        BookDao.getInstance(getApplicationContext()).updateBook(book);
    }

    public final void updateDir(Intent intent) {

        // Each exit from updateDir, early or not, ends by sending status 8 through
        // notifyUpdateDone; failures before the change check also send result 4.
        String where = System.currentTimeMillis() + " updateDir ";
        int bookId = intent.getIntExtra("bookId", -1);
        if (bookId == -1) {
            sendResult(4, intent.getExtras());
            notifyUpdateDone(bookId);
            return;
        }
        // Keyed by book id but only ever given this bookId. The value is the result code to send:
        // 2 for updated or unchanged, 4 for a failed reload. A later put overwrites an earlier
        // one.
        TreeMap<Integer, Integer> eventActionMap = new TreeMap<Integer, Integer>();
        try {
            Book book = BookDao.getInstance(getApplicationContext()).getBook(bookId);
            // The last stored chapter's id is sent to the server as the point to compare from.
            Chapter lastChapter = ChapterDao.getInstance(getApplicationContext()).getLastChapter(bookId);
            if (lastChapter == null || book == null) {
                sendResult(4, intent.getExtras());
                notifyUpdateDone(bookId);
                return;
            }
            // Checkpoint falls back in order: remote update time, then shelf-add time, then the
            // last chapter's creation time, else "0". Example: remote time 0 and shelf-add time
            // 1700 give "1700".
            String remotePoint = "0";
            String remotePointDesc = "";
            if (book.getRemoteUpdateTime() > 0) {
                remotePoint = book.getRemoteUpdateTime() + "";
                remotePointDesc = "from getRemoteUpdateTime";
            } else if (book.getAddBookShelfTime() > 0) {
                remotePoint = book.getAddBookShelfTime() + "";
                remotePointDesc = "from getAddBookShelfTime";
            } else if (lastChapter.getCreateTime() > 0) {
                remotePoint = lastChapter.getCreateTime() + "";
                remotePointDesc = "from getCreateTime";
            }
            String rollRemotePoint = null;
            // The roll checkpoint is sent only when positive, otherwise as null.
            if (book.getRemoteRollUpdateTime() > 0) {
                rollRemotePoint = book.getRemoteRollUpdateTime() + "";
            }
            // The chapter count from ChapterQueries is sent as tomeIds, as the text of its
            // absolute value, or as null when it is 0.
            int tomeId = ChapterQueries.getChapterCount(bookId);
            if (remotePoint == null) {
                sendResult(4, intent.getExtras());
                notifyUpdateDone(bookId);
                return;
            }

            String tomeIds = tomeId != 0 ? String.valueOf(Math.abs(tomeId)) : null;

            final ZHResponse<ChapterChangeBean> response;
            response = AccountApi.getChapterChanges(bookId + "",
                    lastChapter.getChapterId() + "",
                    remotePoint, rollRemotePoint, tomeIds);

            if (response != null && response.getCode() == 200) {
                ChapterChangeBean changeBean = response.getResult();
                if (changeBean != null) {
                    StringBuilder remark = new StringBuilder();
                    remark.append("章节探测：上行 lastChapter=" + lastChapter.getChapterId() + "；lastQueryTime=" + remotePoint
                            + "；lasttqTime=" + rollRemotePoint + "；下行 currTimeMis=" + changeBean.getCurrTimeMis()
                            + "；lasttqTime=" + changeBean.getLasttqTime() + ";" + remotePointDesc);

                    /****
                     * 返回当前是否需要更新目录
                     * 1 需要更新
                     * 0 不需要更新，只需要更新时间戳
                     */
                    boolean needChange = false;

                    // Reported to the client; true only after a successful insert of new chapters
                    // or a successful reload.
                    boolean isDirChanged = false;

                    // Runs before the branches, so a type change is stored even if the rest of the
                    // update fails.
                    boolean isBookTypeChanged = syncBookType(book, changeBean);

                    /*
                     * 变化类型：0 无变化，1 卷变化，2 新增章节，3 章节变化，4 删除书籍
                     */
                    String changeType = "0";

                    boolean dr;

                    List<ChapterChangeBean.UpdateBean> updateBeens = null;

                    // Only the first matching branch runs: book deletion, tome change, new
                    // chapters, changed chapters, else no change.
                    if (changeBean.isDeleteBook()) {
                        changeType = "4";
                        // All local chapters are deleted and the cached book is closed, yet
                        // needChange still leads to a reload of the catalog.
                        dr = ChapterDao.getInstance(getApplicationContext()).deleteAllChapters(bookId);
                        remark.append(";删除所有章节dr=");
                        remark.append(dr);
                        //更新缓存章节内容
                        ChapterCacheManager.getInstance().closeBook(bookId);
                        needChange = true;
                    } else if (changeBean.getTomeUpd() == ChapterChangeBean.TOME_CHANGE) {
                        changeType = "1";
                        needChange = true;
                    } else if (changeBean.getNewChapterList() != null && changeBean.getNewChapterList().size() > 0) {
                        //直接插入新章节
                        changeType = "2";
                        ChapterBean updateChapter = changeBean.getNewChapterList().get(changeBean.getNewChapterList().size() - 1);
                        remark.append(";新增章节数=");
                        remark.append(changeBean.getNewChapterList().size());
                        remark.append(";最新章节名：=" + updateChapter.getName() + ";chapterId=" + updateChapter.getChapterId());
                        // New chapters are appended after the current highest sequence instead of
                        // reloading the whole catalog.
                        int nextSequence = ChapterDao.getInstance(getApplicationContext()).getMaxSequence(bookId) + 1;
                        // The insert uses the book id from the response. If it fails, nothing is
                        // put in eventActionMap, so no outcome result is sent.
                        if (insertChapters(changeBean.getBookId(), nextSequence, changeBean.getNewChapterList())) {
                            //更新缓存章节内容
                            ChapterCacheManager.getInstance().preloadChapters(changeBean.getBookId());
                            eventActionMap.put(bookId, 2);
                            isDirChanged = true;
                        }
                    } else if (changeBean.getSpecialChapterList() != null && changeBean.getSpecialChapterList().size() > 0) {
                        changeType = "3";
                        updateBeens = changeBean.getSpecialChapterList();
                        remark.append(";变化章节数=");
                        remark.append(updateBeens.size());
                        remark.append(";变化章节：=");

                        for (ChapterChangeBean.UpdateBean updateBean : updateBeens) {
                            remark.append("chapterId=").append(updateBean.getChapterId()).append(";type=").append(updateBean.getModifyType());
                            // Insert, position and level changes reorder the catalog, so only a
                            // full reload can fix them; no local row is touched here.
                            if (updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_INSERT
                                    || updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_POSITION
                                    || updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_LEVEL) {
                                needChange = true;
                            } else if (updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_CHANGE
                                    || updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_FORBIDDEN
                                    || updateBean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_DELETE) {

                                // Non-positive ids are skipped, and that entry does not set
                                // needChange.
                                if (updateBean.getChapterId() <= 0) continue;

                                //需要删除本地章节
                                dr = ChapterDao.getInstance(getApplicationContext()).deleteChapters(bookId, Collections.singletonList(updateBean.getChapterId()));
                                remark.append(";dr=").append(dr);

                                //更新缓存章节内容
                                ChapterCacheManager.getInstance().removeContent(bookId, (int) updateBean.getChapterId());

                                needChange = true;
                            }
                        }
                    } else {
                        // No change reported: only the book metadata and checkpoint are refreshed,
                        // and result 2 is queued so the client still hears back.
                        book.setType(changeBean.getBookType());
                        book.setFreeDayEndTime(changeBean.getFreeDayEndTimeStamp());
                        book.setRemoteUpdateTime(changeBean.getCurrTimeMis());
                        BookDao.getInstance(getApplicationContext()).updateBook(book);
                        eventActionMap.put(bookId, 2);
                    }

                    AnalyticsTracker.trackChapterCheck(bookId + "",
                            changeType, "1", remark.toString());

                    // True only after a successful reload whose first tome entry has a tome
                    // object.
                    boolean isHadRolls = false;

                    if (needChange) {
                        try {
                            //更新目录
                            final ZHResponse<BookCatalogBean> returnData;
                            returnData = AccountApi.getBookCatalog(bookId + "");
                            //将目录更新到本地
                            Pair<Integer, String> updatePair = null;
                            // A reload counts only with a 200 code and a non-empty tome list;
                            // every other outcome queues result 4.
                            if (returnData != null && returnData.getCode() == 200) {
                                BookCatalogBean catalogBean = returnData.getResult();
                                if (catalogBean != null &&
                                        ( catalogBean.tomeChapters != null && catalogBean.tomeChapters.size() != 0 )
                                        ) {
                                    // loadChapters rewrites every stored row from the fresh
                                    // catalog, keeping positions and download times of chapters
                                    // already known.
                                    updatePair = loadChapters(bookId, returnData.getResult(), where);
                                    StringBuilder logs = new StringBuilder();
                                    logs.append("DirDownloadService -> updateDir | bookId is ").append(bookId).append(" ~ bookName is ").append(book.getName())
                                            .append(" ~ 更新目录是否成功 = ").append(((updatePair != null) ? " success " : " fail"));
                                    ProgressLogger.log(logs.toString());

                                    if (updatePair != null) {

                                        Log.e(DirDownloadService.class.getSimpleName() , " updateDir  needChange loadChapters ");

                                        isHadRolls = (( returnData.getResult().tomeChapters.size() > 0 )
                                                && ( (  ( returnData.getResult().tomeChapters.get(0).tome) != null ) ));
                                        isDirChanged = true;

                                        //更新缓存章节内容
                                        ChapterCacheManager.getInstance().preloadChapters(changeBean.getBookId());
                                        // The server's current time becomes the new checkpoint
                                        // only on success. A failed reload keeps the old
                                        // checkpoint, so the next check asks again from the same
                                        // point.
                                        updateBookInfo(book, catalogBean, updatePair, changeBean.getCurrTimeMis());
                                        eventActionMap.put(bookId, 2);
                                        AnalyticsTracker.trackDirUpdate(bookId + "",
                                                "1", "更新成功：章节总数=" + updatePair.first + ";章节名：" + updatePair.second);
                                    } else {
                                        AnalyticsTracker.trackDirUpdate(bookId + "",
                                                "0", "pair为空");
                                        eventActionMap.put(bookId, 4);
                                    }

                                } else {
                                    AnalyticsTracker.trackDirUpdate(bookId + "",
                                            "0", "数据为空");
                                    eventActionMap.put(bookId, 4);
                                }
                            } else {
                                AnalyticsTracker.trackDirUpdate(bookId + "",
                                        "0", returnData != null ? "接口返回失败;code=" + returnData.getCode() : "接口返回失败");
                                eventActionMap.put(bookId, 4);
                            }

                        } catch (Exception e) {
                            // Failures inside the reload are caught here, so the outer catch does
                            // not run and result 4 goes out with the usual flags.
                            AnalyticsTracker.trackDirUpdate(bookId + "",
                                    "0", "捕获异常=" + e.getMessage());
                            eventActionMap.put(bookId, 4);
                        }
                    } else {

                        // Without a reload, the checkpoints move to the server's current and roll
                        // times, so the next check asks only about later changes.
                        book.setRemoteUpdateTime(changeBean.getCurrTimeMis());
                        book.setRemoteRollUpdateTime(changeBean.getLasttqTime());
                        BookDao.getInstance(getApplicationContext()).updateBook(book);
                    }
                    if (!eventActionMap.isEmpty()) {
                        for (Integer aBookId : eventActionMap.keySet()) {
                            int eventBookId = aBookId;
                            Bundle bundle = new Bundle();
                            // Extras are present here, because a missing bookId extra would have
                            // returned early with -1.
                            Short useraction = intent.getExtras().getShort("action", (short) 0);
                            // The changed-chapter list is attached only when the original request
                            // was action 2.
                            if (updateBeens != null
                                    && useraction == 2) {
                                bundle.putSerializable("updateBeans", (Serializable) updateBeens);
                            }
                            bundle.putBoolean("isDirChanged", isDirChanged);
                            bundle.putBoolean("isHadRolls", isHadRolls);
                            bundle.putBoolean("isBookTypeChanged", isBookTypeChanged);
                            Integer action = eventActionMap.get(eventBookId);
                            if (action != null) {
                                sendActionResult(action, eventBookId, useraction, bundle);
                            }
                        }
                    }
                } else {
                    // A 200 reply with no body is only tracked; no result 4 is sent, just status 8
                    // below.
                    AnalyticsTracker.trackChapterCheck(bookId + "",
                            "0", "0", "bean为空");
                }

                notifyUpdateDone(bookId);
            } else {
                AnalyticsTracker.trackChapterCheck(bookId + "",
                        "0", "0", response != null ? "接口返回失败;code=" + response.getCode() : "接口返回失败");
                // A failed or missing reply sends result 4 before status 8.
                sendResult(4, intent.getExtras());
                notifyUpdateDone(bookId);
            }
        } catch (Exception e) {
            // Exceptions outside the reload step, from the first database read to the final sends,
            // are tracked and reported as result 4 followed by status 8.
            AnalyticsTracker.trackChapterCheck(bookId + "",
                    "0", "0", "捕获异常 e=" + e.getMessage());
            sendResult(4, intent.getExtras());
            notifyUpdateDone(bookId);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Action 1 downloads a new catalog, and 2, 4 and 9 check for updates. Action 3 is queued
        // by shouldProcess but does nothing here.
        short action = intent.getShortExtra("action", (short) 0);
        switch (action) {
            case 1:
                downloadDir(intent);
                break;
            case 2:
            case 4:
            case 9:
                updateDir(intent);
                break;
        }
    }

}
