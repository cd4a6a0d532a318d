/*
 * Receives a theme table in the same integer-keyed SparseIntArray form that
 * ReaderThemeApplier.applyTheme takes.
 */
package app.reader.chapterpanel;

import android.util.SparseIntArray;

public interface ThemeChangeListener {
    void onThemeChanged(SparseIntArray themeValues);
}
