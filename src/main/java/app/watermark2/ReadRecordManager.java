/*
 * Keeps per-book "recorded" flags and calls ReaderApi off the main thread. fetchRecord loads a
 * book's record in an async task, updates the flag, and passes the result to every registered
 * listener. uploadRecord sends a request only for books explicitly flagged as not recorded.
 * uploadReadProgress posts the book, current chapter and device model. The singleton, the listener
 * list and the flags are shared by all callers.
 */
package app.watermark2;

import android.util.SparseBooleanArray;

import com.telsavo.reader.net.bean.ReadRecordBean;
import com.telsavo.reader.net.response.ZHResponse;

import account.AccountManager;
import app.net.api.ReaderApi;
import app.reader.page.ReadChapterManager;
import com.telsavo.reader.utils.BaseAsyncTask;
import device.info.DeviceInfo;
import app.util4.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听阅读记录
 */
public class ReadRecordManager {
    public static ReadRecordManager instance;

    public List<RecordListener> listeners = new ArrayList<>();

    public SparseBooleanArray recordedFlags = new SparseBooleanArray();

    public interface RecordListener {
        void onRecordLoaded(ReadRecordBean record);
    }

    public static ReadRecordManager getInstance() {
        if(instance == null) {
            instance = new ReadRecordManager();
        }
        return instance;
    }

    /**
     * 设置是否已记录
     */
    public void setRecorded(int bookId, boolean record){
        recordedFlags.put(bookId, record);
    }

    /**
     * 请求是否有记录
     */
    public void uploadRecord(final int bookId){
        // The default is true, so a book never passed to setRecorded counts as recorded and
        // nothing is sent; only an explicit false triggers the request. The flag becomes true only
        // if the call returns without throwing, so a failure leaves it false and the next call
        // retries.
        if(!recordedFlags.get(bookId, true)){
            ThreadPoolManager.executeParallel(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReaderApi.getGiftOrder(bookId); //请求是否初次记录
                        setRecorded(bookId, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Without a valid account, the listener is not added and no request is made. An added listener
     * stays registered until removeListener, so it is also notified for later fetches.
     */
    public void fetchRecord(ReadChapterManager chapterManager, RecordListener l){
        if(chapterManager == null)
            return;
        //未登录则不请求记录
        if(AccountManager.getInstance().hasValidAccount()){
            addListener(l);
            new FetchRecordTask().execute(chapterManager.getBook().getBookId());
        }
    }

    public class FetchRecordTask extends BaseAsyncTask<Integer, Void, ZHResponse<ReadRecordBean>> {
        public int bookId;

        @Override
        public ZHResponse<ReadRecordBean> doInBackground(Integer... params) {
            try{
                // bookId is stored on the task so onPostExecute can update that book's flag.
                bookId = params[0];
                ZHResponse<ReadRecordBean> rb = ReaderApi.getReadRecord(bookId);
                // A non-200 code, a null response or an exception all yield null, which makes
                // onPostExecute do nothing.
                if (rb != null && rb.getCode() == 200) {
                    return rb;
                }
            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(ZHResponse<ReadRecordBean> data) {
            if(data != null && data.getCode() == 200) {
                //标记是否已存在记录
                setRecorded(bookId, data.getResult() != null);

                if(listeners != null && listeners.size() > 0){
                    for(RecordListener l : listeners){
                        l.onRecordLoaded(data.getResult());
                    }
                }
            }
        }
    }

    public void addListener(RecordListener listener){
        if(listener == null)
            return;
        // Duplicates are skipped so each listener is called once per load.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(RecordListener listener){
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 上传阅读进度
     */
    public void uploadReadProgress(final ReadChapterManager chapterManager) {
        if(chapterManager == null)
            return;
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                try{
                    ReaderApi.getInstallDesc(chapterManager.getBook().getBookId(), chapterManager.getCurrentChapterId(), DeviceInfo.getModel());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
