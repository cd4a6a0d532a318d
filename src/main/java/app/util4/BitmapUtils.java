package app.util4;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.palette.graphics.Palette;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Picture files for upload (scaled-down, upright JPEG copies kept in the temp image folder), their
 * EXIF rotation, and background colours taken from a bitmap's palette.
 */
public class BitmapUtils {

    /** Longest side of an upload copy made without an explicit size. */
    public static final int DEFAULT_MAX_SIZE = 2500;
    /** GIFs above this size are not accepted for upload. */
    public static final long MAX_GIF_BYTES = 5L * 1024 * 1024;

    /** Receives the palette colour and the small copy it was taken from (the receiver may recycle it). */
    public interface PaletteCallback {
        void onColor(int color, Bitmap paletteBitmap);
    }

    // ---- bitmaps ----

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isInvalid(Bitmap bitmap) {
        return !isValidBitmap(bitmap);
    }

    // ---- files ----

    /** Lower-case extension of the path without the dot, "" when it has none. */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash && dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** The folder the file is in. */
    public static String getDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getAbsolutePath();
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0L : new File(path).length();
    }

    public static boolean isLargeGif(String path) {
        return "gif".equals(getExtension(path)) && getFileSize(path) > MAX_GIF_BYTES;
    }

    /** Deletes the files directly inside the folder. */
    public static void clearDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private static File cacheFile(String originalPath, String suffix) {
        String name = Md5Utils.md5Hex(originalPath) + (TextUtils.isEmpty(suffix) ? "" : "_" + suffix) + ".jpg";
        File dir = new File(FileUtils.getTempImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** The upload copy made earlier for the picture, or null. */
    public static File getCachedFile(String originalPath) {
        return getCachedFileWithSuffix(originalPath, null);
    }

    public static File getCachedFileWithSuffix(String originalPath, String suffix) {
        if (TextUtils.isEmpty(originalPath)) {
            return null;
        }
        File file = cacheFile(originalPath, suffix);
        return file.exists() && file.length() > 0 ? file : null;
    }

    public static File getCompressedBitmapFile(String path) {
        return getCompressedFile(path, DEFAULT_MAX_SIZE, false);
    }

    /**
     * Writes an upright JPEG copy of the picture whose longest side is at most maxSize px; a thumb
     * copy is kept apart under the size as suffix. Returns null when the picture cannot be read.
     */
    public static File getCompressedFile(String path, int maxSize, boolean thumb) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        File target = cacheFile(path, thumb ? String.valueOf(maxSize) : null);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(readPictureDegree(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            writeJpeg(result, target);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }

    /** Clockwise rotation (0, 90, 180 or 270) the picture's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Rewrites the picture upright, so it no longer depends on its EXIF rotation. */
    public static void rotatePictureFile(Activity activity, String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            writeJpeg(rotated, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rotated != bitmap) {
                rotated.recycle();
            }
            bitmap.recycle();
        }
    }

    // ---- palette ----

    /**
     * Takes the dominant colour of a small copy of the bitmap off the main thread and hands it,
     * with that copy, to the callback on the main thread.
     */
    public static void getDominantColor(Bitmap bitmap, final PaletteCallback callback) {
        if (!isValidBitmap(bitmap) || callback == null) {
            return;
        }
        int width = Math.min(100, bitmap.getWidth());
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        final Bitmap copy = scaled != bitmap ? scaled : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Palette.from(copy).generate(palette -> {
            int color = palette != null ? palette.getDominantColor(Color.GRAY) : Color.GRAY;
            callback.onColor(color, copy);
        });
    }

    public static void withPalette(Bitmap bitmap, PaletteCallback callback) {
        getDominantColor(bitmap, callback);
    }

    /** Gives the view the bitmap's dominant colour as background. */
    public static void setBackgroundFromPalette(Bitmap bitmap, final View view) {
        setPaletteBackgrounds(bitmap, view);
    }

    /** Gives each view the bitmap's dominant colour as background. */
    public static void setPaletteBackgrounds(Bitmap bitmap, final View... views) {
        getDominantColor(bitmap, (color, paletteBitmap) -> {
            for (View view : views) {
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
            if (isValidBitmap(paletteBitmap)) {
                paletteBitmap.recycle();
            }
        });
    }
}
