/*
 * Wraps a ShapeDrawable together with an x and y offset. Size queries and resizing go straight to
 * the drawable's Shape, and preparePaint is an empty hook that subclasses can override to adjust
 * the Paint.
 */
package app.tablayout.shape;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeDrawableHolder {

    //要绘制的形状的drawable
    public ShapeDrawable shapeDrawable;

    //形状的偏移量
    public float offsetX = 0;
    public float offsetY = 0;

    public ShapeDrawableHolder(ShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    /**
     * Does nothing here, so the Paint is left unchanged.
     */
    public void preparePaint(Paint paint) {

    }

    /**
     * Width and height come from the Shape, so a ShapeDrawable with no Shape set throws
     * NullPointerException here.
     */
    public float getShapeWidth() {
        return shapeDrawable.getShape().getWidth();
    }

    public float getShapeHeight() {
        return shapeDrawable.getShape().getHeight();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public ShapeDrawable getShapeDrawable() {
        return shapeDrawable;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Resizes the Shape itself, so getShapeWidth and getShapeHeight then report the new size.
     */
    public void resizeShape(float shapeWidth,float shapeHeight){
        shapeDrawable.getShape().resize(shapeWidth,shapeHeight);
    }
}
