/*
 * Turns bracketed emoji codes in text into inline images and supplies the paged emoji list for a
 * picker. A single shared instance loads a list of "file,code" lines on a pool thread. Under a
 * lock it builds the code-to-name map and the 21-entry pages, then hands the map to the main
 * thread. parseEmojis reads that map to attach ScaledImageSpan bitmaps to each known code. Until
 * the post arrives, faceMap is null and parseEmojis adds no images, while getEmojiPages already
 * exposes the shared page list that loading fills.
 */
package app.util4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.system.TelsaVoApp;

import app.model2.ScaledImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
    /**
     * Volatile, so a thread that passes getInstance's unlocked null check also sees a fully
     * constructed instance.
     */
    public static volatile EmojiManager instance;

    public final Context appContext;
    /**
     * Maps a code such as "[花花]" to a resource name. setFaceMap replaces it whole on the main
     * thread, and applyFaces reads it; it is null until the first load is posted.
     */
    public Map<String, String> faceMap = null;
    /**
     * One list per picker page. It is copy-on-write so the picker can read it while a pool thread
     * fills it, and isLoaded tests whether it is non-empty.
     */
    public final CopyOnWriteArrayList<List<ChatEmoji>> emojiPages = new CopyOnWriteArrayList<>();
    /**
     * Serializes loadEmojis so that concurrent preloads build the pages only once.
     */
    public final Object lock = new Object();
    /**
     * When true, applyFaces draws each emoji at 80 percent opacity through withAlpha.
     */
    public boolean alphaEnabled = false;

    public EmojiManager(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = TelsaVoApp.mApp;
        }
    }

    /**
     * The context from the first call is kept; later calls return that instance and ignore their
     * argument.
     */
    public static EmojiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Resolves an application context first, then does the loading on a ThreadPoolManager thread
     * rather than on the caller's thread.
     */
    public void preload(Context context) {
        final Context ctx;
        if (context != null) {
            ctx = context.getApplicationContext() != null ? context.getApplicationContext() : TelsaVoApp.mApp;
        } else {
            ctx = TelsaVoApp.mApp;
        }
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                loadEmojis(ctx);
            }
        });
    }

    public final void loadEmojis(Context context) {
        if (context == null) {
            return;
        }
        Map<String, String> map;
        // The isLoaded check and the build share the lock, so a second caller waiting here returns
        // once the first has filled emojiPages. If the list is null or a line fails to parse, the
        // pages stay empty and a later call tries again.
        synchronized (lock) {
            if (isLoaded()) {
                return;
            }
            map = buildFaceMap(EmojiListReader.readEmojiList(context), context);
        }
        postFaceMap(map);
    }

    public final void postFaceMap(final Map<String, String> map) {
        try {
            // The map is set inside a main-thread task, so faceMap changes only between
            // main-thread tasks. If posting throws, the map is dropped and faceMap keeps its old
            // value.
            SafeHandler.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    setFaceMap(map);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setFaceMap(Map faceMap) {
        this.faceMap = faceMap;
    }

    public boolean isLoaded() {
        return emojiPages != null && emojiPages.size() > 0;
    }

    /**
     * Each line is "file.ext,code". For "smile.png,[微笑]" the name is "smile", the text before the
     * last dot, and the map gets [微笑] → smile. Every line goes into the map, but only names with a
     * nonzero resource id become ChatEmoji entries. A line with no dot or no comma throws, and the
     * catch returns null.
     */
    public final Map<String, String> buildFaceMap(List<String> list, Context context) {
        if (list == null) {
            return null;
        }
        try {
            // Cleared first so that a rebuild does not append a second set of pages.
            if (emojiPages.size() > 0) {
                emojiPages.clear();
            }

            Map<String, String> map = new HashMap(16);
            List<ChatEmoji> allEmojis = new ArrayList();
            for (String emojiStr : list) {
                String[] item = emojiStr.split(",");
                String faceName = item[0].substring(0, item[0].lastIndexOf("."));
                map.put(item[1], faceName);

                int resId = ScreenUtils.getIdentifier(context, faceName);
                if (resId != 0) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(resId);
                    emoji.setCharacter(item[1]);
                    emoji.setFaceName(faceName);
                    allEmojis.add(emoji);
                }
            }

            if (allEmojis.size() > 0) {
                // Twenty emojis per page, rounded up: 45 emojis give ceil(2.25) = 3 pages.
                int count = (int) Math.ceil(allEmojis.size() / 20.0);
                for (int j = 0; j < count; j++) {
                    List<ChatEmoji> page = getPage(allEmojis, j);
                    if (page != null && page.size() > 0) {
                        emojiPages.add(page);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Page p takes items 20p up to 20p+20, clipped to the list end, and pads with blank ChatEmoji
     * objects up to 20. It then adds a 21st entry with a fixed id, so every page has 21 entries.
     * For 45 emojis, page 2 holds items 40–44, 15 blanks and that last entry.
     */
    public final List<ChatEmoji> getPage(List<ChatEmoji> list, int page) {
        int start = page * 20;
        int end = start + 20;
        int end2 = end > list.size() ? list.size() : end;
        List<ChatEmoji> pageList = new ArrayList();
        pageList.addAll(list.subList(start, end2));
        if (pageList.size() < 20) {
            for (int single = pageList.size(); single < 20; single++) {
                pageList.add(new ChatEmoji());
            }
        }
        if (pageList.size() == 20) {
            ChatEmoji deleteEmoji = new ChatEmoji();
            deleteEmoji.setId(2131231423);
            pageList.add(deleteEmoji);
        }
        return pageList;
    }

    public List<List<ChatEmoji>> getEmojiPages() {
        return emojiPages;
    }

    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
    }

    /**
     * [花花] gets size 10 and scale 0.8, [审核] gets size 5 and scale 2.3, and any other code gets
     * size 5 and scale 1.0. Both values go to ScaledImageSpan.
     */
    public final int getEmojiSize(String key) {
        return TextUtils.equals("[花花]", key) ? 10 : 5;
    }

    public final float getEmojiScale(String key) {
        return TextUtils.equals("[审核]", key) ? 2.3F : (TextUtils.equals("[花花]", key) ? 0.8F : 1.0F);
    }

    /**
     * Each call handles one code. The matcher rescans from the start and skips matches that lie
     * before startIndex or lack a usable resource. It spans the first good match, recurses from
     * just past it, then returns. In "a[花花]b[笑]", [花花] is spanned at 1–5, and a second call
     * starting at 5 handles [笑].
     */
    public final void applyFaces(SpannableString text, Pattern pattern, int startIndex) {
        Matcher matcher = pattern.matcher(text);
        Map<String, String> map = faceMap;
        if (map == null || map.isEmpty()) {
            return;
        }

        while (matcher.find()) {
            String key = matcher.group();
            // Matches before startIndex were already handled by an outer call.
            if (matcher.start() < startIndex) {
                continue;
            }
            String faceName = map.get(key);
            if (TextUtils.isEmpty(faceName)) {
                continue;
            }

            int resId = ScreenUtils.getIdentifier(appContext, faceName);
            if (resId == 0) {
                continue;
            }
            // The bitmap is decoded again for every occurrence; nothing is cached.
            Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
            Bitmap image = bitmap;
            if (alphaEnabled) {
                image = withAlpha(bitmap, 80);
            }
            ScaledImageSpan span = new ScaledImageSpan(appContext, image, getEmojiScale(key), getEmojiSize(key));

            int end = matcher.start() + key.length();
            text.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < text.length()) {
                applyFaces(text, pattern, end);
            }
            return;
        }
    }

    public SpannableString parseEmojis(String content) {
        // Each carriage return becomes a newline, because in the replacement string the backslash
        // escapes the newline character. A CR LF pair therefore becomes two newlines.
        content = content.replaceAll("\\r", "\\\n");
        SpannableString text = new SpannableString(content);
        // Only one or two CJK characters in brackets match, as
        // in "[花花]".
        Pattern pattern = Pattern.compile("\\[[一-龥]{1,2}\\]", Pattern.CASE_INSENSITIVE);
        // An error while building spans is printed, and the text comes back with whatever spans
        // were already set.
        try {
            applyFaces(text, pattern, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return text;
    }

    public String stripTags(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Removes every <...> tag (shortest match), every newline and each literal [zh_image]
            // token, then trims. "<b>Hi</b>\n[zh_image]" becomes "Hi".
            String stripped = text.replaceAll("\\<.*?>|\\n", "").replaceAll("\\[zh_image\\]", "").trim();
            if (stripped != null) {
                return stripped;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returned when the replacement throws.
        return text;
    }

    /**
     * The int argument works as a percentage: 80 gives alpha 80*255/100 = 204. Pixels whose int
     * value is 0 stay as they are. Every other pixel keeps its RGB and gets that alpha in place of
     * its own. The result is a new ARGB_8888 bitmap, and the input is left unchanged.
     */
    public static Bitmap withAlpha(Bitmap bitmap, int resId) {
        int count = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int alpha = (resId * 255) / 100;
        for (int i = 0; i < count; i++) {
            if (pixels[i] != 0) {
                pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
            }
        }
        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public int countBrackets(String text) {
        int count = 0;
        // idx++ steps past each '[' found so the same one is not counted twice; "[a][b]" gives 2.
        for (int idx = 0; (idx = text.indexOf("[", idx)) != -1; idx++) {
            count++;
        }
        return count;
    }
}
