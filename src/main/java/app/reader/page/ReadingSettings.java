/*
 * Holds the reader's page settings in a lazily created singleton that loads theme, font size,
 * slide type and screen size from AppPrefs when constructed. Most setters update a field and write
 * it back to AppPrefs, while nightMode, backgroundColor and the padding fields live only in
 * memory. Layout mode 2 means double page; it decides which side gets the resolved background
 * value and whether getEffectiveBackground returns 0. getColorScheme rebuilds the theme from prefs
 * on each call, so getColorById picks up theme changes saved elsewhere.
 */
package app.reader.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.system.TelsaVoApp;

import app.reader.statusbar.RequestCodes;
import app.util4.AppPrefs;
import app.util4.DisplayUtils;
import app.util4.NotchUtils;

public class ReadingSettings {
    public static ReadingSettings instance;
    public ThemeResources themeColors;
    public int layoutMode = 1;
    public int backgroundColor = 0;
    public int paddingVertical;
    public int paddingHorizontal;
    public boolean nightMode = false;
    public int fontSize;

    public ReadingSettings() {
        initialize();
    }

    @NonNull
    public static synchronized ReadingSettings getInstance() {
        if (instance == null) {
            instance = new ReadingSettings();
        }
        return instance;
    }

    public void applyBrightness(int skinValue) {
        AppPrefs.setSkinBg(skinValue);
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        // In night mode the new mode stays in memory only, so the saved slide type is unchanged
        // and a later initialize restores the old one.
        if (!nightMode) {
            AppPrefs.setSlideType(mode);
        }
    }

    public void applyColorScheme(int scheme) {
        themeColors = ThemeResources.forMode(scheme);
        AppPrefs.setTheme(scheme);
        // The saved day/night flag follows the chosen theme, so picking a night theme saves night
        // mode as true.
        AppPrefs.setAppDayNightMode(themeColors.isNightMode());
    }

    public void setBackgroundColor(int bgColor) {
        this.backgroundColor = bgColor;
    }

    public void applyDisplayParams(int skinValue) {
        applyBrightness(skinValue);
        ThemeResources.applyTheme(skinValue);
    }

    @ColorInt
    public int getColorById(int id) {
        // Maps a scheme entry id to a resource id and then to a color; getColorScheme re-reads the
        // saved theme first.
        return TelsaVoApp.mApp.getResources().getColor(getColorScheme().get(id));
    }

    public int getLeftPadding(@Nullable Context ctx) {
        // Double page puts the resolved value on the left and 0 on the right; single page does the
        // reverse.
        return isDoublePage() ? resolveBackgroundColor(ctx) : 0;
    }

    public int getRightPadding(@Nullable Context ctx) {
        return isDoublePage() ? 0 : resolveBackgroundColor(ctx);
    }

    public int getFontSize() {
        return fontSize;
    }

    public void initialize() {
        themeColors = ThemeResources.forMode(AppPrefs.getTheme());
        fontSize = AppPrefs.getFontSize();
        // Saved sizes outside 10 to 50 are replaced by 20 and written back, so a stored 60 becomes
        // 20.
        if (fontSize < 10 || fontSize > 50) {
            setFontSize(20);
        }
        // Passes the saved skin value, not the font size, to the theme.
        ThemeResources.applyTheme(getDefaultFontSize());
        layoutMode = AppPrefs.getSlideType();
        paddingVertical = ScreenSize.getScreenHeight();
        paddingHorizontal = ScreenSize.getScreenWidth();
    }

    public int getAdjustedWidth(@NonNull Context ctx) {
        int width = getBaseWidth();
        if (AppPrefs.isLandscapeOrientation() && NotchUtils.hasNotchInActivity((Activity) ctx)) {
            // For example, a cached notch height of 80 and a base width of 60 give 80 + 20 = 100.
            width = NotchUtils.getCachedNotchHeight() + width / 3;
        }
        return width <= 0 ? getBaseWidth() : width;
    }

    public void resetMargin(int width) {
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public float getLineSpacing() {
        return AppPrefs.getReadLineSpaceSize();
    }

    public float getParagraphSpacing() {
        return AppPrefs.getReadParaSpaceSize();
    }

    public final int getFontSizeLevel() {
        // Maps the saved bounds padding to a level: 20 gives 20, 36 gives 32, and anything else
        // gives 24.
        float spacing = AppPrefs.getReadContentBoundsPadding();
        if (spacing == 20.0F) return 20;
        if (spacing == 36.0F) return 32;
        return 24;
    }

    public int getBaseWidth() {
        return DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, getFontSizeLevel());
    }

    public int getDefaultFontSize() {
        return AppPrefs.getSkinBg();
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    @Nullable
    public ThemeResources getColorScheme() {
        // A null theme triggers a full initialize, which also reapplies font size and screen
        // values; otherwise only the theme is rebuilt.
        if (themeColors == null) {
            initialize();
        } else {
            themeColors = ThemeResources.forMode(AppPrefs.getTheme());
        }
        return themeColors;
    }

    public int resolveBackgroundColor(@Nullable Context ctx) {
        // Zero means unset and yields a scaled default taken from the constant.
        return backgroundColor == 0 ? DisplayUtils.scaleIntToPx(ctx, RequestCodes.CODE_56) : backgroundColor;
    }

    public int getEffectiveBackground() {
        if (isDoublePage()) {
            return 0;
        }
        return resolveBackgroundColor(TelsaVoApp.mApp);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isDoublePage() {
        return 2 == layoutMode;
    }

    public void setFontSize(int size) {
        fontSize = size;
        AppPrefs.setFontSize(size);
    }

    public void setPaddingVertical(int padding) {
        paddingVertical = padding;
    }

    public void setPaddingHorizontal(int padding) {
        paddingHorizontal = padding;
    }

    public void setNightMode(boolean night) {
        nightMode = night;
    }

    public void applyBackground(View view) {
        if (themeColors != null && view != null) {
            // Entry 1 holds the resource id; in night mode it is always treated as a color.
            int bgColor = themeColors.get(1);
            if (themeColors.isNightMode()) {
                view.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, bgColor));
            } else {
                // Entry 0 tells whether entry 1 is a color (0) or a drawable (2).
                switch (themeColors.get(0)) {
                    case 0:
                        view.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, bgColor));
                        return;
                    // Values other than 0 and 2 leave the view untouched.
                    case 1:
                    default:
                        return;
                    case 2:
                        view.setBackground(ContextCompat.getDrawable(TelsaVoApp.mApp, bgColor));
                }
            }
        }
    }
}
