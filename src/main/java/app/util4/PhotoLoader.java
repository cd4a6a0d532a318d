/*
 * Runs the MediaStoreQuery lookups on ThreadPoolManager's parallel pool and hands each result list
 * to a callback on the main thread. Each load method builds its own main-looper Handler and queues
 * the query as a Runnable. The worker sends the list back as Message.obj, and handleMessage casts
 * it to the expected list type. Loads are independent, so several in flight may deliver in any
 * order, and nothing here cancels a load once it is queued.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsavo.reader.net.bean.AlbumModel;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.ui.friendscircle.activity.PhotoSelectorActivity;

import java.util.List;

/**
 * 图片加载器
 */
@SuppressLint("HandlerLeak")
public class PhotoLoader {

    public MediaStoreQuery mediaQuery;

    public PhotoLoader(Context context) {
        mediaQuery = new MediaStoreQuery(context);
    }

    /**
     * 根据文件夹加载图片
     */
    public void loadPhotosInBucket(final String folderPath, final PhotoSelectorActivity.PhotoLoadCallback callback) {
        // Binding to the main looper makes the callback run on the UI thread, whatever thread
        // called this method.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.onPhotosLoaded((List<PhotoModel>) msg.obj);
            }
        };

        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> list = mediaQuery.getPhotosInBucket(folderPath);
                // 将此组数据使用消息机制放入到主线程
                Message msg = new Message();
                msg.obj = list;
                // Called from the pool thread, this queues delivery on the main thread, and the
                // list is not touched here afterwards.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 加载所有图片
     */
    public void loadAllPhotos(final PhotoSelectorActivity.PhotoLoadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.onPhotosLoaded((List<PhotoModel>) msg.obj);
            }
        };

        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, and the query blocks until the whole cursor has been
                // read.
                List<PhotoModel> list = mediaQuery.getAllPhotos();
                // 将读取的数据使用消息机制放入到主线程
                Message msg = new Message();
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 获取所有文件夹
     */
    public void loadAlbums(final PhotoSelectorActivity.AlbumLoadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.onAlbumsLoaded((List<AlbumModel>) msg.obj);
            }
        };

        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                List<AlbumModel> list = mediaQuery.getAlbums();
                // 将读取的数据使用消息机制放入到主线程
                Message msg = new Message();
                msg.obj = list;
                handler.sendMessage(msg);
            }
        });
    }

}
