/*
 * Mutable holder for a floating window's pixel geometry: its size and top-left offset, a reference
 * size, a scaled size, the screen's right and bottom bounds, and the status bar height.
 * FloatWindowController.buildLayoutParams fills it, copies the size and offset into the window's
 * layout params, and hands the same object to the floating view. Every field is public and can
 * also be reached through a getter and a setter.
 */
package app.ui.floatwindow;

/**
 * 浮动布局参数类，用于封装浮动窗口的布局相关属性
 */
public class FloatLayoutParams {
    public int width;
    public int height;
    /**
     * Top-left offset in pixels. With START|TOP gravity it becomes the window's x and y.
     */
    public int posX;
    public int posY;
    /**
     * Reference size; buildLayoutParams sets it equal to the window size, 640 by 960.
     */
    public int refWidth;
    public int refHeight;

    /**
     * Derived in buildLayoutParams from the 960/640 ratio, which gives 640 wide by 426 high.
     */
    public int scaledWidth;
    public int scaledHeight;

    /**
     * rightEdge is the screen width plus a 15 dp gap, so it lies past the visible screen. bottom
     * is the content height.
     */
    public int rightEdge;
    public int bottom;
    public int statusBarHeight;

    public int getRefHeight() {
        return refHeight;
    }

    public int getRefWidth() {
        return refWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRightEdge() {
        return rightEdge;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getPosX() {
        return posX;
    }

    /**
     * 获取浮动视图的垂直位置（Y坐标）
     * @return 浮动视图的Y坐标值
     */
    public int getPosY() {
        return posY;
    }

    public void setRefHeight(int refHeight) {
        this.refHeight = refHeight;
    }

    public void setRefWidth(int refWidth) {
        this.refWidth = refWidth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRightEdge(int rightEdge) {
        this.rightEdge = rightEdge;
    }

    public void setScaledWidth(int scaledWidth) {
        this.scaledWidth = scaledWidth;
    }

    public void setScaledHeight(int scaledHeight) {
        this.scaledHeight = scaledHeight;
    }

    public void setScreenHeight(int screenHeight) {
    }

    public void setScreenWidth(int screenWidth) {
    }

    /**
     * 设置状态栏高度
     */
    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }


    /**
     * 宽度
     */
    public void setWidthValue(int width) {
        this.width = width;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }
}
