/*
 * Draws its bitmap drawable as a tilted 3D card instead of the normal image. Each draw scales the
 * bitmap to a 3:4 width-to-height shape at the view's height and builds a rotation matrix with a
 * Camera. It then centres the rotation on the bitmap's middle, shrinks the result to 75% and
 * paints it. The Paint, Matrix and Camera are created once in the constructor and reused by every
 * draw. A drawable that is not a BitmapDrawable draws nothing.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.log.ProgressLogger;

public class SpecialImageView extends AppCompatImageView {

    public Paint paint;
    public Matrix matrix;
    public Camera camera;

    public int pivotX;
    public int pivotY;

    public SpecialImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawingObjects();

    }

    public final void initDrawingObjects() {
        paint = new Paint();
        paint.setAntiAlias(true);

        matrix = new Matrix();
        camera = new Camera();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass drawing is never called, so only the transformed bitmap below appears.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        if (bm == null) {
            return;
        }

        // Width is height/4*3 in integer math, so a height of 200 gives 150; a new mutable copy is
        // made on every draw.
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, getHeight() / 4 * 3, getHeight(), false).copy(Bitmap.Config.ARGB_8888, true);

        // 图片旋转的轴坐标，这里设置中心点
        pivotX = bitmap.getWidth() >> 1;
        pivotY = bitmap.getHeight() >> 1;

        camera.save();
        // 绕Y轴旋转
        camera.rotateY(-16.8f);
        // 绕X轴旋转
        camera.rotateX(24.3f);
        // 绕Z轴旋转
        camera.rotateZ(-18.5f);

        // 坐标微调
        camera.translate(getWidth() / 4, getHeight() / 16, 0);

        // 将2D图片转换成3D图片
        camera.getMatrix(matrix);
        // The restore pairs with save, so the rotations do not pile up from one draw to the next.
        camera.restore();

        // 调整点不调整宽高的位置，居中显示，不然会有偏移
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);

        // 对matrix进行压缩
        matrix.postScale(0.75f, 0.75f);

        ProgressLogger.log("special_image_view : 图片高度 ： " + bitmap.getHeight());
        ProgressLogger.log("special_image_view : 控件高度 ： " + getHeight());
        // This ratio is only logged and plays no part in the drawing.
        ProgressLogger.log("special_image_view : 比例" + (getHeight() / 1.2f / bitmap.getHeight()));
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
