/*
 * View that renders a list of CPU samples handed over by RecordListPresenter.
 */
package app.performance.view;

import app.performance.cpu.CpuSample;

import java.util.List;

public interface RecordListView extends BaseView {

    void showRecords(List<CpuSample> records);

}
