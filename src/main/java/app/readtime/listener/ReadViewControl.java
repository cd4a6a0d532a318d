/*
 * Contract a reader view implements so callers can hide, clear, measure, offset, select and redraw
 * pages by position. Callers can also query each page's loaded and visible state and run or show
 * menu actions given as ReadAction values.
 */
package app.readtime.listener;

public interface ReadViewControl {
    /**
     * 隐藏指定页面视图
     *
     * @param page 页码位置
     */
    void hidePage(int page);

    /**
     * 清空视图
     */
    void clearPages();

    /**
     * 获取指定页面渲染的高度
     *
     * @param page 页码位置
     */
    int getPageHeight(int page);

    /**
     * 更新页面视图(重新绘制)
     */
    void refreshView();

    /**
     * 选中指定位置的视图
     * @param position 位置
     */
    void selectPage(int position);

    /**
     * 执行动作
     */
    void  runAction(int position,ReadAction action,Object value);

    boolean isPageReady(int position);

    /**
     * 设置视图的top位置
     * @param page 页码位置
     */
    void setPageOffset(int page,int offset);

    /**
     * 视图是否完全打开了
     */
    boolean isPageLoaded(int page);

    /**
     * 指定位置的view是不是正在显示
     */
    boolean isPageVisible(int progress);

    /**
     * 指定可显示的功能菜单
     */
    void showAction(int position,ReadAction action);

    /**
     * 当前菜单是否已经显示
     */
    boolean isMenuShowing();

    void setPageFlags(int progress,boolean shouldClip,boolean clipChildren);

    /**
     * 设置阅读进度
     */
    void setPageProgress(int position, int progress);

    /**
     * Values passed to runAction and showAction to say which action a page should perform or
     * display.
     */
    enum ReadAction {
        CENTER,
        CUSTOM_COMMENT,
        TO_SHARE,
        SECTION_COMMENT,
        /** 无需任何特殊操作 */
        NONE,
        AUTOREAD_START,
        AUTOREAD_PAUSE,
        AUTOREAD_EXIT,
        TO_ROLE
    }
}
