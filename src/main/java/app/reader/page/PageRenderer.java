package app.reader.page;

import android.os.Message;

import app.readtime.listener.ReadEventDispatcher;
import app.readtime.listener.ReadViewControl;

/**
 * 阅读页渲染接口
 */
public interface PageRenderer {

    /** 获取回调 */
    ReadEventDispatcher getCallBack();

    /** 获取当前序号 */
    int getCurrentSequence();

    /** 刷新 */
    void invalidatePage();

    /** 获取滑动序号 */
    int[] getSlideSequences();

    /** 绘制滑动 */
    void drawSlide(int pageMode, int seqY, short drawListPosition, String noteContent, int[] slidePos);

    /** 滑动至指定章节 */
    void onScrollTo(int seqY, int scrollY);

    /** 处理滑动消息 */
    void handleSlide(Message message);

    /** 获取当前滑动序号 */
    int resolveSequence(int yNow);

    /** 销毁 */
    void onDestroy();

    /** 刷新 */
    void refreshPage();

    /** 启动 */
    void startSlide();

    /** 结束 */
    void stopSlide();

    /** 发送消息 */
    void postMessage(Message message);

    /** 发送消息 */
    void sendMessage(Message message);

    /** 设置笔记内容 */
    void setNoteContent(String value);

    /** 设置滑动类型 */
    void setSlideType(int value);

    /** 设置自动滑动 */
    void setAutoSlide(boolean b);

    /** 设置位图提供者 */
    void setBitmapProvider(PageBitmapManager bitmapProvider);

    /** 设置是否可用 */
    void setEnabled(boolean value);

    /** 设置触摸观察者 */
    void setOnTouchObserver(ReadViewControl readPage);

    // 拖动下拉
    interface DragDownListener {
        void onDragStart();
        /**
         * The only drag-down callback that returns a result; the others return nothing.
         */
        boolean canDrag();
        void onDragProgress(boolean isTriggered, float offset);
        void onDragRelease(boolean isTriggered);
        void onDragEnd();
    }

    // 拖动退出
    interface DragExitListener {
        /**
         * The only drag-exit callback with a result. onDragProgress takes the horizontal offset
         * and onDragReleased the offset at release.
         */
        boolean isExitEnabled();
        void onDragStart();
        void onDragProgress(float deltaX);
        void onDragReleased(float deltaX);
    }
    /**
     * These setters attach the drag listeners; ListenerBinder's bind methods never call them.
     */
    void setDragDownListener(DragDownListener listener);
    void setDragExitListener(DragExitListener listener);

}
