/*
 * Paints the reading page background from the current color scheme: a solid color, one image
 * scaled to fit the canvas, or an unscaled image repeated as tiles. drawBackground picks the mode
 * from the scheme's first entry. When the cached image no longer matches the scheme's resource or
 * the canvas size, it calls loadBitmap. The cached bitmap is held through a soft reference, so the
 * VM may clear it between draws. releaseBitmap recycles it on demand.
 */
package app.reader.chapterbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.reader.page.ReadingSettings;
import app.reader.page.ScreenSize;
import app.reader.page.ThemeResources;
import app.util.unicode.Logger;
import app.util4.ClickUtils;

import java.lang.ref.SoftReference;

public class BackgroundDrawer {

    public Context context;
    public Paint paint;
    /**
     * Resource id the cached bitmap was built from; drawBackground compares it with the scheme's
     * entry 1 to decide whether to rebuild.
     */
    public int bitmapResId;
    /**
     * Soft reference, so the garbage collector may clear the cached bitmap at any time; each read
     * checks it through ClickUtils.isRefUsable first.
     */
    public SoftReference<Bitmap> bitmapRef;

    public BackgroundDrawer(Context context) {
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 创建当前需要显示的背景
     */
    public final void loadBitmap(ThemeResources themeResources, Canvas canvas) {
        Bitmap bitmap = null;
        try {
            // Entry 1 of the scheme is the drawable resource to decode.
            bitmap = BitmapFactory.decodeResource(context.getResources(), themeResources.get(1));
            if (ClickUtils.isBitmapUsable(bitmap)) {
                // Scaled to the exact canvas size, so drawBackground can draw it at 0,0 and detect
                // a resize by comparing width and height.
                bitmapRef = new SoftReference<>(
                        Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false));
                // createScaledBitmap can return the source itself when no scaling is needed, and
                // recycling it would destroy the cached copy, so only a distinct source is
                // recycled.
                if (bitmap != bitmapRef.get()) {
                    bitmap.recycle();
                }
                // Recorded only after a usable decode, so a failed decode keeps the old key and
                // the next draw tries again.
                bitmapResId = themeResources.get(1);
            }
        } catch (Error e) {
            // Error covers OutOfMemoryError from decoding or scaling; a GC is requested and
            // bitmapRef is left as it was.
            System.gc();
            e.printStackTrace();
        }
        Logger.logErrorChunked(" ReadBgDrawer ", " ReadBgDrawer createBgBitmap");
    }

    /**
     * 背景绘制
     */
    public synchronized void drawBackground(Canvas canvas) {
        //主题数据
        ThemeResources themeData = ReadingSettings.getInstance().getColorScheme();
        // With no color scheme nothing is drawn and the canvas keeps its previous contents.
        if (themeData == null)
            return;
        //颜色类型
        if (themeData.get(0) == 0) {
            // Mode 0: entry 1 is a color resource that fills the whole canvas.
            canvas.drawColor(context.getResources().getColor(themeData.get(1)));
        } else {
            if (themeData.get(0) == 2) {
                // Mode 2 rebuilds when the resource changed, the reference was cleared, or the
                // canvas size differs from the cached bitmap. For example, a cached 1080x1920
                // image on a 1920x1080 canvas after rotation triggers loadBitmap. The usability
                // check comes first, so the size checks only call get() on a live reference.
                if (bitmapResId != themeData.get(1) || !ClickUtils.isRefUsable(bitmapRef)
                        || canvas.getWidth() != bitmapRef.get().getWidth()
                        || canvas.getHeight() != bitmapRef.get().getHeight()
                ) {
                    loadBitmap(themeData, canvas);
                }
                if (ClickUtils.isRefUsable(bitmapRef)) {
                    canvas.drawBitmap(bitmapRef.get(), 0, 0, paint);
                } else {
                    // The reference can still be empty if the first load failed or was cleared at
                    // once; one more load is tried, and if that also fails the frame has no
                    // background.
                    loadBitmap(themeData, canvas);
                    if (ClickUtils.isRefUsable(bitmapRef)) {
                        canvas.drawBitmap(bitmapRef.get(), 0, 0, paint);
                    }
                }
            } else {
                // Any other mode tiles the image at its decoded size.
                Bitmap bitmap = null;
                if (bitmapResId != themeData.get(1) || !ClickUtils.isRefUsable(bitmapRef)) {
                    if (ClickUtils.isRefUsable(bitmapRef)) {
                        // The old bitmap is recycled before it is replaced, so its pixel memory is
                        // freed at once.
                        bitmapRef.get().recycle();
                        bitmapRef = null;
                    }
                    bitmap = BitmapFactory.decodeResource(context.getResources(), themeData.get(1));
                    bitmapRef = new SoftReference<>(bitmap);
                    //缓存键中加入画布高度
                    bitmapResId = themeData.get(1) + canvas.getHeight();
                }
                if (bitmap == null)
                    return;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Tiles step by the bitmap's own size across the ScreenSize dimensions. For
                // example, a 300 px wide tile on a 1080 px screen is drawn at x = 0, 300, 600 and
                // 900. A screen size of 0 or less collapses that axis to one tile at 0.
                if (ScreenSize.getScreenWidth() > 0) {
                    for (int x = 0; x < ScreenSize.getScreenWidth(); x += bitmapWidth) {
                        if (ScreenSize.getScreenHeight() > 0) {
                            for (int y = 0; y < ScreenSize.getScreenHeight(); y += bitmapHeight) {
                                canvas.drawBitmap(bitmap, x, y, paint);
                            }
                        } else {
                            canvas.drawBitmap(bitmap, x, 0, paint);
                        }
                    }
                } else {
                    if (ScreenSize.getScreenHeight() > 0) {
                        for (int y = 0; y < ScreenSize.getScreenHeight(); y += bitmapHeight) {
                            canvas.drawBitmap(bitmap, 0, y, paint);
                        }
                    } else {
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                    }
                }
            }
        }
    }

    /**
     * 释放当前位图
     */
    public void releaseBitmap() {
        Logger.logErrorChunked("ReadBgDrawer", "ReadBgDrawer freeBitmap");
        // Recycles the bitmap and drops the reference, so the next draw reloads it; a reference
        // that is already cleared is left alone.
        if (ClickUtils.isRefUsable(bitmapRef)) {
            bitmapRef.get().recycle();
            bitmapRef = null;
        }
    }
}
