// Stand-in for SmartTable's com.bin.david.form.data.column.ColumnInfo: the column a title click was on.
package com.bin.david.form.data.column;

public class ColumnInfo {
    public Column column;
    public String value;

    public ColumnInfo(Column column) {
        this.column = column;
        this.value = column.getColumnName();
    }
}
