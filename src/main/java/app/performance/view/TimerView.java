/*
 * View that displays a start time and count pushed by TimerPresenter.
 */
package app.performance.view;

public interface TimerView extends BaseView {

    void showTimer(long startTime, int count);

}
