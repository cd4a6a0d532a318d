/*
 * One row of collected_program, made from a ProgramInfoBean by castObjToCollectedProgram and keyed
 * by fmRadioId, so DatabaseHelper's createOrUpdate replaces an earlier row for the same programme.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavo.reader.net.response.ProgramInfoBean;

/**
 * 本地收藏(关注)的节目。
 */
@DatabaseTable(tableName = "collected_program")
public class CollectedProgram {

    /**
     * Primary key; deleteCollectedProgram and isProgramCollected look rows up by it.
     */
    @DatabaseField(id = true)
    private long fmRadioId;
    @DatabaseField
    private String radioName;
    @DatabaseField
    private String compereName;
    @DatabaseField
    private String coverThumb;
    @DatabaseField
    private long collectTime;

    /**
     * info must be non-null; its getters are called without a check.
     */
    public static CollectedProgram castObjToCollectedProgram(ProgramInfoBean info) {
        CollectedProgram program = new CollectedProgram();
        program.fmRadioId = info.getFmRadioId();
        program.radioName = info.getRadioName();
        program.compereName = info.getCompereName();
        program.coverThumb = info.getCoverThumb();
        // Set at conversion time in milliseconds since the epoch, not taken from the bean.
        program.collectTime = System.currentTimeMillis();
        return program;
    }

    public long getFmRadioId() {
        return fmRadioId;
    }
}
