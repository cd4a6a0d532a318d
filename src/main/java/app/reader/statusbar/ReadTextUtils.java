package app.reader.statusbar;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.net.bean.ChapterRoleBean;

import app.reader.layout.ChapterContent2;
import app.reader.layout.ChapterRoles;
import app.reader.layout.PageRange;
import app.util4.AppPrefs;
import app.util4.FileUtils;
import app.util4.StringCodec;
import app.util.unicode.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReadTextUtils {

    public static String indent = "        ";

    public static String trimSpaces(String value) {
        if (value == null || value.length() == 0) return value;

        int start = 0;
        int end = value.length();

        // 头部
        while (start < end) {
            char ch = value.charAt(start);
            if (ch == ' ' || ch == '　') {
                start++;
            } else {
                break;
            }
        }

        // 尾部
        while (end > start) {
            char ch = value.charAt(end - 1);
            if (ch == ' ' || ch == '　') {
                end--;
            } else {
                break;
            }
        }

        // 截取
        if (start > 0 || end < value.length()) {
            value = value.substring(start, end);
        }

        return value;
    }

    public static String convertText(String str) {
        if (AppPrefs.getFontStyle() == 1) {
            if (!TextUtils.isEmpty(str) && !"null".equals(str) && !"\n".equals(str)) {
                str = StringCodec.encodeString(str);
            }
        }
        return str;
    }

    public static RectF copyRect(RectF src) {
        if (src == null) return new RectF();

        RectF dst = new RectF();
        dst.left = src.left;
        dst.top = src.top;
        dst.right = src.right;
        dst.bottom = src.bottom;
        return dst;
    }

    public static ChapterRoles parseRoleText(String text, String rolesJson) {
        if (TextUtils.isEmpty(rolesJson)) {
            return new ChapterRoles(text == null ? "" : text, null);
        }

        List<ChapterRoleBean> roleList = null;
        try {
            Gson gson = new Gson();
            roleList = gson.fromJson(rolesJson, new TypeToken<List<ChapterRoleBean>>() {
            }.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return new ChapterRoles(text == null ? "" : text, roleList);
    }

    public static ChapterRoles createRoleText(String text, List<ChapterRoleBean> roles) {
        return new ChapterRoles(text == null ? "" : text, roles);
    }

    public static ChapterContent2 createPlainText(String text) {
        return new ChapterContent2(text == null ? "" : text);
    }

    public static ChapterContent2 createChapterContent(String text,
                                                      ArrayList<PageRange> pageRanges,
                                                      ChapterContent2.TitleContent title) {
        return new ChapterContent2(text == null ? "" : text, pageRanges, title);
    }

    public static RectF newRect(float left, float top, float right, float bottom) {
        return new RectF(left, top, right, bottom);
    }

    public static PageRange createLayoutParams(int start, int length, long extra, boolean showLabel) {
        // 参数异常时返回 null
        if (start < 0 && length <= 0 && extra == -1) return null;
        return new PageRange(start, length, extra, showLabel);
    }

    public static List<ChapterRoleBean> getRoles(ChapterRoles textData) {
        return textData == null ? null : textData.getRoles();
    }

    public static String getText(ChapterRoles textData) {
        return textData == null ? "" : textData.getContentPrams();
    }

    public static String getContent(ChapterContent2 pageData) {
        return pageData == null ? "" : pageData.getContentPrams();
    }

    public static String formatParagraphs(String text) {
        String formatted = text.replaceAll("(\\\\n|\\\\r|</p>|<p>|<br/>|<br />)+", "\n");
        formatted = formatted.replaceAll("\\s*\n+\\s*\n+\\s*", "\n");
        formatted = formatted.replaceAll("\n", "\n" + indent);
        formatted = formatted.replaceAll("[\\r\\n　| ]+\\z", "");
        if ("".equals(formatted)) {
            return "";
        }
        if (!formatted.startsWith("\n" + indent)) {
            return "\n" + indent + formatted;
        }
        return formatted;
    }

    public static ChapterRoles copyRolesWithText(ChapterRoles original, String newText) {
        if (original == null) {
            return new ChapterRoles(newText == null ? "" : newText, null);
        }
        return new ChapterRoles(newText == null ? "" : newText, original.getRoles());
    }

    public static String[] splitLines(String title, String content) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(title).append("\n");
            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                builder.append(content);
            }
            return builder.toString().split("(?:\\r?\\n)+");
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{" "};
        }
    }

    public static String getCustomFontPath() {
        String fileName = AppPrefs.getFontTypeFaceR();
        if (TextUtils.equals(fileName, "system_font")) {
            return null;
        }
        File target = new File(FileUtils.getFontDir() + fileName);
        if (target.exists()) {
            return FileUtils.getFontDir() + fileName;
        }
        return null;
    }

    public static String formatCount(long count) {
        if (count > 10000) {
            DecimalFormat format = new DecimalFormat("#.0");
            return format.format(count / 10000F) + "万";
        }
        return "" + count;
    }

    public static boolean isTextEmpty(ChapterRoles textData) {
        return textData == null || TextUtils.isEmpty(textData.getContentPrams());
    }

    public static boolean hasText(ChapterRoles textData) {
        return !isTextEmpty(textData);
    }

    public static boolean isMenuTap(MotionEvent event, int pageWidth, int pageHeight) {
        float x = event.getX();
        float y = event.getY();
        int type = AppPrefs.getSlideType();
        if (type == 0 || type == 3 || type == 4) {
            return x > pageWidth * 0.3 && x < pageWidth * 0.7
                    && y > pageHeight * 0.2 && y < pageHeight * 0.8;
        }
        return y > pageHeight * 0.2 && y < pageHeight * 0.8;
    }

    public static boolean isNextPageTap(MotionEvent event, int pageWidth, int pageHeight) {
        float x = event.getX();
        float y = event.getY();
        return x > pageWidth * 0.7 || (x > pageWidth * 0.3 && y > pageHeight * 0.8);
    }

    public static boolean isPrevPageTap(MotionEvent event, int pageWidth, int pageHeight) {
        float x = event.getX();
        float y = event.getY();
        return x < pageWidth * 0.3 || (x < pageWidth * 0.7 && y <= pageHeight * 0.2);
    }

    public static void postDelayedOnMain(Runnable runnable, int delayMillis) {
        if (runnable != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void setIndent(String indentText) {
        indent = indentText;
    }

    public static int[] parseIntArray(String source) {
        String[] items = null;
        if (source != null && source.length() > 0) {
            if (source.contains(",")) {
                items = source.split(",");
            } else {
                items = new String[]{source};
            }
        }
        int[] result = null;
        if (items != null) {
            result = new int[items.length];
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                int value = Integer.parseInt(items[i]);
                if (value >= 0) {
                    result[i] = value;
                }
            }
        }
        return result;
    }

    public static void logMessage(String message) {
        Logger.logErrorChunked("ActivityRead ", message);
    }

    public static boolean isWhitespace(char c) {
        return c == '\u00A0' || c == '\u0020' || c == '\u0009' || (c >= '\u2002' && c <= '\u200D') || c == '\u3000' || c == '\u202F';
    }
}
