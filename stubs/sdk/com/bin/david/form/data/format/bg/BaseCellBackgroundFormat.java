// Stand-in for SmartTable's com.bin.david.form.data.format.bg.BaseCellBackgroundFormat: a cell background
// colour (0 = none).
package com.bin.david.form.data.format.bg;

public abstract class BaseCellBackgroundFormat<T> {
    public abstract int getBackGroundColor(T t);
}
