// Stand-in for SmartTable's com.bin.david.form.data.format.IFormat (bin.david SmartTable): a cell value as text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
