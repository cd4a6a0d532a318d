/*
 * Draws a comment-count badge at the right end of a text line on a reader page and registers a tap
 * area for it. drawBadge looks up the line's label in the chapter's section counts. resolveIconId
 * then picks a theme icon key from the user-comment flag, the over-99 flag and the sticky flag,
 * and decodes and scales a new bitmap only when the cached key no longer matches. initPaint and
 * applyTextSize prepare the shared paint. The bitmap, the count text and the click area are all
 * placed relative to the line's rectangle, and releaseCache recycles the shared bitmap.
 */
package app.reader.chapterbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.net.bean.SectionCountsEntity;

import app.reader.layout.PageRange2;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.dallanix.DallaNixManager;
import app.dallanix.SectionCounts;
import app.theme.ThemeResources;
import app.util4.DisplayUtils;

public class CommentBadgeDrawer {

    public final Context context;
    public final ReadingSettings settings;
    public Paint paint;
    /**
     * Theme array that maps the numeric icon and color keys used below to resource ids; it is
     * re-read on every drawBadge so a theme switch takes effect.
     */
    public SparseIntArray iconIds;
    //添加图片缓存
    public Pair<String, Bitmap> cachedBadge;

    public CommentBadgeDrawer(Context context) {
        this.context = context;
        this.settings = ReadingSettings.getInstance();
        this.iconIds = ThemeResources.getColorArray();
    }

    /**
     * Scales x and y by independent factors, so the aspect ratio is not kept; e.g. 40x30 to 60x45
     * gives factors 1.5 and 1.5, while 40x30 to 60x30 stretches only horizontally.
     */
    public final Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = 1f * newWidth / width;
        float scaleHeight = 1f * newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * The flag means the count fits in two digits, because callers pass count <= 99: a count of 5
     * gets 8 dp text and 150, shown as 99+, gets 7 dp text. Paint must already exist, which
     * initPaint ensures.
     */
    public final void applyTextSize(boolean large) {
        if (large) {
            paint.setTextSize(dp(8));
        } else {
            paint.setTextSize(dp(7));
        }
    }

    /**
     * Does nothing when the inputs are missing, the chapter has no counts, the line has no label
     * or the count is zero; any exception is caught and printed so page drawing continues.
     */
    public void drawBadge(Canvas canvas, ReadPageState state, int pageIndex, RectF textArea, String content, int lineIndex) {
        //刷新主题
        this.iconIds = ThemeResources.getColorArray();
        if (textArea == null || state == null || TextUtils.isEmpty(content)) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            SectionCounts sectionCounts = DallaNixManager.getInstance().getSectionCount(state.getChapter().getChapterId());
            if (sectionCounts == null) {
                return;
            }
            PageRange2 element = state.findLineExact(lineIndex);
            if (element == null) {
                return;
            }


            String uniqueCode = element.label;
            if (TextUtils.isEmpty(uniqueCode)) {
                return;
            }
            SectionCountsEntity entity = sectionCounts.findSectionByCode(uniqueCode);
            //没有评论就不绘制
            if (entity == null || entity.getCount() <= 0) {
                return;
            }
            // Must run before cachedBadge is read below, since it fills or replaces the cached
            // bitmap.
            int iconId = resolveIconId(entity);
            initPaint(entity);
            applyTextSize(entity.getCount() <= 99);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centers the text vertically in the line; e.g. top 100, bottom 140, font top -20 and
            // bottom 5 give (240 - 5 + 20) / 2 = 127.
            int baseline = (int) ((textArea.bottom + textArea.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0);
            String countText = isLargeCount(entity.getCount()) ? "99+" : (entity.getCount() + "");
            float left = textArea.right;
            if (cachedBadge.second == null || cachedBadge.second.isRecycled()) {
                return;
            }
            // xOffset moves the text-centering region right inside the bitmap, yOffset raises the
            // bitmap and secondXOffset nudges the final text x; each is a fraction of the scaled
            // bitmap size.
            float xOffset = 0, yOffset = 0, secondXOffset = 0;
            //置顶且含用户评论
            if (iconId == 112 || iconId == 110) {
                xOffset = cachedBadge.second.getWidth() * 7f / 46f;
                secondXOffset = -cachedBadge.second.getWidth() * 1f / 23f;
            } else if (iconId == 111 || iconId == 109) {
                //置顶且不含用户评论
                xOffset = cachedBadge.second.getWidth() * 7f / 46f;
                yOffset = cachedBadge.second.getHeight() * 1f / 15f;
                secondXOffset = -cachedBadge.second.getWidth() * 1f / 23f;
            } else {
                //其余情况
                if (entity.getCount() > 99) {
                    secondXOffset = cachedBadge.second.getWidth() * 1f / 15f;
                } else {
                    xOffset = cachedBadge.second.getWidth() * 1f / 9f;
                }
                // Only for non-sticky badges, a line ending in a closing curly quote pushes the
                // badge 5 dp further right.
                if (content.endsWith("”")) {
                    left += dp(5);
                }
            }
            // Keeps the badge's right edge at least 1 dp left of getPaddingHorizontal, moving the
            // badge left when it would cross that value.
            if (left + cachedBadge.second.getWidth() > settings.getPaddingHorizontal()) {
                left = settings.getPaddingHorizontal() - cachedBadge.second.getWidth() - dp(1);//出现格式，可能会存在误差，-1dp为了去除边界误差
            }
            canvas.drawBitmap(cachedBadge.second, left, (textArea.bottom - textArea.top) / 2 + textArea.top - cachedBadge.second.getHeight() / 2.0f - yOffset, null);
            applyTextSize(entity.getCount() <= 99);
            // With center alignment, this x is the middle of the bitmap part right of xOffset;
            // e.g. width 60, xOffset 60/9 ≈ 6.7 and secondXOffset 0 give left + 6.7 + 26.7 = left
            // + 33.3.
            canvas.drawText(countText, left + xOffset + (cachedBadge.second.getWidth() - xOffset) / 2.0f + secondXOffset, baseline, paint);
            //计算点击区域
            RectF clickArea = new RectF();
            // The tap area is twice the bitmap width, from half a width left of the badge to one
            // and a half widths past its left edge, and spans the full line height.
            clickArea.left = left - cachedBadge.second.getWidth() / 2.0f;
            clickArea.top = textArea.top;
            clickArea.right = left + 3.0f * cachedBadge.second.getWidth() / 2.0f;
            clickArea.bottom = textArea.bottom;
            state.addClickArea(state.getBookId(), state.getChapterId(), pageIndex, lineIndex, entity.getCount(), uniqueCode, clickArea, element.column, entity.getAppCommentsSticky());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the bitmap and drops the pair, so the next resolveIconId decodes again; does
     * nothing when there is no live bitmap.
     */
    public void releaseCache() {
        if (cachedBadge == null || cachedBadge.second == null || cachedBadge.second.isRecycled()) {
            return;
        }
        cachedBadge.second.recycle();
        cachedBadge = null;
    }

    /**
     * Returns the icon key and leaves cachedBadge holding its bitmap, keyed as
     * hasUserComment,themeIndex,isLarge,iconId. The cache is reused only when the key has at least
     * four parts and the theme, user-comment and over-99 parts match, and the key recomputed from
     * them equals the cached one, which catches a changed sticky flag. A parse failure is printed
     * and falls through to decoding.
     */
    public final int resolveIconId(SectionCountsEntity entity) {
        boolean hasUserComment = entity.getIsContainUserComments() == 1;

        boolean shouldWriteToCache = cachedBadge == null || TextUtils.isEmpty(cachedBadge.first) || !cachedBadge.first.contains(",");

        int themeIndex = ThemeResources.getThemeArrayIndex();
        boolean isLarge = isLargeCount(entity.getCount());
        //尝试匹配缓存
        if (!shouldWriteToCache) {
            String[] split = cachedBadge.first.split(",");
            if (split.length > 3) {
                try {
                    int cachedThemeIndex = Integer.parseInt(split[1]);
                    //缓存里包含的主题色与当前匹配时继续比较
                    if (cachedThemeIndex == themeIndex) {
                        boolean cachedHasUserComment = Boolean.parseBoolean(split[0]);
                        if (cachedHasUserComment == hasUserComment) {
                            boolean cachedBigCount = Boolean.parseBoolean(split[2]);
                            if (cachedBigCount == isLarge) {
                                int cachedIconId = Integer.parseInt(split[3]);
                                //缓存有效
                                if (cachedIconId == getIconId(entity, cachedHasUserComment, cachedBigCount)) {
                                    return cachedIconId;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        int iconId = getIconId(entity, hasUserComment, isLarge);
        // Decodes the theme resource for the key, scales it to 20 by 15 dp and stores it under a
        // fresh key.
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), iconIds.get(iconId));
        Bitmap scaleB = scaleBitmap(decodeResource, dp(20), dp(15));
        cachedBadge = new Pair<String, Bitmap>(hasUserComment + "," + themeIndex + "," + isLarge + "," + iconId, scaleB);
        return iconId;
    }

    /**
     * Maps three flags to one of eight keys; e.g. 150 comments with user comments, not sticky,
     * gives 92, and 5 comments without user comments, sticky, gives 109. Only a sticky value of
     * exactly 1 counts.
     */
    public final int getIconId(SectionCountsEntity entity, boolean hasUserComment, boolean bigCount) {
        int iconId;
        if (hasUserComment && bigCount) {
            //包含用户评论且超过99
            if (entity.getAppCommentsSticky() == 1) {
                //置顶
                iconId = 112;
            } else {
                //未置顶
                iconId = 92;
            }
        } else if (hasUserComment) {
            //包含用户评论且不超过99
            if (entity.getAppCommentsSticky() == 1) {
                //置顶
                iconId = 110;
            } else {
                //未置顶
                iconId = 88;
            }
        } else if (bigCount) {
            //不含用户评论，但超过99
            if (entity.getAppCommentsSticky() == 1) {
                //置顶
                iconId = 111;
            } else {
                //未置顶
                iconId = 89;
            }
        } else {
            //都不是，就是不超过99，且不含用户评论
            if (entity.getAppCommentsSticky() == 1) {
                //置顶
                iconId = 109;
            } else {
                //未置顶
                iconId = 87;
            }
        }
        return iconId;
    }

    public final int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public final int dp(int value) {
        return DisplayUtils.scaleIntToPx(context, value);
    }

    public final boolean isLargeCount(int count) {
        return count > 99;
    }

    /**
     * The paint is built once, center-aligned and fake bold; later calls only set its color, from
     * key 91 for counts over 99 and from key 90 otherwise.
     */
    public final void initPaint(SectionCountsEntity entity) {
        boolean isLarge = isLargeCount(entity.getCount());
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(8));
            paint.setFakeBoldText(true);
        }
        int colorId = isLarge ? 91 : 90;
        paint.setColor(getColor(iconIds.get(colorId)));
    }
}
