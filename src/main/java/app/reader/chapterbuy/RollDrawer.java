/*
 * Paints a chapter title page on a canvas: the truncated book name with a dot-and-lines ornament,
 * the wrapped chapter name, an optional role or description text inside a rectangle, and a fixed
 * brand line near the bottom. draw sets chapter first, because initDrawState reads its book id
 * while loading theme colors, the book, the canvas size, the double-page flag and the typeface.
 * Each step takes or returns the y where the previous one ended, so the vertical order matters.
 * All steps share one paint and set its size, color, alignment and style.
 */
package app.reader.chapterbuy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.view.BaseTypefaceTextView;

import app.book.manager.BookManager;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.reader.statusbar.ReadTextUtils;
import app.theme.ThemeResources;
import app.util.unicode.Logger;
import app.util4.AppPrefs;
import app.util4.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RollDrawer {
    public SparseIntArray colorIds;
    public final Context context;
    public final Paint paint;

    public Book book;

    public Chapter chapter;
    public boolean compactLayout = false;
    public int canvasHeight;
    public int canvasWidth;
    //是否为黑夜模式
    public boolean nightMode;
    /**
     * Last font path applied to the paint, compared in updateTypeface to decide whether to reload.
     */
    public String fontPath;

    public RollDrawer(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    /**
     * 获取自定义字体
     *
     * @param fontPath 字体路径
     * @return 返回字体
     */
    public static Typeface loadTypeface(String fontPath) {
        // A null or invalid path gives the default typeface. If creating from the file throws, the
        // file is deleted when present and the default is returned.
        Typeface t;
        try {
            if (fontPath == null || !BaseTypefaceTextView.isValidFontFile(fontPath)) {
                t = Typeface.DEFAULT;
            } else {
                t = Typeface.createFromFile(fontPath);
            }
        } catch (RuntimeException e) {
            File f = new File(fontPath);
            if (f.exists()) {
                boolean result = f.delete();
                Logger.logInfoWithTag("RollDrawer", "字体删除结果：" + result);
            }
            t = Typeface.DEFAULT;
        }
        return t;
    }

    /**
     * The state must have a chapter. nightMode is true when the stored read-screen orientation is
     * portrait and only chooses vertical spacing. The book name and brand are always drawn, the
     * title and description only when their text is non-empty.
     */
    public void draw(Canvas canvas, final ReadPageState state) {
        chapter = state.getChapter();
        initDrawState(canvas);
        //根据阅读模式来判断是否为日间模式还是黑夜模式
        nightMode = AppPrefs.getReadScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
        //绘制书籍名字
        float y = drawBookName(canvas);
        //绘制章节名字
        if (!TextUtils.isEmpty(state.getChapter().getName())) {
            y = drawChapterTitle(canvas, y, state.getChapter().getName());
        }
        //绘制书籍简介或角色描述
        if (!TextUtils.isEmpty(state.getRoleText())) {
            drawDescription(canvas, y, state.getRoleText());
        }
        //绘制品牌名
        drawBrand(canvas);
    }

    /**
     * 绘制书籍名称
     */
    public final float drawBookName(Canvas canvas) {
        //书籍名称与屏幕顶部的距离
        float distance = nightMode ? (compactLayout ? canvasHeight * 0.05f : canvasHeight * 0.15f) :
                (compactLayout ? canvasHeight * 0.15f : canvasHeight * 0.25f);
        // Start offset as a fraction of canvas height: 5% compact or 15% otherwise with nightMode,
        // 15% or 25% without; e.g. height 2000 with neither flag gives 500, before the font size
        // is added.
        float y = distance;
        String name = book.getName();
        paint.setStyle(Paint.Style.FILL);
        //加载书籍名字颜色
        paint.setColor(getColor(colorIds.get(101)));
        //加载书籍名字大小
        int fontSize = DensityUtils.scaleFloatToPxInt(context, 17f);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        //书籍名字最大的占屏幕宽度
        int maxWidth = canvasWidth - dp(50f) * 2;
        //根据最大宽度把书籍多余的名字去除
        if (paint.measureText(name) > maxWidth) {
            // Names wider than the limit are cut to what breakText fits, with no ellipsis.
            int index = paint.breakText(name, true, maxWidth, null);
            name = name.substring(0, index);
        }
        //此处向下移动标题 移动幅度=字大小
        y += fontSize;
        //绘制名字
        canvas.drawText(name, canvasWidth / 2f, y, paint);
        //向下移动14dp开始画线
        y += dp(14f);
        //计算单条线的长度
        float len = (paint.measureText(name) - dp(8f) * 2 - dp(3f)) / 2;
        //绘制圆点
        canvas.drawCircle(canvasWidth / 2f, y, dp(1.5f), paint);
        //绘制左侧横线
        float startX = canvasWidth / 2f - dp(2f) - dp(10f) - len;
        // Each side line is half the name width less 19 dp. The left line ends 12 dp left of
        // center and the right one starts 9.5 dp right of it, leaving room around the dot.
        paint.setStrokeWidth(1);
        canvas.drawLine(startX, y, startX + len, y, paint);
        //绘制右侧横线
        startX = canvasWidth / 2f + dp(1.5f) + dp(8f);
        canvas.drawLine(startX, y, startX + len, y, paint);
        //至此 记录绘制结束点
        y += dp(2f);
        return y;
    }

    public final void drawBrand(Canvas canvas) {
        //距离屏幕顶部的距离
        float y = nightMode ? (compactLayout ? canvasHeight * 0.92f : canvasHeight * 0.87f) :
                (compactLayout ? canvasHeight * 0.92f : canvasHeight * 0.89f);
        // The brand baseline sits at 92% of the height in compact layout, otherwise at 87% with
        // nightMode and 89% without.
        paint.setStyle(Paint.Style.FILL);
        //加载颜色
        paint.setColor(getColor(colorIds.get(101)));
        //获取文字的大小
        int size = dp(13f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        //绘制品牌文字
        canvas.drawText("墨云书苑", canvasWidth / 2f, y, paint);
    }

    /**
     * 绘制 简介 角色 文本
     *
     * @param canvas   画布
     * @param overY    传下来的位置 (上一个绘制的结束位置)
     * @param describe 简介或角色文本
     */
    public final void drawDescription(Canvas canvas, float overY, String describe) {
        //方框与屏幕顶部，绘制前一个部分的的距离
        float spaceHide = nightMode ? 27.5f : 30f;
        //方框开始绘制的y位置
        float topSpace = overY + dp(spaceHide);
        // The box top is 27.5 or 30 dp below the previous element, and the first baseline is 1 px
        // plus 15 dp plus one text size below that.
        float perDescriptionVSpace = 1f;
        //向下移动最开始 1px加15dp 文字与方框的间隙
        float textY = topSpace + perDescriptionVSpace + dp(15f);
        paint.setColor(getColor(colorIds.get(102)));
        int size = DensityUtils.scaleFloatToPxInt(context, 13f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        //控制简介或角色的宽度
        int maxTextWidth = canvasWidth - dp(67f) * 2 - 2;
        List<String> list = new ArrayList<>();
        // The break index is found once for the whole text, and each chunk is cut to that many
        // characters until the rest fits; e.g. a break at 12 gives 12-character lines, then the
        // remainder.
        int index = paint.breakText(describe, true, maxTextWidth, null);
        while (paint.measureText(describe) > maxTextWidth) {
            int loc = Math.min(describe.length(), index);
            list.add(describe.substring(0, loc));
            describe = describe.substring(loc);
        }
        //把剩下的内容存入集合
        list.add(describe);
        //把最开始距离方框上部加上 textSize的大小
        textY += size;
        //判断一共多少个描述 集合中的一个元素一行
        for (int i = 0; i < list.size(); i++) {
            canvas.drawText(list.get(i), canvasWidth / 2f, textY, paint);
            //不是最后一行时向下移动一行
            if (i < list.size() - 1) {
                // Lines are one text size plus 5 dp apart, and the box bottom ends 15 dp below the
                // last line.
                textY = textY + dp(5) + size;
            }
        }
        //最后一行文字再向下移动15dp,作为方框的底部
        textY += dp(15f);
        paint.setColor(getColor(colorIds.get(102)));
        paint.setStyle(Paint.Style.STROKE);
        // Leaves the shared paint in stroke style, which drawBookName and drawBrand reset to fill.
        // The box is inset 47 dp from each side.
        paint.setStrokeWidth(1);
        // 绘制方形框
        canvas.drawRect(dp(47f), topSpace, canvasWidth - dp(47f), textY, paint);
    }

    /**
     * 绘制大章节名
     *
     * @param canvas       画布
     * @param topChapterY  上部绘制结束的位置
     * @param chapterTitle 章节名字
     * @return 本次绘制结束的位置
     */
    public final float drawChapterTitle(Canvas canvas, float topChapterY, String chapterTitle) {
        //此处在上次绘制结束位置基础上向下移动35dp
        float downDistance = topChapterY + dp(35);
        // 大标题字体
        try {
            paint.setColor(getColor(colorIds.get(100)));
            //此处设置章节滚动模式章节字体大小
            int textSize = DensityUtils.scaleFloatToPxInt(context, 30f);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Title lines may be as wide as the canvas less 36 dp per side.
            int maxTextWidth = canvasWidth - dp(36f) * 2;
            List<String> list = new ArrayList<>();
            //查找title每行切割的临界坐标
            int index = paint.breakText(chapterTitle, true, maxTextWidth, null);
            // Wraps the same way as drawDescription, reusing the first break index for every
            // chunk.
            while (paint.measureText(chapterTitle) > maxTextWidth) { //当标题宽度大于最大宽度时切割
                //把一行章节标题存入list中
                int loc = Math.min(chapterTitle.length(), index);
                String s = chapterTitle.substring(0, loc);
                list.add(s);
                chapterTitle = chapterTitle.substring(loc);
            }
            //把最后一行存入集合
            list.add(chapterTitle);
            //向下移动一个文字大小
            downDistance = downDistance + 1f * textSize;
            //逐行绘制章节名
            for (int k = 0; k < list.size(); k++) {
                //上次绘制+本次距离+间距  未绘制前 downDistance 等于35dp+1f*size绘制第一行
                canvas.drawText(list.get(k), canvasWidth / 2f, downDistance, paint);
                //判断本次绘制未结束 结束时就不再向下移动章节绘制章节名了
                if (k < list.size() - 1) {
                    // Title lines sit one text size plus 10 dp apart.
                    downDistance = downDistance + DensityUtils.scaleFloatToPxInt(context, 10) + 1f * textSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If an exception occurs, the y reached so far is returned, at least 35 dp below the
        // start, so the description still gets a position.
        return downDistance;
    }

    @ColorInt
    public final int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public final int dp(float value) {
        return DensityUtils.scaleFloatToPxInt(context, value);
    }

    /**
     * Runs on each draw: it re-reads theme colors, looks the book up by the chapter's book id,
     * sets compactLayout from the double-page setting, stores the canvas size, then refreshes the
     * typeface.
     */
    public final void initDrawState(Canvas canvas) {
        colorIds = ThemeResources.getColorArray();
        // 获取Book信息
        book = BookManager.getInstance(context).getBook(chapter.getBookId());

        ReadingSettings settings = ReadingSettings.getInstance();

        compactLayout = settings.isDoublePage();
        // 添加度量的 高度/宽度
        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();
        updateTypeface();
    }

    /**
     * 更新本地自定义字体
     */
    public final void updateTypeface() {

        // Reloads only when the stored path differs from the font preference; the field then takes
        // the custom font path, and a failing file falls back to the default inside loadTypeface.
        if (paint != null && !TextUtils.equals(fontPath, AppPrefs.getFontTypeFaceR())) {
            fontPath = ReadTextUtils.getCustomFontPath();
            Typeface tf = loadTypeface(fontPath);
            paint.setTypeface(tf);
        }
    }
}
