/*
 * Process-wide record type, written by PropertyRecordPresenter and read by RecordContentPresenter.
 */
package app.elratec.property

object RecordTypeHolder {
    /**
    0 收入详情
    1 支出详情
     */
    var recordType = 1
}
