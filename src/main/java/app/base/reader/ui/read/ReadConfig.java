package app.base.reader.ui.read;

import app.reader.page.ReadingSettings;

/**
 * Reading state shared by the reader panels.
 */
public class ReadConfig {

    private static ReadConfig instance;

    private boolean autoReading;

    public static synchronized ReadConfig getInstance() {
        if (instance == null) {
            instance = new ReadConfig();
        }
        return instance;
    }

    public void setAutoReading(boolean autoReading) {
        this.autoReading = autoReading;
    }

    /**
     * The selected background theme (2, 3, 5, 6 or 8), the value the color buttons store.
     */
    public int getThemeIndex() {
        return ReadingSettings.getInstance().getDefaultFontSize();
    }
}
