/*
 * Saves, compresses and locates bitmaps for the gallery and for sharing. There are two ways to
 * publish to the gallery: a MediaStore insert (a relative DCIM path on Q and later, an absolute
 * Pictures path below Q) and a direct PNG write into DCIM/Camera followed by a media-scan
 * broadcast. Two compression loops lower JPEG quality in steps of 10 until the output fits a KB
 * limit; compressForShare first scales the image to a randomly chosen height. Two further helpers
 * write JPEGs into an app-specific shareData folder or a cache folder, replacing a file with the
 * same name. getFileUri turns such a file into a FileProvider content URI and grants read access
 * to a package.
 */
package app.util5;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.util4.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ImageUtils {


    /**
     * 保存到图库
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String destFileName) {
        if (bmp == null || bmp.isRecycled())
            return false;
        // PNG is lossless, so the quality of 100 passed to compress below has no effect on the
        // output.
        Bitmap.CompressFormat imgFormat = Bitmap.CompressFormat.PNG;
        String fileName;
        // The default name is "storyapp_", a 14-digit yyyyMMddHHmmss timestamp and ".png". Two
        // saves within the same second get the same name.
        if (destFileName == null || destFileName.equals("")) {
            String prefix = "storyapp";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName = prefix + "_" + sdf.format(new Date(System.currentTimeMillis())) + ".png";
        } else {
            fileName = destFileName;
        }
        try {
            // 把文件插入到系统图库
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // The two branches target different folders: DCIM through RELATIVE_PATH on Q and
            // later, and the public Pictures directory through the DATA column on earlier
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
            } else {
                String imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName).getPath();
                values.put(MediaStore.MediaColumns.DATA, imagePath);
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            // insert returns null when the row cannot be created, and the method then falls
            // through to return false.
            Uri urlSave = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // 写入图片数据
            if (urlSave != null) {
                OutputStream imageOut = context.getContentResolver().openOutputStream(urlSave);
                // true is returned only after compress and flush finish. The finally block closes
                // the stream even when compress throws, and that exception is caught below, which
                // gives false.
                if (imageOut != null) {
                    try {
                        bmp.compress(imgFormat, 100, imageOut);
                        imageOut.flush();
                    } finally {
                        imageOut.close();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveImageToCameraDir(Context context, Bitmap bmp, String destFileName) {
        if (bmp == null || bmp.isRecycled())
            return false;
        String fileName;
        if (destFileName == null || destFileName.equals("")) {
            String prefix = "storyapp";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName = prefix + "_" + sdf.format(new Date(System.currentTimeMillis())) + ".png";
        } else {
            fileName = destFileName;
        }
        // The path is built from the external storage root plus DCIM/Camera. The directory is not
        // created here, so if it is missing, FileOutputStream throws FileNotFoundException and the
        // method returns false.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileFullName = root + "/DCIM/Camera/";
        File cameraFile = new File(fileFullName, fileName);
        if (cameraFile.exists()) {
            cameraFile.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(cameraFile);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        //发送广播
        // 通过广播把文件插入系统媒体库，这样在相片，媒体，图库等应用里能显示出来
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(cameraFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }


    /**
     * 判断是否为android N及以上
     */
    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 图片的大小压缩到指定大小
     *
     * @param bitmap
     * @param maxSize 最大大小（KB）
     * @return 压缩后的图片，失败返回null
     */
    public static Bitmap compressToMaxSize(Bitmap bitmap, int maxSize) {
        boolean isCompressed = false;
        ByteArrayOutputStream baos = null;
        Bitmap newBm = null;
        try {
            baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Sizes are floored to whole KB, so 30.9 KB counts as 30. The loop keeps compressing
            // while the size is over the limit and quality is at least 10, so the lowest quality
            // tried is 0 (10 passes the check, drops to 0 and compresses). If the output is still
            // too big at that point, it is returned anyway. For example, with maxSize 30 the loop
            // tries 90, 80, … and stops at the first quality whose output is 30 KB or less.
            while (baos.size() / 1024 > maxSize && quality >= 10) {
                isCompressed = true;
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // If the first compression already fits, the same bitmap object that was passed in is
            // returned. Otherwise the reduced JPEG bytes are decoded into a new bitmap. Any
            // exception leaves the result null.
            newBm = isCompressed ? BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null) : bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBm;
    }


    /**
     * 把图片按JPEG压缩到指定大小（KB）以内，失败返回null
     */
    public static ByteArrayOutputStream compressToStream(final Bitmap bitmap, int maxSize) {

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // This is the same quality loop, but it returns the encoded bytes rather than a
            // bitmap, even when quality 0 is still over the limit.
            while (baos.size() / 1024 > maxSize && quality >= 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return baos;
    }

    public static ByteArrayOutputStream compressForShare(Bitmap bitmap){
        Random random = new Random();
        // The target height is one of five values chosen at random, and the width keeps the aspect
        // ratio. For example, 1000×2000 with 470 gives scale 0.235 and a 235×470 bitmap (casts
        // truncate). A source shorter than the target is enlarged.
        int height = new int[] {450, 460, 470, 480, 490}[random.nextInt(5)];
        Bitmap inputBitmap = bitmap;
        float scale = (float)height / inputBitmap.getHeight();
        inputBitmap = Bitmap.createScaledBitmap(inputBitmap, (int)(inputBitmap.getWidth() * scale), (int)(inputBitmap.getHeight() * scale), true);
        return   compressToStream(inputBitmap,30);
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    @SuppressLint("SdCardPath")
    public static String getExternalPicturesPath(Context context, String type) {//type为 Environment.DIRECTORY_PICTURES
        // Returns the app-specific external directory for the given type.
        return context.getExternalFilesDir(type).getAbsolutePath();
    }
    /**
     * 图片缓存地址
     */
    @SuppressLint("SdCardPath")
    public static String getCachePicturePath() {
        // Ends with a slash and sits under the external storage root, not in an app-specific
        // directory.
        return Environment.getExternalStorageDirectory().toString() + "/storyapp/cache/img/";
    }

    public static String getFileUri(Context context, File imgFile, String authority) {
        if (imgFile != null && imgFile.exists()) {
            // The FileProvider authority is the fixed string, and getUriForFile throws
            // IllegalArgumentException unless a provider with that authority covers the file's
            // path. The authority parameter is used only as the package name that receives the
            // read grant, and the grant is skipped when it is empty.
            Uri imageUri = FileProvider.getUriForFile(context, "com.telsavo.reader.fileprovider", imgFile);
            if(!TextUtils.isEmpty(authority)){
                context.grantUriPermission(authority,
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return imageUri.toString();
        }
        // Returns null when the file is null or does not exist.
        return null;
    }

    /**
     * 存到 shareData 文件夹
     * @param context
     * @param bitmap 待保存的图片
     * @param destFileName 保存的名称
     * @return 保存的图片文件 失败返回null
     */
    public static File saveBitmapToShareData(Context context, Bitmap bitmap, String destFileName) {
        FileOutputStream outputStream = null;
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // A caller-supplied name is used exactly as given, with no ".jpg" added. Only the
            // generated default gets the suffix.
            String suffix = ".jpg";
            String fileName;
            if (destFileName == null || destFileName.equals("")) {
                String prefix = "storyapp";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                fileName = prefix + "_" + sdf.format(new Date(System.currentTimeMillis())) + suffix;
            } else {
                fileName = destFileName;
            }
            // A shareData folder inside the app's external Pictures directory, created when it is
            // missing.
            File saveFileParent = new File(ImageUtils.getExternalPicturesPath(context, Environment.DIRECTORY_PICTURES)+File.separator+"shareData"+"/");
            if (!saveFileParent.exists()) {
                saveFileParent.mkdirs();
            }

            //删除同名文件
            deleteFile(new File(saveFileParent,fileName));

            File saveFile = new File(saveFileParent, fileName);
            outputStream = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // The stream is closed here and again by closeQuietly in finally; closing a
            // FileOutputStream that is already closed has no effect.
            outputStream.close();
            return saveFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        // Returns null after a caught I/O failure. Runtime exceptions are not caught and propagate
        // to the caller.
        return null;
    }

    /**
     * 功能：把图片保存到缓存文件夹
     *
     * @param bitmap       待保存的图片
     * @param destFileName 保存的名称
     * @return 图片的保存地址 失败返回空字符串
     */
    public static String saveBitmapToCache(Bitmap bitmap, String destFileName) {
        // The bitmap must be non-null and not recycled, because this method, unlike
        // saveBitmapToShareData, does not check it before calling compress.
        FileOutputStream outputStream = null;
        try {
            String suffix = ".jpg";
            String fileName;
            if (destFileName == null || destFileName.equals("")) {
                String prefix = "storyapp";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                fileName = prefix + "_" + sdf.format(new Date(System.currentTimeMillis())) + suffix;
            } else {
                fileName = destFileName;
            }
            File saveFileParent = new File(ImageUtils.getCachePicturePath());
            if (!saveFileParent.exists()) {
                saveFileParent.mkdirs();
            }

            //删除同名文件
            deleteFile(new File(saveFileParent, fileName));

            File saveFile = new File(saveFileParent, fileName);
            outputStream = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        // Failure returns an empty string rather than null, so callers test for emptiness.
        return "";
    }
}
