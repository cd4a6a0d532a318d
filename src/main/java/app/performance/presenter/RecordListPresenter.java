/*
 * Pulls CPU samples from its model, which defaults to DefaultRecordSource, and pushes them to the
 * attached view.
 */
package app.performance.presenter;

import app.performance.cpu.CpuSample;
import app.performance.model.DefaultRecordSource;
import app.performance.model.RecordListSource;
import app.performance.view.RecordListView;

import java.util.List;

public class RecordListPresenter<T extends RecordListView> extends BasePresenter<T, RecordListSource> {

    public RecordListPresenter() {
        this(new DefaultRecordSource());
    }

    public RecordListPresenter(RecordListSource model) {
        super(model);
    }

    public void loadRecords() {
        List<CpuSample> records = getModel().getRecords();
        // A null or empty list is dropped before the view is looked up, so the view is never asked
        // to show an empty list.
        if (isEmptyList(records)) {
            return;
        }

        T view = getView();
        if (view == null) {
            return;
        }

        view.showRecords(records);
    }

    public final boolean isEmptyList(List<CpuSample> records) {
        return records == null || records.isEmpty();
    }

}
