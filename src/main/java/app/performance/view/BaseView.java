package app.performance.view;

/**
 * 视图层 View（V）
 *
 *
 */
public interface BaseView {
}
