/*
 * Model contract for presenters that fetch a list of CPU samples.
 */
package app.performance.model;

import app.performance.cpu.CpuSample;

import java.util.List;

public interface RecordListSource extends DataSource2 {

    List<CpuSample> getRecords();

}
