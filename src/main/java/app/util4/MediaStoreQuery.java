/*
 * Queries the external image MediaStore for photos in one bucket, for all photos, and for a list
 * of albums with counts and cover paths. Only rows whose MIME type starts with image/ are read.
 * Each query runs synchronously on the calling thread and closes its cursor before returning. A
 * null or empty cursor yields an empty list rather than null.
 */
package app.util4;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telsavo.reader.net.bean.AlbumModel;
import com.telsavo.reader.net.bean.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreQuery {
    public ContentResolver resolver;

    public MediaStoreQuery(Context context) {
        resolver = context.getContentResolver();
    }


    /**
     * 获取指定文件夹内图片
     */
    public List<PhotoModel> getPhotosInBucket(String folderPath){
        // The argument is matched against BUCKET_DISPLAY_NAME, the folder's display name, not a
        // full path. Rows are sorted by DATE_ADDED ascending.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.MediaColumns.SIZE},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" + " AND " + MediaStore.Images.Media.MIME_TYPE + " LIKE 'image/%'",
                new String[]{folderPath}, MediaStore.Images.Media.DATE_ADDED);

        // moveToNext doubles as the emptiness check. The loop then starts from the last row and
        // walks backwards, so the list comes out newest first.
        if (cursor != null && cursor.moveToNext()) {
            List<PhotoModel> photoModels = new ArrayList<>();
            cursor.moveToLast();
            do {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                getFileExtension(photoModel.getOriginalPath());
                long fileSize = BitmapUtils.getFileSize(photoModel.getOriginalPath());
                // Files whose size from BitmapUtils.getFileSize is 1024 bytes or less are left
                // out.
                if (fileSize > 1024L) {
                    photoModels.add(photoModel);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return photoModels;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
    }

    public static String getFileExtension(String filePath) {
        // Returns the text after the last dot, trimmed and lower-cased, e.g. "/a/B.JPG " gives
        // "jpg". A dot in a directory name counts too, so "/a.b/c" gives "b/c". Null or no dot
        // gives "".
        if (filePath != null && filePath.contains(".")) {
            return filePath.substring(filePath.lastIndexOf(".") + 1).trim().toLowerCase();
        }
        return "";
    }

    /**
     * 获取所有文件夹
     */
    public List<AlbumModel> getAlbums() {
        List<AlbumModel> albumModels = new ArrayList<>();
        Map<String, AlbumModel> allAlbumsMap = new HashMap<>();

        // No sort order is given, so "last" below means last in the provider's default order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.MIME_TYPE + " LIKE 'image/%'",
                null, null);

        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        } else {
            cursor.moveToLast();
            // The first entry is an aggregate album over every qualifying image. Its cover is the
            // last row even if that row is later skipped for size.
            AlbumModel albumModel = new AlbumModel("最新照片", 0,
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), true);
            albumModels.add(albumModel);
            do {
                int fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                // Rows under 10 × 1024 = 10240 bytes count toward neither the aggregate album nor
                // their bucket.
                if (fileSize < (10 * 1024)) {
                    continue;
                }

                albumModel.increaseCount();
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                // Buckets are keyed by display name, so two folders with the same name merge into
                // one album. A new album starts at count 1 with the first qualifying row seen as
                // its cover, and albums keep first-seen order after the aggregate.
                if (allAlbumsMap.keySet().contains(name)) {
                    AlbumModel model = allAlbumsMap.get(name);
                    model.increaseCount();
                } else {
                    // 没有则添加
                    AlbumModel newAlbum = new AlbumModel(name, 1,
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    allAlbumsMap.put(name, newAlbum);
                    albumModels.add(newAlbum);
                }

            } while (cursor.moveToPrevious());
            cursor.close();
        }

        return albumModels;
    }

    /**
     * 获取手机里所有的图片
     */
    public List<PhotoModel> getAllPhotos() {
        List<PhotoModel> list = new ArrayList<>();
        String[] project = {
                MediaStore.Images.Media._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.DATE_ADDED
        };

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                project,
                MediaStore.Images.Media.MIME_TYPE + " LIKE 'image/%'",
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            // Sorted by DATE_ADDED descending, so walking forward gives newest first. No size
            // filter applies here, and only the path is stored on each PhotoModel.
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    PhotoModel photo = new PhotoModel();
                    photo.setOriginalPath(path);
                    list.add(photo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
