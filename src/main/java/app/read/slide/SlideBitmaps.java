/*
 * Holds the pair of full-view bitmaps that the page-turn views draw into, and builds the page-turn
 * view itself. createSlideView picks a SlideView subclass from a type code and hands it this
 * object through setBitmaps. It recycles the bitmaps when the type change enters or leaves type 2.
 * Bitmaps are sized from slideView, so createSlideView must run before any create, ensure or reset
 * call. saveBitmapsToCache moves the two strong bitmaps into soft references, and ensureBitmaps
 * later takes them back from those references or allocates new ones.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;

import com.telsavo.reader.ui.read.NewSlideView;

import app.util4.ClickUtils;

import java.lang.ref.SoftReference;

public class SlideBitmaps {
    /**
     * Two bytes per pixel: a 1080 x 1920 view costs 4,147,200 bytes per bitmap, half of what
     * ARGB_8888 would need.
     */
    public final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;

    public Bitmap currentBitmap; // 当前展示的bitmap
    public Bitmap nextBitmap; //将要展示的bitmap
    /**
     * Soft copies filled by saveBitmapsToCache, so the collector may reclaim the pixels while the
     * strong fields are null.
     */
    public SoftReference<Bitmap> currentBitmapRef;
    public SoftReference<Bitmap> nextBitmapRef;
    public SlideView slideView;
    public NewSlideView view;
    public int type;

    public SlideBitmaps(NewSlideView rd) {
        view = rd;
    }

    /**
     * Allocates a bitmap matching slideView's current size. Any Throwable, including
     * OutOfMemoryError or the error for a zero width or height, is printed and leaves the previous
     * field value in place.
     */
    public final void createCurrentBitmap() {
        try {
            currentBitmap = Bitmap.createBitmap(slideView.getWidth(), slideView.getHeight(), bitmapConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void createNextBitmap() {
        try {
            nextBitmap = Bitmap.createBitmap(slideView.getWidth(), slideView.getHeight(), bitmapConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases both cached references first, then the live bitmaps, and nulls the fields so later
     * calls allocate anew.
     */
    public void recycle2() {
        recycleCurrentRef();
        recycleNextRef();
        if (ClickUtils.isBitmapValid(currentBitmap)) {
            currentBitmap.recycle();
        }
        if (ClickUtils.isBitmapValid(nextBitmap)) {
            nextBitmap.recycle();
        }
        currentBitmap = null;
        nextBitmap = null;
    }

    /**
     * Recycles the softly held bitmap only when the reference passes the validity check; otherwise
     * the reference is kept as it is.
     */
    public void recycleCurrentRef() {
        if (ClickUtils.isReferenceValid(currentBitmapRef)) {
            currentBitmapRef.get().recycle();
            currentBitmapRef = null;
        }
    }

    public void recycleNextRef() {
        if (ClickUtils.isReferenceValid(nextBitmapRef)) {
            nextBitmapRef.get().recycle();
            nextBitmapRef = null;
        }
    }

    /**
     * Allocates lazily, and may still return null or the old bitmap if allocation fails.
     */
    public Bitmap getCurrentBitmapOrCreate() {
        if (!ClickUtils.isBitmapValid(currentBitmap)) {
            createCurrentBitmap();
        }
        return currentBitmap;
    }

    /**
     * Types 0 and 4 share ReadPageSlider and type 3 uses CurlPageTurner, keeping an existing view
     * of the right class. Type 2 always gets a new SlidePageView. A replaced view gets refreshPage
     * first, and other type values leave slideView unchanged.
     */
    public SlideView createSlideView(int type, Context context) {
        switch (type) {
            case 0:
            case 4: {
                if (slideView instanceof ReadPageSlider) {
                } else {
                    if (slideView != null) {
                        slideView.refreshPage();
                    }
                    slideView = new ReadPageSlider(context, view);
                }
                break;
            }
            case 2: {
                if (slideView != null) {
                    slideView.refreshPage();
                }
                slideView = new SlidePageView(context, view);
                break;
            }
            case 3: {
                if (slideView instanceof CurlPageTurner) {

                } else {
                    if (slideView != null) {
                        slideView.refreshPage();
                    }
                    slideView = new CurlPageTurner(context, view);
                }
                break;
            }
        }
        // Binding and recycling come before the type is stored, because recycleOnTypeChange
        // compares the new type with the old one.
        slideView.setBitmaps(this);
        recycleOnTypeChange(type);
        this.type = type;
        return slideView;
    }

    /**
     * When the reference fails the check, it is rebuilt around the current strong bitmap, which
     * may itself be null.
     */
    public Bitmap getCachedCurrent() {
        if (!ClickUtils.isReferenceValid(currentBitmapRef)) {
            currentBitmapRef = new SoftReference<>(currentBitmap);
        }
        return currentBitmapRef.get();
    }

    public Bitmap getCachedNext() {
        if (!ClickUtils.isReferenceValid(nextBitmapRef)) {
            nextBitmapRef = new SoftReference<>(nextBitmap);
        }
        return nextBitmapRef.get();
    }

    /**
     * Switching into or out of type 2 drops all bitmaps. For example, 0 to 2 or 2 to 3 recycles
     * them, while 0 to 3 or a repeat of the same type keeps them.
     */
    public final void recycleOnTypeChange(int newType) {
        if (type == newType) {
            return;
        }
        if (newType == 2) {
            if (slideView != null) {
                recycle2();
            }
        } else {
            if (type == 2) {
                recycle2();
            }
        }
    }

    /**
     * For each bitmap, a valid strong one wins, then the soft cache, and only then a new
     * allocation.
     */
    public void ensureBitmaps() {
        if (!ClickUtils.isBitmapValid(currentBitmap)) {
            if (ClickUtils.isReferenceValid(currentBitmapRef)) {
                currentBitmap = getCachedCurrent();
            } else {
                createCurrentBitmap();
            }
        }
        if (!ClickUtils.isBitmapValid(nextBitmap)) {
            if (ClickUtils.isReferenceValid(nextBitmapRef)) {
                nextBitmap = getCachedNext();
            } else {
                if (!ClickUtils.isBitmapValid(nextBitmap)) {
                    createNextBitmap();
                }
            }
        }
    }

    /**
     * The strong fields become null here, so ensureBitmaps must run before the bitmaps are drawn
     * again.
     */
    public void saveBitmapsToCache() {
        currentBitmapRef = new SoftReference<>(currentBitmap);
        nextBitmapRef = new SoftReference<>(nextBitmap);
        currentBitmap = null;
        nextBitmap = null;
    }

    /**
     * Recycles everything and allocates a new pair at the current view size.
     */
    public void resetBitmaps() {
        recycle2();
        createCurrentBitmap();
        createNextBitmap();
    }
}
