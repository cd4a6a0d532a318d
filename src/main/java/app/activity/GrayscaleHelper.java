/*
 * Renders a view in gray by drawing it through a zero-saturation color filter on a hardware layer,
 * but only while the gray preference equals 1.
 */
package app.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import app.util4.AppPrefs;

/**
 * 视图灰度化辅助类。灰度化是一个应用到图层的内容。
 */
public class GrayscaleHelper {
    /**
     * 可设置一个视图实现灰度化。
     * <p>如果灰度设置未开启，本方法不做任何事情。</p>
     */
    public static void applyGrayscale(View v) {
        if (AppPrefs.getIsGray() == 1) {
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            // The layer paint filters everything the view draws, including its children.
            v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
