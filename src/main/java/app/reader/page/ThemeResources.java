/*
 * Maps integer keys to stored int values for each display mode, using one SparseIntArray per mode;
 * the static block fills a mode 0 entry (isDayMode) and a mode 1 entry (isNightMode). The resolve
 * methods pick a value from a style number: styles 5, 6, 3 and 8 have their own values and every
 * other style gets the default. Methods that take a theme return one fixed value when it is in
 * mode 1. applyTheme rewrites the mode 0 entry in place from these methods, and forMode chooses
 * which entry a page style uses.
 */
package app.reader.page;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class ThemeResources extends SparseIntArray {

    public final int mode;

    public static final int KEY_STYLE = 0;
    public static final int KEY_PAGE_BACKGROUND = 1;
    public static final int KEY_PAGE_SITE = 15;
    public static final int KEY_HINT_SITE = 16;

    public static final int KEY_MENU_SITE = 13;
    public static final int KEY_PAGE_SITE2 = 51;
    public static final int KEY_HINT_SITE2 = 6;
    public static final int KEY_ICON_BACKGROUND = 7;
    public static final int KEY_ICON_DRAWABLE = 8;
    public static final int KEY_PAGE_LINE = 10;
    public static final int KEY_SECONDARY_COLOR = 14;

    /**
     * Shared, mutable registry keyed by mode; applyTheme changes the entry under 0 in place, so
     * anyone holding that entry sees the change.
     */
    public static final SparseArray<ThemeResources> themes = new SparseArray<>();

    static {

        // Except for KEY_PAGE_SITE2 and KEY_HINT_SITE2, these match what applyTheme writes for a
        // default style. KEY_SECONDARY_COLOR is set only here, since applyTheme does not write it.
        ThemeResources day = new ThemeResources(0);
        day.put(KEY_STYLE, 0);
        day.put(KEY_PAGE_BACKGROUND, 2131100313);
        day.put(KEY_MENU_SITE, 2131100282);
        day.put(KEY_PAGE_SITE2, 2131100279);
        day.put(KEY_HINT_SITE2, 2131100275);

        day.put(KEY_ICON_BACKGROUND, 2131100263);
        day.put(KEY_ICON_DRAWABLE, 2131232418);
        day.put(KEY_PAGE_LINE, 2131100320);
        day.put(KEY_SECONDARY_COLOR, 2131099783);
        day.put(KEY_PAGE_SITE, 2131100320);
        day.put(KEY_HINT_SITE, 2131100473);
        themes.put(0, day);

        // applyTheme does not write this mode 1 entry; its values equal the fixed mode 1 results
        // of the matching resolve methods.
        ThemeResources night = new ThemeResources(1);
        night.put(KEY_STYLE, 0);
        night.put(KEY_PAGE_BACKGROUND, 2131100317);
        night.put(KEY_MENU_SITE, 2131100284);
        night.put(KEY_PAGE_SITE2, 2131100327);
        night.put(KEY_HINT_SITE2, 2131100327);

        night.put(KEY_ICON_BACKGROUND, 2131100265);
        night.put(KEY_ICON_DRAWABLE, 2131232422);
        night.put(KEY_PAGE_LINE, 2131100321);
        night.put(KEY_SECONDARY_COLOR, 2131100389);
        night.put(KEY_PAGE_SITE, 2131100321);
        night.put(KEY_HINT_SITE, 2131100516);
        themes.put(1, night);
    }

    public ThemeResources(int mode) { this.mode = mode; }
    public boolean isDayMode()      { return mode == 0; }
    public boolean isNightMode()    { return mode == 1; }

    public static SparseArray<ThemeResources> getThemes() {
        return themes;
    }

    /**
     * In mode 1 one value is returned whatever the style. Otherwise style 5, 6, 3 or 8 selects its
     * own value, and any other style, such as 0 or 7, gets the default.
     */
    public static int resolveBackgroundRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131100321;
        switch (defaultStyle) {
            case 5: return 2131100513;
            case 6: return 2131100470;
            case 3: return 2131100492;
            case 8: return 2131100534;
            default: return 2131100320;
        }
    }

    /**
     * Shares its style 5, 6, 3 and 8 values with resolveBackgroundRes; only the default and the
     * mode 1 value differ.
     */
    public static int resolveTextColorRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131100516;
        switch (defaultStyle) {
            case 5: return 2131100513;
            case 6: return 2131100470;
            case 3: return 2131100492;
            case 8: return 2131100534;
            default: return 2131100473;
        }
    }

    public static int resolveDrawableRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131232422;
        switch (defaultStyle) {
            case 5: return 2131232420;
            case 6: return 2131232417;
            case 3: return 2131232419;
            case 8: return 2131232421;
            default: return 2131232418;
        }
    }

    public static int resolveIconRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131100265;
        switch (defaultStyle) {
            case 5: return 2131100499;
            case 6: return 2131100458;
            case 3: return 2131100480;
            case 8: return 2131100522;
            default: return 2131100263;
        }
    }

    /**
     * Takes no theme, so the result depends on the style alone; applyTheme stores it under
     * KEY_PAGE_BACKGROUND.
     */
    public static int resolveTextRes(int defaultStyle) {
        switch (defaultStyle) {
            case 5: return 2131232514;
            case 6: return 2131100312;
            case 3: return 2131100314;
            case 8: return 2131100315;
            default: return 2131100313;
        }
    }

    /**
     * Also independent of the theme; applyTheme stores it under KEY_MENU_SITE.
     */
    public static int resolveTitleRes(int defaultStyle) {
        switch (defaultStyle) {
            case 5: return 2131100286;
            case 6: return 2131100281;
            case 3: return 2131100283;
            case 8: return 2131100285;
            default: return 2131100282;
        }
    }

    public static int resolveDividerColorRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131100321;
        switch (defaultStyle) {
            case 5: return 2131100512;
            case 6: return 2131100469;
            case 3: return 2131100491;
            case 8: return 2131100533;
            default: return 2131100320;
        }
    }

    /**
     * Same style 5, 6, 3 and 8 values as resolveIconRes; only the default and the mode 1 value
     * differ.
     */
    public static int resolveHintColorRes(ThemeResources theme, int defaultStyle) {
        if (theme.isNightMode()) return 2131100327;
        switch (defaultStyle) {
            case 5: return 2131100499;
            case 6: return 2131100458;
            case 3: return 2131100480;
            case 8: return 2131100522;
            default: return 2131100325;
        }
    }

    public static ThemeResources forMode(int pageStyle) {
        // Only values strictly between 0 and the number of registered modes select their own
        // entry. With the two entries from the static block, 1 gives mode 1, while 0, negative
        // values, or 2 and above give mode 0.
        return (pageStyle > 0 && pageStyle < themes.size()) ? themes.get(pageStyle) : themes.get(0);
    }

    public static void applyTheme(int defaultStyle) {
        // Overwrites the mode 0 entry for the given style and leaves mode 1 alone. As built in the
        // static block, that entry has mode 0, so the resolvers that take a theme follow their
        // style branch here.
        ThemeResources t = themes.get(0);
        t.put(KEY_PAGE_BACKGROUND, resolveTextRes(defaultStyle));
        t.put(KEY_MENU_SITE, resolveTitleRes(defaultStyle));

        t.put(KEY_ICON_BACKGROUND, resolveIconRes(t, defaultStyle));
        t.put(KEY_ICON_DRAWABLE, resolveDrawableRes(t, defaultStyle));
        int color = resolveDividerColorRes(t, defaultStyle);
        // KEY_PAGE_SITE2 and KEY_HINT_SITE2 both receive this same hint value.
        int color2 = resolveHintColorRes(t, defaultStyle);
        t.put(KEY_PAGE_LINE, color);
        t.put(KEY_PAGE_SITE2, color2);
        t.put(KEY_HINT_SITE2, color2);
        t.put(KEY_PAGE_SITE, resolveBackgroundRes(t, defaultStyle));
        t.put(KEY_HINT_SITE, resolveTextColorRes(t, defaultStyle));
        // Only style 5 sets KEY_STYLE to 2; every other style resets it to 0.
        if(defaultStyle == 5){
            t.put(KEY_STYLE, 2);
        } else {
            t.put(KEY_STYLE, 0);
        }
    }
}
