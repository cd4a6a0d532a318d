// Stand-in for SmartTable's com.bin.david.form.listener.OnColumnClickListener: a click on a column title.
package com.bin.david.form.listener;

import com.bin.david.form.data.column.ColumnInfo;

public interface OnColumnClickListener {
    void onClick(ColumnInfo columnInfo);
}
