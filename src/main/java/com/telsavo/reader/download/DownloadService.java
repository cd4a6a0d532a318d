/*
 * Downloads chapter contents for a book in the background and reports per-chapter outcomes to a
 * ResultClient. onStartCommand keeps the first receiver it sees, starts one DownloadTask2 per new
 * Intent on a shared executor, and tracks it in tasks until doInBackground removes it. An "exit"
 * action cancels all tracked tasks and stops the service. download skips chapters already on disk,
 * requests the rest from AccountApi, sorts the reply into saved, free, VIP and failed groups,
 * stores content and the newest downloaded sequence, then reports analytics.
 */
package com.telsavo.reader.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.service.packService.ResultClient;

import app.common.log.ProgressLogger;
import base.common.reader.chapter.ChapterFileChecker;
import base.common.reader.chapter.ChapterStatusMapper;
import app.reader.page.ChapterCacheManager;
import com.telsavo.reader.db.BookDao;
import app.reader.core.net.api.AccountApi;
import common.base.app.service.task.ProcessingTask;
import app.reader.core.account.AppUser;
import com.telsavo.reader.user.UserInfo;
import app.util4.AppSettings;
import com.telsavo.reader.utils.AsyncTaskRunner;
import app.reader.core.util.stats.AnalyticsTracker;
import app.util3.AbiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {

    /**
     * Taken from the "receiver" extra of the first start intent that is neither "exit" nor already
     * running. Later intents reuse it.
     */
    public ResultClient resultReceiver;
    /**
     * Keyed by the start Intent. Intent does not override equals, so a key matches only the very
     * same Intent object.
     */
    public final ConcurrentHashMap<Intent, DownloadTask2> tasks = new ConcurrentHashMap<Intent, DownloadTask2>(32);

    /**
     * 下载书本的章节
     */
    public class DownloadTask2 extends ProcessingTask<Intent, Void, Void> {

        public DownloadTask2(int core, int processingQueueCapacity) {
            super(core, processingQueueCapacity);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... params) {
            Log.e("aa", String.valueOf(Looper.myLooper() != Looper.getMainLooper()));
            Intent intent = params[0];
            download(intent);
            tasks.remove(intent);
            return null;
        }

        /**
         * 获取需要下载的章节id并调用接口下载内容
         */
        public final void download(Intent intent) {
            Bundle bundle = intent.getExtras();

            // bookId and later userId are read from the first entry only, so every entry in the
            // list is taken to belong to one book and one user.
            ArrayList<DownloadInfo> taskInfo = intent.getParcelableArrayListExtra("taskInfo");//需要下载的内容
            if (taskInfo == null || taskInfo.isEmpty()) {
                Log.e("DownloadService", "downloadinfos is null");
                return;
            }

            int bookId = taskInfo.get(0).getBookId();
            StringBuilder ids = new StringBuilder();//将需要下载的章节id写入StringBuilder
            // Chapters that ChapterFileChecker reports as downloaded are left out of the request.
            // For example, chapters 11, 12 and 13 with 12 on disk give ids "11,13" after the
            // trailing comma is cut.
            for (int i = 0; i < taskInfo.size(); i++) {
                if (!ChapterFileChecker.isDownloaded(taskInfo.get(i).getChapterId())) {
                    ids.append(taskInfo.get(i).getChapterId()).append(",");
                }
            }
            if (ids.length() > 0){
                ids.delete(ids.length() - 1, ids.length());//删除最后逗号
            }else {
                // Every chapter is already present, so the whole list is reported as result 2, once.
                notifyReceiver(taskInfo, 2);
                return;
            }

            ZHResponse<List<ChapterContentBean>> response;
            // The label lets a non-200 reply leave the try block with break and still reach the
            // analytics report below. The outer catch and the early returns inside skip that
            // report.
            request:
            try {
                //下载章节
                String encodeKey = AbiHelper.INSTANCE.getAbiCode(AbiHelper.INSTANCE.getCpuAbi());
                String token = DownloadService.this.obtainConfig().getToken();
                token = token == null ? "" : token;
                response = AccountApi.getChapterContents(bookId, ids.toString(), encodeKey, token);
                // A null reply or a non-200 code sends the original start bundle: code 5 when the
                // server returned 599, code 1 otherwise.
                if (response == null || response.getCode() != 200) {
                    if (response != null && response.getCode() == 599) {
                        resultReceiver.send(5, bundle);
                    } else {
                        resultReceiver.send(1, bundle);
                    }
                    //失败时仍然上报埋点
                    break request;
                }
                HashMap<Integer, ChapterContentBean> chapterDatas = new HashMap<>(16);  //章节内容集合
                SparseBooleanArray vips = new SparseBooleanArray();
                SparseBooleanArray frees = new SparseBooleanArray();
                List<Integer> emptyContentChapterId = new ArrayList<>();//空章节id
                // ChapterStatusMapper classifies each returned chapter. Type 1 keeps its content,
                // 0 marks it in vips, 2 marks it in frees, and 3 marks it in vips and queues it
                // for a directory refresh. Any other value leaves it unclassified. Every bean's
                // updated key goes to saveToken.
                for (ChapterContentBean bean : response.getResult()) {
                    int r = ChapterStatusMapper.INSTANCE.getResultType(bean.getStatus());
                    if (r == 1) {
                        chapterDatas.put(bean.getChapterId(), bean);//章节内容保存到集合中
                    } else if (r == 0) {
                        vips.put(bean.getChapterId(), true);
                    } else if (r == 2) {
                        frees.put(bean.getChapterId(), true);
                    } else if (r == 3) {
                        vips.put(bean.getChapterId(), true);
                        emptyContentChapterId.add(bean.getChapterId());
                    }
                    DownloadService.this.saveToken(bean.getUpdatedPKey());
                }
                //下载到的章节
                ArrayList<DownloadInfo> chapters = new ArrayList<>(chapterDatas.size());
                ArrayList<DownloadInfo> freeInfos = new ArrayList<>(frees.size());
                ArrayList<DownloadInfo> vipInfos = new ArrayList<>(vips.size());
                //下载出错的章节
                ArrayList<DownloadInfo> failInfos = new ArrayList<>();
                int newChapterid = 0;
                int newChaptersequence = -1;
                // Each requested chapter goes to the first matching group: content received, then
                // frees, then vips. Anything else lands in failInfos. Among chapters with content,
                // the highest chapterSequence and its id are kept; for example, sequences 4, 9 and
                // 7 keep 9.
                for (DownloadInfo dInfo : taskInfo) {
                    if (chapterDatas.containsKey(dInfo.getChapterId())) {
                        chapters.add(dInfo);
                        if (dInfo.getChapterSequence() > newChaptersequence) {
                            newChaptersequence = dInfo.getChapterSequence();
                            newChapterid = dInfo.getChapterId();
                        }
                    } else if (frees.get(dInfo.getChapterId())) {
                        freeInfos.add(dInfo);
                    } else if (vips.get(dInfo.getChapterId())) {
                        vipInfos.add(dInfo);
                    } else {
                        failInfos.add(dInfo);
                    }
                }
                //检查userId是否有变化
                if (taskInfo.get(0).getUserId() != AppUser.getInstance().getConfig().getUserId()) {
                    return;
                }
                //更新空章节
                DownloadService.this.refreshDirectory(bookId, emptyContentChapterId);
                notifyReceiver(freeInfos, 3);
                notifyReceiver(vipInfos, 4);
                notifyReceiver(failInfos, 1);
                try {
                    if (!chapters.isEmpty()) {
                        Book book = BookDao.getInstance(
                                DownloadService.this.getApplicationContext())
                                .getBook(bookId);
                        // Without a local Book record, the content is not saved and every chapter
                        // with received content is reported with code 1.
                        if (book == null) {
                            notifyReceiver(chapters, 1);
                            return;
                        }
                        ChapterCacheManager.getInstance().saveChapterContents(bookId, chapterDatas);    //保存下载内容
                        // The book's latest downloaded chapter only moves forward: it is updated
                        // only when the new maximum sequence exceeds the stored one.
                        if (book.getNewDownChapterSequence() < newChaptersequence) {
                            //更新最新下载章节的数据
                            BookDao.getInstance(DownloadService.this.getApplicationContext())
                                    .updateDownloadedChapter(newChaptersequence, newChapterid, bookId);
                        }
                        notifyReceiver(chapters, 2);
                    }
                } catch (Exception e) {
                    ProgressLogger.error("DownloadService", "update DB error");
                    notifyReceiver(chapters, 1);
                }
            } catch (Exception e) {
                DownloadService.this.resultReceiver.send(1, bundle);
                return;
            }

            //上报埋点
            try {
                // A missing reply passes a null code and a null status list. Statuses are passed
                // only for a 200 reply. If reporting throws, code 1 is sent with the start bundle.
                DownloadService.this.report(bookId, ids.toString(),
                        response != null ? response.getCode() : null,
                        response != null && response.getCode() == 200 ? response.getResult() : null);
            } catch (Exception e) {
                DownloadService.this.resultReceiver.send(1, bundle);
            }
        }

        /**
         * 通知下载结果
         */
        public final void notifyReceiver(ArrayList<DownloadInfo> infos, int result) {
            // A null or empty list sends nothing, so the receiver hears only about groups that
            // contain chapters. Each list is wrapped under "taskInfo", the same key the start
            // intent uses.
            if (infos != null && !infos.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("taskInfo", infos);
                resultReceiver.send(result, bundle);
            }
        }

        @Override
        public void onPostExecute(Void result) {
        }
    }

    public final UserInfo obtainConfig() {
        return AppUser.getInstance().getConfig();
    }

    /**
     * 保存token
     */
    public final void saveToken(String pKey) {
        // The token is replaced and saved through AppSettings only when the key is non-empty and
        // differs from the current token. Repeated identical keys in one reply therefore cause a
        // single save.
        UserInfo config = obtainConfig();
        if (!TextUtils.isEmpty(pKey)) {
            if (!pKey.equals(config.getToken())) {
                config.setToken(pKey);
                AppSettings.saveConfig(config);
            }
        }
    }

    public final void refreshDirectory(int bookId, List<Integer> contentLessIds) {
        try {
            // DirManager is called only when there are ids. Exceptions are printed and swallowed,
            // so a failed refresh does not stop the download flow.
            if (contentLessIds != null && contentLessIds.size() > 0) {
                DirManager.getInstance(this).downloadBookList(bookId, contentLessIds, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one "id:status;" pair per returned chapter; for example, chapters 11 and 13 with
     * statuses 1 and 0 give "11:1;13:0;". With no chapter list, null is passed instead.
     */
    public final void report(int bookId, String chapterIds, Integer code, List<ChapterContentBean> chapters) {
        StringBuilder statusBuilder = null;
        if (chapters != null) {
            statusBuilder = new StringBuilder();
            for (ChapterContentBean bean : chapters) {
                statusBuilder.append(bean.getChapterId()).append(":").append(bean.getStatus()).append(";");
            }
        }
        AnalyticsTracker.trackChapterResult(bookId, chapterIds, code,
                statusBuilder != null ? statusBuilder.toString() : null);
    }

    // ------------- override members from super class ----------

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressLogger.info("DownloadService", "http connections shut down");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        // "exit" is checked before the duplicate check and before the receiver is captured. Each
        // tracked task is cancelled with interruption allowed, and then stopSelf ends the service.
        String action = intent.getStringExtra("action");
        if (action != null && action.equals("exit")) {
            //取消所有下载任务
            for (DownloadTask2 task : this.tasks.values()) {
                task.cancel(true);
            }

            ProgressLogger.info("DownloadService", "DownloadService stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A start with an Intent object already in tasks is ignored.
        if (this.tasks.containsKey(intent)) {
            return START_NOT_STICKY;
        }

        if (resultReceiver == null) {
            resultReceiver = intent.getParcelableExtra("receiver");
        }

        //章节下载
        DownloadTask2 task = new DownloadTask2(2, 10);
        tasks.put(intent, task);
        task.executeOn(AsyncTaskRunner.getExecutor(), new Intent[]{intent});

        Log.d("DownloadService", "size[onStart]:" + tasks.size());
        return START_NOT_STICKY;
    }
}
