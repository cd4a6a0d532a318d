/*
 * Turns the reader's current settings and chapter state into the short labels and flags of one
 * read-content analytics event, then sends that event. Most helpers are plain lookups: each reads
 * one value from AppPrefs or ReadingSettings, maps the known codes to a label and falls back for
 * anything else. reportChapterRead ties them together: it calls every helper for the current book
 * and chapter of a ReadChapterManager and passes the results, plus raw preference values, to
 * EventTracker.trackReadContent.
 */
package app.reader.statusbar;

import android.app.Activity;
import android.content.Context;

import com.telsavo.reader.db.po.ActivityBook;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.BookOperation;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;

import app.reading.block.ChapterBlockPolicy;
import app.reader.page.ReadingSettings;
import app.reader.page.ReadChapterManager;
import app.card.rank.BookOperationCache;
import app.util4.AppPrefs;
import app.util4.ThreadPoolManager;
import app.util4.TimeConstants;
import analytics.events.EventTracker;

import java.util.Locale;

public class ReadPageFormatter {

    public static String formatProgress(int progress, ReadChapterManager chapterManager) {
        // The sequence is treated as zero-based, so adding one makes the last chapter give 1.0.
        // For example, progress 4 of 10 chapters gives 5/10 = 0.5, formatted with a fixed locale
        // as "0.5000". With an empty chapter list, the float division yields Infinity instead of
        // throwing.
        float count = (float) (progress + 1) / chapterManager.getChapterListSize();
        return String.format(Locale.CHINA, "%.4f", count);
    }

    public static boolean isBookDownloaded(int bookId) {
        ActivityBook book = ChapterBlockPolicy.Companion.getActivityBook(TelsaVoApp.mApp, bookId);
        return book != null;
    }

    public static boolean isLocalBook(Book book) {
        // Only source type 1 counts as local, and a null book throws a NullPointerException.
        return book.getBookFromType() == 1;
    }

    /**
     * 阅读背景颜色
     * 0F0F0F(#)
     * F6F6F6(#)
     * D3DDE1(#)
     * ECE3E8(#)
     * D4DDCB(#)
     * 牛皮纸背景图片(kraftpaper)
     */
    public static String getBackgroundColorHex() {
        // Theme code 1 wins over every other setting. Otherwise the value from
        // ReadingSettings.getDefaultFontSize() picks the entry, and any value other than 3, 5, 6
        // and 8 falls back to the light default. The kraft-paper case returns a plain word rather
        // than a hex colour, so callers cannot parse every result as a colour.
        ReadingSettings readingSettings = ReadingSettings.getInstance();
        String color;
        if (AppPrefs.getTheme() == 1) {
            color = "#0F0F0F";
        } else {
            switch (readingSettings.getDefaultFontSize()) {
                case 3:
                    color = "#D4DDCB";
                    break;

                case 5:
                    color = "kraftpaper";
                    break;

                case 6:
                    color = "#D3DDE1";
                    break;

                case 8:
                    color = "#ECE3E8";
                    break;

                default:
                    color = "#F6F6F6";
                    break;
            }
        }
        return color;
    }

    public static String getFontSizeCode() {
        float fontSize = AppPrefs.getReadContentBoundsPadding();

        // These are exact float comparisons, so only the three listed values map to -1, 0 and 1.
        // Every other value, including one that differs only by rounding, is reported as 1, like
        // the 36 case.
        if (fontSize == 20.0F) {
            return "-1";
        } else if (fontSize == 36.0F) {
            return "1";
        } else if (fontSize == 28.0F) {
            return "0";
        } else {
            return "1";
        }
    }

    public static String getThemeName() {
        return AppPrefs.getTheme() == 0 ? "day" : "night";
    }

    public static String getPageTurnMode() {
        String mode;
        // Code 1 and any unknown code share the cover label; for example, slide type 1 gives
        // "cover".
        switch (AppPrefs.getSlideType()) {
            case 0:
                mode = "move";
                break;

            case 2:
                mode = "up";
                break;

            case 3:
                mode = "simulate";
                break;

            default:
                mode = "cover";
        }

        return mode;
    }

    public static String getLineSpacingCode() {
        float lineSpaceSize = AppPrefs.getReadLineSpaceSize();
        // Each step is an exact float match against a preset spacing, numbered 1 to 5 in rising
        // order. An unmatched spacing reports 3, the same as the 0.9 preset.
        if (lineSpaceSize == 0.55F) {
            return "1";
        } else if (lineSpaceSize == 0.65F) {
            return "2";
        } else if (lineSpaceSize == 0.9F) {
            return "3";
        } else if (lineSpaceSize == 1.0F) {
            return "4";
        } else if (lineSpaceSize == 1.1F) {
            return "5";
        } else {
            return "3";
        }
    }

    public static String getChapterOrderStatus(Context context, Chapter chapter, int bookType) {
        String status;
        // The checks run from most to least specific, and the first match wins: a free chapter,
        // then a chapter already bought, then the two ChapterBlockPolicy checks, and only then the
        // book type. For example, a chapter with vip 1, status 0 and book type 2, with both policy
        // checks false, ends in the month-ordered label.
        if (chapter.getVip() == 0) {
            //免费章节
            status = "free";
        } else {
            if (chapter.getVip() == 1 && chapter.getStatus() == 1) {
                status = "money ordered";
            } else {
                if (ChapterBlockPolicy.Companion.isBlockedByType(bookType)) {
                    status = "limited free";
                } else {
                    if (ChapterBlockPolicy.Companion.isBlockedByContext(context, chapter.getBookId(), bookType, true)) {
                        status = "gift ordered";
                    } else {
                        if (bookType == 2) {
                            //包月书籍
                            status = "'month ordered";
                        } else if (bookType == 0) {
                            //免费书籍
                            status = "book free";
                        } else {
                            status = "no ordered";
                        }
                    }
                }
            }

        }
        return status;
    }

    /**
     * @param activity  Activity
     * @param openCause 打开原因
     */
    public static void reportChapterRead(ReadChapterManager chapterManager, Activity activity, final String openCause) {

        // A null manager makes the call a no-op. Everything else, including the book and chapter
        // checks, runs inside the task handed to ThreadPoolManager.executeParallel.
        if (chapterManager == null) {
            return;
        }

        ThreadPoolManager.executeParallel(() -> {
            try {
                Book book = chapterManager.getBook();
                Chapter chapter = chapterManager.getCurrentChapter();
                // An event is sent only for a real book and chapter. A missing book or chapter, or
                // a negative book id, skips the event without logging.
                if (book == null || book.getBookId() < 0 || chapter == null) {
                    return;
                }

                BookOperation bookOperationEntity = BookOperationCache.helper.getOperation(book.getBookId());
                // Elapsed time since the chapter's create time, divided by
                // TimeConstants.millisPerSecond using integer division. For example, 90 500 ms
                // elapsed with a divisor of 1000 gives 90.
                long readTime = (System.currentTimeMillis() - chapter.getCreateTime()) / TimeConstants.millisPerSecond;
                EventTracker.trackReadContent(
                        activity,
                        String.valueOf(book.getBookId()),
                        book.getName(),
                        chapter.getChapterId(),
                        chapter.getName(),
                        chapter.getPrice(),
                        ReadPageFormatter.formatProgress(chapter.getSequence(), chapterManager),
                        ReadPageFormatter.getChapterOrderStatus(activity, chapter, book.getType()),
                        ReadPageFormatter.getBackgroundColorHex(),
                        ReadPageFormatter.getThemeName(),
                        ReadPageFormatter.getLineSpacingCode(),
                        ReadPageFormatter.getFontSizeCode(),
                        ReadPageFormatter.getPageTurnMode(),
                        AppPrefs.getFontTypeFaceName(),
                        AppPrefs.getAutoOpenLastRead(),
                        AppPrefs.isProtectedEyes(),
                        String.valueOf(AppPrefs.getFontSize()),
                        String.valueOf(AppPrefs.getBrightness(120)),
                        AppPrefs.isUseSysBrightness(),
                        AppPrefs.isAlwaysLightRead(),
                        ReadPageFormatter.isLocalBook(chapterManager.getBook()),
                        ReadPageFormatter.isBookDownloaded(chapterManager.getBook().getBookId()),
                        AppPrefs.getReadScreenOrientation() == 1,
                        AppPrefs.isReadChapterComment(),
                        chapterManager.getBook().isAutoBuyChapter(),
                        AppPrefs.isReadPartStartSpace(),
                        AppPrefs.isReadSlideFullScreenPage(),
                        readTime,
                        chapter.getCreateTime(),
                        bookOperationEntity,
                        openCause,
                        chapter.getWordNums()
                );
            } catch (Exception e) {
                // Any exception raised while gathering values or sending the event is printed and
                // not rethrown, and nothing is retried.
                e.printStackTrace();
            }
        });
    }
}
