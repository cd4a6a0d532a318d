/*
 * Applies a theme to a reader panel's views and list adapters from a SparseIntArray whose integer
 * keys map to color and drawable resource ids. applyTheme stores the array in m_themeValues, then
 * runs the title bar, main views, text views, top bar, footer and bottom bar steps in turn, and
 * each step reads its keys from that stored array. The top bar step ends by re-theming the chapter
 * adapter, the footer step the bookmark adapter and the bottom bar step the note adapter, and each
 * adapter is then told to redraw with notifyDataSetChanged. Colors are resolved through the
 * application context TelsaVoApp.mApp, and the shared setViews and setTextViews helpers skip null
 * views.
 */
package app.reader.chapterpanel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.view.SlidingIndicatorBar;

import app.reader.chapterpanel.adapter.BookmarkAdapter;
import app.reader.chapterpanel.adapter.CatalogNoteAdapter;
import app.reader.chapterpanel.adapter.ChapterListAdapter;
import app.theme.ThemeColors;
import app.util4.AppPrefs;

public class ReaderThemeApplier {

    // 视图聚合类
    public static class ViewRefs {
        /**
         * root, headerBar, footerBar, bottomBar, fifthLabel and backgroundImage are dereferenced
         * without null checks during applyTheme, so they must be set; the three adapters and the
         * other labels may be null and are then skipped.
         */
        public View root;
        public ChapterListAdapter chapterAdapter;
        public BookmarkAdapter listAdapter;
        public CatalogNoteAdapter bottomAdapter;
        public TextView firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel;
        public View headerBar, footerBar, bottomBar;
        public TextView indicatorLabel;
        public ImageView backgroundImage;

        /**
         * Only stores references; nothing is looked up or themed here.
         */
        public ViewRefs(View root,
                        ChapterListAdapter chapterAdapter,
                        BookmarkAdapter listAdapter,
                        CatalogNoteAdapter bottomAdapter,
                        TextView firstLabel, TextView secondLabel, TextView thirdLabel,
                        TextView fourthLabel, TextView fifthLabel,
                        View headerBar, View footerBar, View bottomBar,
                        TextView indicatorLabel,
                        ImageView backgroundImage) {
            this.root = root;
            this.chapterAdapter = chapterAdapter;
            this.listAdapter = listAdapter;
            this.bottomAdapter = bottomAdapter;
            this.firstLabel = firstLabel;
            this.secondLabel = secondLabel;
            this.thirdLabel = thirdLabel;
            this.fourthLabel = fourthLabel;
            this.fifthLabel = fifthLabel;
            this.headerBar = headerBar;
            this.footerBar = footerBar;
            this.bottomBar = bottomBar;
            this.indicatorLabel = indicatorLabel;
            this.backgroundImage = backgroundImage;
        }
    }

    public final ViewRefs views;
    /**
     * Ids looked up under views.root by applyTextViews; each must resolve to a TextView there,
     * since its tag is read without a null check.
     */
    public final int[] textViewIds;

    public static int themeMode = 1;
    /**
     * Pair of default and highlight color ids; applyTextViews replaces it with the theme's keys 37
     * and 38.
     */
    public int[] pageColors = new int[]{R.color.private_y0, R.color.private_yt8};
    /**
     * Replaced by the value of theme key 47 in applyTabColors.
     */
    public int selectedColorId = R.color.private_y0;
    /**
     * Indexed by getDrawableId, where 1001 maps to slot 0, 1002 to slot 1 and 1003 to slot 2;
     * applyTabColors replaces it with keys 48, 50 and 49 in that order.
     */
    public int[] drawableIds = new int[]{
            R.drawable.settings_btn_back_night_normal,
            R.drawable.settings_btn_back_night_hot,
            R.drawable.settings_btn_back_night_pressed
    };
    public static int themeCounter = 0;
    /**
     * Theme table from the last applyTheme call; every apply step reads from it, and
     * SparseIntArray.get returns 0 for a missing key.
     */
    public SparseIntArray m_themeValues;

    public ReaderThemeApplier(ViewRefs views, int[] textViewIds) {
        this.views = views;
        this.textViewIds = textViewIds;
    }

    public int getSelectedColorId() { return selectedColorId; }

    /**
     * Maps a mode tag to a slot in drawableIds; after applyTabColors, for example,
     * getDrawableId(1003) returns the resource stored under key 49. Any other mode throws
     * IllegalStateException.
     */
    public int getDrawableId(int mode) {
        switch (mode) {
            case 1001: return drawableIds[0];
            case 1002: return drawableIds[1];
            case 1003: return drawableIds[2];
            default: throw new IllegalStateException("Unexpected value: " + mode);
        }
    }

    public int[] getPageColors() { return pageColors; }

    public void setSelectedColorId(int id) { this.selectedColorId = id; }

    public void setDrawableIds(int[] drawableIds) { this.drawableIds = drawableIds; }

    public void setPageColors(int[] pageColors) { this.pageColors = pageColors; }

    /**
     * m_themeValues is assigned first because every step below reads it; applyMainViews,
     * applyTopBar, applyFooter and applyBottomBar in turn call applyTabColors and the three
     * adapter steps, so this one call themes all of them.
     */
    public void applyTheme(SparseIntArray themeValues) {
        this.m_themeValues = themeValues;
        applyTitleBar();
        applyMainViews();
        applyTextViews();
        applyTopBar();
        applyFooter();
        applyBottomBar();
    }

    // ---- helpers ----

    public final void setViewsBackgroundColor(int resId, View... views) {
        // Resolves resId to a color int against the application context for each non-null view, so
        // resId must be a color resource.
        for (View v : views) {
            if (v != null) {
                v.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, resId));
            }
        }
    }

    public final void setViewsBackgroundResource(int resId, View... views) {
        // Sets resId as the background resource of each non-null view.
        for (View v : views) {
            if (v != null) {
                v.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Keys 39, 40 and 41 become the current, normal and locked chapter colors, which is the order
     * setChapterColors expects; night mode is always set true here, and key 59 is passed as the
     * lock icon resource.
     */
    public final void applyChapterAdapter() {
        int currentColor = m_themeValues.get(39);
        int foregroundColor = m_themeValues.get(40);
        int panelColor = m_themeValues.get(41);
        int titleColor = m_themeValues.get(42);
        int dividerColor = m_themeValues.get(43);
        int iconColor = m_themeValues.get(59);

        ChapterListAdapter chapterAdapter = views.chapterAdapter;
        // Skipped when no chapter adapter was given; notifyDataSetChanged makes the visible rows
        // rebind with the new colors.
        if (chapterAdapter != null) {
            chapterAdapter.setChapterColors(new int[]{currentColor, foregroundColor, panelColor});
            chapterAdapter.setTitleColor(titleColor);
            chapterAdapter.setNightMode(true);
            chapterAdapter.setDividerColor(dividerColor);
            chapterAdapter.setLockIconResId(iconColor);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    public final void applyTopBar() {
        int topBgResId = m_themeValues.get(44);
        // headerBar must be non-null; if it holds no chapter_top_bar, only the chapter adapter is
        // themed.
        RelativeLayout bar = (RelativeLayout) views.headerBar.findViewById(R.id.chapter_top_bar);
        if (bar != null) {
            setViewsBackgroundColor(topBgResId, bar);

            // The back button takes its drawable from key 51; setViewsImageResource skips it if it
            // is missing.
            ImageView btn_back = bar.findViewById(R.id.chapter_back_btn);
            int backBtnResID = m_themeValues.get(51);
            setViewsImageResource(backBtnResID, btn_back);
        }

        // Runs whether or not the top bar was found.
        applyChapterAdapter();
    }

    public final void applyTitleBar() {
        // The title bar takes the key 43 color, the same key used for the chapter list divider and
        // the font pulldown holder.
        View titleBar = views.root.findViewById(R.id.panel_title_bar);
        int headerId = m_themeValues.get(43);
        setViewsBackgroundColor(headerId, titleBar);
    }

    public final void applyTabColors() {
        // Key 47 colors the fifth label's text and is kept as selectedColorId.
        int activeTabIconResId = m_themeValues.get(47);
        setSelectedColorId(activeTabIconResId);
        setTextViewsColor(activeTabIconResId, views.fifthLabel);

        int inactiveTabIconResId = m_themeValues.get(48);
        // Slots are ordered to match getDrawableId: 1001 gets key 48, 1002 gets key 50 and 1003
        // gets key 49.
        int[] drawables = new int[]{
                inactiveTabIconResId,
                m_themeValues.get(50),
                m_themeValues.get(49)
        };
        setDrawableIds(drawables);

        // The label's R.id.mode tag picks its left icon; a tag of 1002 gives key 50, while a null
        // or unrecognised tag falls back to key 48.
        Integer mode = (Integer) views.fifthLabel.getTag(R.id.mode);
        int resId;
        if (mode != null && mode == 1003) {
            resId = m_themeValues.get(49);
        } else if (mode != null && mode == 1002) {
            resId = m_themeValues.get(50);
        } else {
            resId = m_themeValues.get(48);
        }
        setTextViewsLeftIcon(resId, views.fifthLabel);
    }

    public final void applyMainViews() {
        // 1. 主题背景资源 + 指示器颜色
        RelativeLayout container = (RelativeLayout) views.root.findViewById(R.id.my_relative);
        int mainId = m_themeValues.get(36);
        setViewsBackgroundResource(mainId, container);
        // The indicator bar is optional; setIndicatorColor skips a missing one.
        SlidingIndicatorBar sliderIndicatorBar = views.root.findViewById(R.id.chapter_indicator);
        int sliderInd = m_themeValues.get(62);
        setIndicatorColor(sliderInd, sliderIndicatorBar);

        // 2. 容器背景
        int fontGroupHost = m_themeValues.get(44);
        // container and fontGroup are both dereferenced directly, so my_relative and
        // font_group_host must exist in root.
        RelativeLayout fontGroup = container.findViewById(R.id.font_group_host);
        setViewsBackgroundColor(fontGroupHost, fontGroup);
        // Key 43 is used again below for the my_vip_menu background.
        int fontHostPref = m_themeValues.get(43);
        View fontHost = fontGroup.findViewById(R.id.font_group_host_pulldown_holder);
        setViewsBackgroundColor(fontHostPref, fontHost);

        // 3. 标签文字颜色 + 指示文本
        int subTitleId = m_themeValues.get(73);
        setTextViewsColor(subTitleId, views.firstLabel, views.secondLabel);
        int tabTitleId = m_themeValues.get(60);
        setTextViewsColor(tabTitleId, views.thirdLabel, views.fourthLabel);
        // The indicator text color comes from ThemeColors, not from the theme table.
        if (views.indicatorLabel != null) {
            views.indicatorLabel.setTextColor(ThemeColors.ColorHelper.getBackgroundColor());
        }

        // 4. 标签图标与背景
        int langBtnIcon = m_themeValues.get(32);
        // Setting the right icon also clears any left, top or bottom compound drawable on
        // thirdLabel.
        setTextViewsRightIcon(langBtnIcon, views.thirdLabel);
        int qualityBtnBg = m_themeValues.get(45);
        // fourthLabel gets its background from key 45 and its left icon from key 46, and setting
        // the left icon clears its other compound drawables.
        setViewsBackgroundResource(qualityBtnBg, views.fourthLabel);
        int qualityBtnText = m_themeValues.get(46);
        setTextViewsLeftIcon(qualityBtnText, views.fourthLabel);

        // 5. 标签页颜色
        applyTabColors();

        // 6. 分隔背景色
        View sledge_hammer = views.root.findViewById(R.id.my_vip_menu);
        setViewsBackgroundColor(fontHostPref, sledge_hammer);

        // 7. 背景图片，夜间模式特殊处理
        if (AppPrefs.isAppDayNightMode() == false) {
            // backgroundImage is used without a null check, so ViewRefs must supply it.
            views.backgroundImage.setAlpha(1f);        // 日间模式不透明
        } else {
            views.backgroundImage.setAlpha(0.8f);      // 夜间模式半透明
        }
    }

    /**
     * Each non-null ImageView gets resId as its drawable.
     */
    public final void setViewsImageResource(int resId, ImageView... views) {
        for (ImageView v : views) {
            if (v != null) {
                v.setImageResource(resId);
            }
        }
    }

    /**
     * The bar color comes from resolving resId as a color; a missing bar is skipped.
     */
    public final void setIndicatorColor(int resId, SlidingIndicatorBar bar) {
        if (bar != null) {
            bar.setBarColor(ContextCompat.getColor(TelsaVoApp.mApp, resId));
        }
    }

    /**
     * Keys 40, 53, 42 and 43 become the bookmark adapter's four text colors, and keys 54 and 55
     * its two icons, in the array order the adapter receives them.
     */
    public final void applyListAdapter() {
        int textColor2 = m_themeValues.get(40);
        int hostTextColor = m_themeValues.get(53);
        int timeColor = m_themeValues.get(42);
        int dividerColor = m_themeValues.get(43);
        int bookmarkInd= m_themeValues.get(54);
        int bookmarkContentInd= m_themeValues.get(55);

        BookmarkAdapter listAdapter = views.listAdapter;
        if (listAdapter != null) {
            listAdapter.setTextColors(new int[]{
                    textColor2,
                    hostTextColor,
                    timeColor,
                    dividerColor
            });
            listAdapter.setIconIds(new int[]{
                    bookmarkInd,
                    bookmarkContentInd
            });
            listAdapter.notifyDataSetChanged();

        }
    }

    public final void applyFooter() {
        // footerBar must be non-null; when chapter_footer_proxy is absent, the footer views are
        // skipped but the bookmark adapter is still themed.
        FrameLayout proxy = (FrameLayout) views.footerBar.findViewById(R.id.chapter_footer_proxy);
        int textColor = m_themeValues.get(53);
        if (proxy == null) {
            applyListAdapter();
            return;
        }
        int listHostBg = m_themeValues.get(44);
        setViewsBackgroundColor(listHostBg, proxy);

        // sort_btn and chapter_footer_sorter are searched under footerBar rather than the proxy,
        // unlike the count label below.
        ImageView sortBtn = (ImageView) views.footerBar.findViewById(R.id.sort_btn);
        int sortBtnIcon = m_themeValues.get(52);
        setViewsImageResource(sortBtnIcon, sortBtn);

        TextView sortLabel = (TextView) views.footerBar.findViewById(R.id.chapter_footer_sorter);
        setTextViewsColor(textColor, sortLabel);

        TextView indicatorLabel = (TextView) proxy.findViewById(R.id.chapter_footer_count_label);
        // The count label uses key 38, the same highlight color that applyTextViews uses.
        setTextViewsColor(m_themeValues.get(38), indicatorLabel);

        applyListAdapter();
    }

    /**
     * Keys 41, 40 and 43 become the note adapter's text colors, key 56 its icon and key 57 its
     * badge icon.
     */
    public final void applyBottomAdapter() {
        int primaryColor = m_themeValues.get(41);
        int secondaryColor = m_themeValues.get(40);
        int panelColor = m_themeValues.get(43);
        int paraIcon = m_themeValues.get(56);
        int paraBgIcon = m_themeValues.get(57);

        CatalogNoteAdapter bottomAdapter = views.bottomAdapter;
        if (bottomAdapter != null) {
            bottomAdapter.setTextColors(new int[]{primaryColor, secondaryColor, panelColor});
            bottomAdapter.setIconIds(new int[]{paraIcon});
            bottomAdapter.setBadgeIcons(new int[]{paraBgIcon});
            bottomAdapter.notifyDataSetChanged();
        }
    }

    public final void applyBottomBar() {
        // bottomBar must be non-null; without bottom_bar_proxy only the note adapter is themed.
        FrameLayout bottomBarProxy = views.bottomBar.findViewById(R.id.bottom_bar_proxy);
        if (bottomBarProxy == null) {
            applyBottomAdapter();
            return;
        }
        int topId = m_themeValues.get(44);
        View upperOption = bottomBarProxy.findViewById(R.id.mgr_divider_upper);
        // The proxy and its upper divider share the key 44 color, as do the top bar and the footer
        // proxy.
        setViewsBackgroundColor(topId, bottomBarProxy, upperOption);

        // Uses the same view ids and keys as the footer, but looks them up inside this proxy.
        ImageView shareBtn = (ImageView) bottomBarProxy.findViewById(R.id.sort_btn);
        int shareBtnIcon = m_themeValues.get(52);
        setViewsImageResource(shareBtnIcon, shareBtn);

        TextView textOption = (TextView) bottomBarProxy.findViewById(R.id.chapter_footer_sorter);
        int outId = m_themeValues.get(53);
        setTextViewsColor(outId, textOption);

        TextView indicatorLabel = (TextView) bottomBarProxy.findViewById(R.id.chapter_footer_count_label);
        setTextViewsColor(m_themeValues.get(38), indicatorLabel);

        applyBottomAdapter();
    }

    public final void applyTextViews() {
        // Key 37 is the default color and key 38 the highlight color; both are also saved as
        // pageColors.
        int def = m_themeValues.get(37);
        int highlight = m_themeValues.get(38);
        setPageColors(new int[]{def, highlight});

        for (int id : textViewIds) {
            TextView textView = (TextView) views.root.findViewById(id);
            // A view tagged R.id.th = true gets the default color, and an untagged or false one
            // gets the highlight; for example, a missing tag yields key 38.
            Boolean bool = (Boolean) textView.getTag(R.id.th);
            int resId = (bool != null && bool) ? def : highlight;
            setTextViewsColor(resId, textView);
        }
    }

    /**
     * Colors each non-null TextView with resId, resolved against the application context.
     */
    public final void setTextViewsColor(int resId, TextView... views) {
        for (TextView v : views) {
            if (v != null) {
                v.setTextColor(ContextCompat.getColor(TelsaVoApp.mApp, resId));
            }
        }
    }

    /**
     * Replaces all four compound drawables, with resId on the left at its intrinsic size and none
     * elsewhere.
     */
    public final void setTextViewsLeftIcon(int resId, TextView... views) {
        for (TextView v : views) {
            if (v != null) {
                v.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(TelsaVoApp.mApp.getResources(), resId, null), null, null, null);
            }
        }
    }

    /**
     * Same as the left-icon helper, but puts the drawable in the right position.
     */
    public final void setTextViewsRightIcon(int resId, TextView... views) {
        for (TextView v : views) {
            if (v != null) {
                v.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ResourcesCompat.getDrawable(TelsaVoApp.mApp.getResources(), resId, null), null);
            }
        }
    }
}
