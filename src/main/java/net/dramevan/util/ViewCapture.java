package net.dramevan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 将View转换成Bitmap
 */

public final class ViewCapture {

    /**
     * 获取制定View的截图，不管这个View是否处于显示状态，父容器大小是否定义好
     *
     * @param view        View is the view which you want to capture
     * @param parentWidth <p/>
     *                    需要父容器指定宽度来获得正确的截图，如果是Listview等需要滑动的控件，此值设定为真实宽度 如果是scrollview，此值设定为ScrollView的宽度
     * @param parentHeight 父容器指定的高度
     */
    public static Bitmap captureView(final View view, final int parentWidth, final int parentHeight) {
        //将需要外层容器进行重新布局measure自己
        view.layout(0, 0, parentWidth, parentHeight);
        //在这里对我们的view进行的测量，宽度为指定的宽度大小记为parentWidth,父容器不关心子View的高度，让子View自己决定自己的高度
        view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.UNSPECIFIED));
        // 指定根View的大小和位置
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 开启cache
        view.setDrawingCacheEnabled(true);
        // set cache quality 设置cache的质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Background for the drawing cache. The bitmap itself is filled white in
        // createBitmapFromView.
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // parentHeight only bounds the first layout. Measuring with an unspecified height lets the
        // captured height follow the content.
        Bitmap bitmap = createBitmapFromView(view);
        // Frees the cache enabled above.
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 从指定的view 配合父容器的设置，获取全屏的截图
     *
     * @param activity 当前所在Activity
     * @param view     当前的View必须是Activity上面的View
     */
    public static Bitmap captureViewFullScreen(final Activity activity, final View view) {
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The full display size in pixels becomes the parent size.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return captureView(view, width, height);
    }

    /**
     * For LinearLayout, RelativeLayout and CoordinatorLayout the height is the view's own height,
     * extended to the lowest bottom edge of a direct child if one reaches further. Other
     * views use their own height. A width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap createBitmapFromView(final View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (view instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                h = Math.max(h, ((LinearLayout) view).getChildAt(i).getBottom());
            }
        } else if (view instanceof RelativeLayout) {
            for (int i = 0; i < ((RelativeLayout) view).getChildCount(); i++) {
                h = Math.max(h, ((RelativeLayout) view).getChildAt(i).getBottom());
            }
        } else if (view instanceof CoordinatorLayout) {
            for (int i = 0; i < ((CoordinatorLayout) view).getChildCount(); i++) {
                h = Math.max(h, ((CoordinatorLayout) view).getChildAt(i).getBottom());
            }
        } else {
            h = view.getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Lays the view out again at the bitmap size so it draws within it.
        view.layout(0, 0, w, h);
        view.draw(canvas);
        return bitmap;
    }
}
