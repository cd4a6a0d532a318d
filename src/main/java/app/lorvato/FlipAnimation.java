/*
 * Spins a view one full turn about its vertical axis over 700 ms at constant speed. initialize
 * records the view's centre and sets the timing, and then each frame turns the camera and writes
 * the result into the frame's matrix.
 */
package app.lorvato;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 封装动画的类
 * */
public class FlipAnimation extends Animation {

    public int centerX,centerY;
    public Camera camera = new Camera();

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix  = t.getMatrix();
        camera.save();
        // At interpolatedTime 0.5 the view is turned 180 degrees.
        camera.rotateY(360f * interpolatedTime);
        camera.getMatrix(matrix);
        //设置翻转中心
        matrix.preTranslate(-centerX,-centerY);
        // Together with the preTranslate, this moves the pivot from the top-left corner to the
        // centre.
        matrix.postTranslate(centerX,centerY);
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setDuration(700);
        setInterpolator(new LinearInterpolator());
    }
}
