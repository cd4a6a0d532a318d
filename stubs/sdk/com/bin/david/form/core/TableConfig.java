// Stand-in for SmartTable's com.bin.david.form.core.TableConfig (bin.david SmartTable): what is shown and how
// cells are painted.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;

public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    /**
     * This stub's SmartTable paints with its own paints, so this one only reaches IDrawFormat code
     * through the config, unlike the library, whose table draws with it.
     */
    public Paint getPaint() {
        return paint;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }

    public BaseCellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }
}
