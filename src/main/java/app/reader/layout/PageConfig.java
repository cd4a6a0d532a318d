/*
 * Decides whether a cached page configuration, with its rendered bitmap, still fits the current
 * reading settings. matches is true only when the config is non-null and its width and page index
 * equal the arguments. Each stored setting must also equal the AppPrefs value the code pairs it
 * with, and the bitmap must pass ClickUtils.isBitmapValid.
 */
package app.reader.layout;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util4.AppPrefs;
import app.util4.ClickUtils;

//页面配置
public class PageConfig {
    public int align;
    public int rotation = 0;
    public Bitmap bitmap;
    public int margin;  //内容页面的各边宽度
    public String title = null;  //字体名称
    public int pageWidth; //页面宽度
    public int pageHeight;
    public int textStyle; //字体大小
    public float scale;
    public int fontSize; //横屏和竖屏
    public int pageIndex; //页码
    public int orientation; //翻页方式
    public boolean nightMode;
    public int padding;
    public boolean paragraphSpacing;

    //判断已有的页面配置是否仍与当前阅读设置一致
    public static boolean matches(PageConfig config, int pageIndex, int width) {
        // TextUtils.equals treats two null titles as equal, and scale is compared as an exact
        // float. Slide types match when they are equal or when neither is 2, so switching between
        // two types other than 2 keeps the config.
        return config != null && config.pageWidth == width && config.pageIndex == pageIndex && config.fontSize == AppPrefs.getReadScreenOrientation() && config.paragraphSpacing == AppPrefs.isReadChapterComment() && config.textStyle == AppPrefs.getFontSize() && config.rotation == AppPrefs.getFontStyle() && TextUtils.equals(config.title, AppPrefs.getFontTypeFaceR()) && config.scale == AppPrefs.getReadLineSpaceSize() && config.align == AppPrefs.getTheme() && config.padding == AppPrefs.getSkinBg() && config.margin == AppPrefs.getReadContentBoundsPadding() && config.nightMode == AppPrefs.isReadPartStartSpace() && (config.orientation == AppPrefs.getSlideType() || (config.orientation != 2 && AppPrefs.getSlideType() != 2)) && ClickUtils.isBitmapValid(config.bitmap);
    }
}
