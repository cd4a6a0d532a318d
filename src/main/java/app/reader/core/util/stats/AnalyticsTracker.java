/*
 * Static entry points that turn screen-level calls into analytics events, either through
 * EventTracker or through send, which builds a JSONObject for the Sensors SDK's track. User
 * profile values go through EventTracker.setUserProfile. params builds property maps from
 * alternating key and value arguments. copy gives each caller's map a fresh HashMap before keys
 * are added to it. A null context falls back to the application object TelsaVoApp.mApp, and no
 * state is kept between calls.
 */
package app.reader.core.util.stats;

import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telsavo.reader.system.TelsaVoApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import analytics.events.EventTracker;
import app.util4.AppPrefs;

/**
 * The screens' short calls into the Sensors events. Each builds the event properties and hands
 * them to the Sensors SDK (directly or through EventTracker); failures are only logged, so
 * tracking never breaks a screen.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    /**
     * Replaces a null context with the application object, so callers without a context still
     * reach the SDK.
     */
    private static Context appContext(Context context) {
        return context != null ? context : TelsaVoApp.mApp;
    }

    /**
     * A null properties map gives an empty JSON object. JSONObject.put throws JSONException for a
     * NaN or infinite number; that lands in the catch, so the whole event is dropped, not just
     * that key.
     */
    private static void send(Context context, String event, Map<String, ?> properties) {
        try {
            JSONObject json = new JSONObject();
            if (properties != null) {
                for (Map.Entry<String, ?> entry : properties.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            SensorsDataAPI.sharedInstance(appContext(context)).track(event, json);
        } catch (Exception e) {
            Log.e(TAG, "track " + event + " failed", e);
        }
    }

    /**
     * Reads the arguments as key, value pairs. A pair whose value is null is skipped, and a
     * trailing key with no value is ignored because the loop needs i + 1 in range; for example
     * params("a", 1, "b", null, "c") gives {a=1}. Keys must be Strings or the cast throws.
     * Primitive values arrive boxed.
     */
    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static HashMap<String, Object> copy(Map<String, ?> map) {
        // Gives null for null, so callers that add keys check for null first; otherwise the new
        // map keeps added keys out of the caller's map.
        return map == null ? null : new HashMap<String, Object>(map);
    }

    // ---- app state and profile ----

    /**
     * True until the first launch has been tracked on this install.
     */
    public static boolean isFirstLaunch(Context context) {
        return EventTracker.isPreFirstStart(appContext(context));
    }

    public static void setChannel(Context context, String channel) {
        // params drops a null value, so a null channel sends an empty profile map.
        EventTracker.setUserProfile(appContext(context), params("channel", channel));
    }

    public static void setChannelId(Context context, String channelId) {
        EventTracker.setUserProfile(appContext(context), params("channel_id", channelId));
    }

    public static void setPushId(String pushId) {
        // Takes no context and always uses the application object.
        EventTracker.setUserProfile(TelsaVoApp.mApp, params("push_id", pushId));
    }

    public static void reportUserProperties(Context context, Map<String, Object> properties) {
        EventTracker.setUserProfile(appContext(context), properties);
    }

    public static void reportAppState(Context context, String state) {
        // Sends the event "appState" with a single "state" property, which is left out when state
        // is null.
        send(context, "appState", params("state", state));
    }

    /**
     * duration is the formatted use time in minutes.
     */
    public static void reportUseDuration(Context context, String duration) {
        EventTracker.trackEndApp(appContext(context), duration);
    }

    /**
     * Local log line of the operation dialogs: level 1 error, 5 progress, 10 shown.
     */
    public static void log(String tag, int level, String message) {
        // Levels 1 and below go to the error log; every other level, including 5 and 10, goes to
        // the info log. No analytics event is sent.
        if (level <= 1) {
            Log.e(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    // ---- pages ----

    public static void trackPageView(Context context) {
        // The page module defaults to the context's simple class name; for example, an activity
        // class named ReadActivity gives "ReadActivity". A null context gives a null module, and
        // the application object is then used.
        trackPageView(context, context == null ? null : context.getClass().getSimpleName(), null);
    }

    public static void trackPageView(Context context, String pageModule, String pagePath) {
        EventTracker.trackPageViewSimple(appContext(context), pageModule, pagePath);
    }

    public static void trackPage(Context context, String pageModule, String pagePath) {
        // Alias of trackPageView, kept so callers using either name record the same page event.
        trackPageView(context, pageModule, pagePath);
    }

    public static void trackPageShow(Context context) {
        trackPageView(context);
    }

    public static void trackDetailView(Context context, String bookId, String bookName) {
        EventTracker.trackBookDetailView(appContext(context), bookId, bookName);
    }

    public static void tracEventForTimeDurationStart(Context context, String event, Map<String, ?> properties) {
        try {
            // Starts the SDK timer keyed by this event name. A failure is logged with "timer"
            // instead of "track".
            SensorsDataAPI.sharedInstance(appContext(context)).trackTimerStart(event);
        } catch (Exception e) {
            Log.e(TAG, "timer " + event + " failed", e);
        }
    }

    // ---- clicks and exposure ----

    public static void trackClick(Context context, String clickName, String bookId) {
        // The book id is the only entry in the event info, and the page module and click type are
        // null; a null book id gives an empty map.
        EventTracker.trackClick(appContext(context), clickName, null, null, params("book_id", bookId));
    }

    public static void trackClick(Context context, String clickName, String pageModule, String clickType) {
        EventTracker.trackClickEvent(appContext(context), clickName, pageModule, clickType);
    }

    public static void trackClick(Context context, String clickName, String pageModule, String clickType,
                                  Map<String, ?> eventInfo) {
        // copy passes a fresh map, or null when eventInfo is null.
        EventTracker.trackClick(appContext(context), clickName, pageModule, clickType, copy(eventInfo));
    }

    /**
     * A click of a named item inside a page: clickMenu is the list, clickContent the item.
     */
    public static void trackClick(Context context, String clickName, String pageModule, String clickType,
                                  String clickMenu, String clickContent) {
        // A null menu or content is left out of the map.
        EventTracker.trackClick(appContext(context), clickName, pageModule, clickType,
                params("click_menu", clickMenu, "click_content", clickContent));
    }

    /**
     * Note the argument order: pageModule comes before clickName here, unlike the overloads that
     * take a context.
     */
    public static void trackClick(String pageModule, String clickName, String pagePath, String clickType,
                                  Map<String, ?> eventInfo) {
        // With no context, this always uses the application object. pagePath is sent inside the
        // info map as "page_path" and overwrites any "page_path" already in eventInfo.
        HashMap<String, Object> info = eventInfo == null ? new HashMap<String, Object>() : copy(eventInfo);
        if (pagePath != null) {
            info.put("page_path", pagePath);
        }
        EventTracker.trackClick(TelsaVoApp.mApp, clickName, pageModule, clickType, info);
    }

    public static void trackClickWithParams(Context context, String clickName, String pageModule, String clickType,
                                            Map<String, ?> eventInfo) {
        // Same as the five-argument trackClick with a context; the map is copied there.
        trackClick(context, clickName, pageModule, clickType, eventInfo);
    }

    public static void trackButtonClick(Context context, String clickName, String pageModule, String clickType) {
        // Same as the four-argument trackClick that goes to EventTracker.trackClickEvent.
        trackClick(context, clickName, pageModule, clickType);
    }

    public static void trackExposure(Context context, String pageModule, String pagePath, Map<String, ?> eventInfo) {
        // Exposure of a page block; eventInfo is copied, or passed as null.
        EventTracker.trackView(appContext(context), pageModule, pagePath, copy(eventInfo));
    }

    public static void trackExposure(String pageModule, String pagePath, String viewType, Map<String, ?> eventInfo) {
        // A non-null viewType is added as "view_type" and replaces any value already in eventInfo
        // under that key.
        HashMap<String, Object> info = eventInfo == null ? new HashMap<String, Object>() : copy(eventInfo);
        if (viewType != null) {
            info.put("view_type", viewType);
        }
        EventTracker.trackView(TelsaVoApp.mApp, pageModule, pagePath, info);
    }

    public static void trackLoginFloatShown(String pageModule) {
        // Exposure of the login float with the fixed page path "loginFloat" and no extra info.
        EventTracker.trackView(TelsaVoApp.mApp, pageModule, "loginFloat", null);
    }

    public static void trackTagShow(Context context, String site, String tagId) {
        // Sends "searchTagShow" with the site and tag id; null values are dropped.
        send(context, "searchTagShow", params("site", site, "book_tag_id", tagId));
    }

    public static void trackCategoryShow(Context context, String site, String categoryId) {
        send(context, "searchCategoryShow", params("site", site, "category_id", categoryId));
    }

    /**
     * A tap on the category page (page module "categoryIndex"): a category tab, a sub-category or
     * the boy/girl switch; unset values are left out.
     */
    public static void trackCategoryClick(Context context, String categoryId, String categoryName,
                                          String subCategoryId, String subCategoryName, String gender) {
        // Goes through the overload that takes a Map, so the params map is copied once more before
        // EventTracker gets it.
        trackClick(context, "category", "categoryIndex", "button", params("category_id", categoryId,
                "category_name", categoryName, "sub_category_id", subCategoryId,
                "sub_category_name", subCategoryName, "gender", gender));
    }

    /**
     * A filter choice on the category page, with the chosen names of the three filters.
     */
    public static void trackFiltrateClick(Context context, String totalWord, String serialStatus, String vip) {
        trackClick(context, "filtrate", "categoryIndex", "button",
                params("total_word", totalWord, "serial_status", serialStatus, "vip", vip));
    }

    // ---- plain events ----

    public static void track(Context context, String event) {
        // Sends the event with an empty JSON object; trackEvent(context, event) does the same.
        send(context, event, null);
    }

    public static void trackEvent(Context context, String event) {
        send(context, event, null);
    }

    public static void trackEvent(Context context, String event, String label) {
        // A null label sends the event with no properties.
        send(context, event, params("label", label));
    }

    public static void trackEvent(Context context, String event, String pageModule, Map<String, ?> properties) {
        // A non-null pageModule replaces any "page_module" in properties and is added even when
        // empty.
        HashMap<String, Object> info = properties == null ? new HashMap<String, Object>() : copy(properties);
        if (pageModule != null) {
            info.put("page_module", pageModule);
        }
        send(context, event, info);
    }

    public static void trackEvent(Context context, String event, String pageModule, String pagePath,
                                  Map<String, ?> properties) {
        HashMap<String, Object> info = properties == null ? new HashMap<String, Object>() : copy(properties);
        if (pageModule != null) {
            info.put("page_module", pageModule);
        }
        // An empty page path is skipped, unlike pageModule, which is added whenever it is
        // non-null.
        if (pagePath != null && pagePath.length() > 0) {
            info.put("page_path", pagePath);
        }
        send(context, event, info);
    }

    /**
     * A card event: position of the card, then the item's type and ids.
     */
    public static void trackEvent(Context context, String event, String position, String type, String itemId,
                                  String bookId, String extra, Map<String, ?> properties) {
        HashMap<String, Object> info = properties == null ? new HashMap<String, Object>() : copy(properties);
        // The card fields are added after the copy, so a non-null field overrides the same key in
        // properties while a null one leaves it in place; with properties {pos=3}, a null position
        // keeps pos 3 and "5" sets pos to "5".
        info.putAll(params("pos", position, "type", type, "item_id", itemId, "book_id", bookId, "extra", extra));
        send(context, event, info);
    }

    public static void trackMsgClick(Context context, String clickName) {
        EventTracker.trackMyMessageClick(appContext(context), clickName);
    }

    public static void trackSystemMsgClick(Context context, boolean hasRedPoint) {
        EventTracker.trackSysMessageClick(appContext(context), hasRedPoint);
    }

    public static void trackLuckyMoneyClick(Context context, String pageModule) {
        EventTracker.trackRedPacketClick(appContext(context), pageModule);
    }

    public static void trackCircleFollow(Context context, String quanziId, String action) {
        send(context, "quanziFollow", params("quanzi_id", quanziId, "action", action));
    }

    public static void trackPushReceived(Context context) {
        EventTracker.trackPushShow(appContext(context));
    }

    public static void trackPushClicked(Context context) {
        EventTracker.trackPushClick(appContext(context));
    }

    // ---- books and reading ----

    public static void trackLaunchBook(String bookId, String linkType) {
        // Takes no context and always uses the application object.
        send(TelsaVoApp.mApp, "launchBook", params("book_id", bookId, "link_type", linkType));
    }

    public static void trackAddShelf(Context context, String bookId, String bookName) {
        EventTracker.trackAddShelf(appContext(context), bookId, bookName);
    }

    public static void trackDownload(Context context, String bookId, String bookName) {
        EventTracker.trackDownloadingClick(appContext(context), bookId, bookName);
    }

    public static void trackReadNow(Context context, String bookId, String bookName) {
        EventTracker.trackReadingClick(appContext(context), bookId, bookName);
    }

    public static void trackShareClick(Context context, String pageModule, int bookId) {
        EventTracker.trackShareButtonClick(appContext(context), pageModule, bookId);
    }

    public static void trackShareBook(Context context, String bookId) {
        EventTracker.trackShareBookFloatView(appContext(context), bookId);
    }

    public static void trackShareGroup(Context context, String pageModule, String pagePath, int groupId,
                                       String groupName) {
        // groupId is a primitive int, so "group_id" is always present; null names or paths are
        // left out.
        send(context, "shareGroup", params("page_module", pageModule, "page_path", pagePath,
                "group_id", groupId, "group_name", groupName));
    }

    public static void trackSpecialBookAction(Context context, String clickMenu, String bookId, String clickName,
                                              String searchWord, String tagLine, Integer kolId, String kolName) {
        // kolId is an Integer, so a null kolId leaves out "kol_id", as it does for each null
        // String here.
        send(context, "specialSearchBook", params("click_menu", clickMenu, "book_id", bookId,
                "click_name", clickName, "search_word", searchWord, "tag_line", tagLine,
                "kol_id", kolId, "kol_name", kolName));
    }

    public static void trackBookOpen(Context context, String bookId, String bookName, String chapterId,
                                     String chapterName, int chapterIndex) {
        send(context, "openBook", params("book_id", bookId, "book_name", bookName,
                "chapter_id", chapterId, "chapter_name", chapterName, "chapter_index", chapterIndex));
    }

    public static void trackReadTime(Context context, String bookId, String bookName, String chapterId,
                                     String chapterName, int chapterIndex, long readTime, String scene,
                                     boolean isPeriodical, boolean isAutoRead) {
        // The read time is sent under the key "read_period". The two flags are primitives, so they
        // are always present.
        send(context, "readTime", params("book_id", bookId, "book_name", bookName,
                "chapter_id", chapterId, "chapter_name", chapterName, "chapter_index", chapterIndex,
                "read_period", readTime, "scene", scene, "is_periodical", isPeriodical,
                "is_auto_read", isAutoRead));
    }

    public static void trackReadDuration(int bookId, int chapterId, String pageSource, long chapterDays,
                                         boolean isAutoRead) {
        // Takes no context and always uses the application object.
        send(TelsaVoApp.mApp, "readDuration", params("book_id", bookId, "chapter_id", chapterId,
                "page_source", pageSource, "chapter_days", chapterDays, "is_auto_read", isAutoRead));
    }

    public static void trackChapterRead(Context context, int chapterId, int bookId, long chapterDays,
                                        int periodical, int vip, int cached, int status, int listenState) {
        // The chapter flags are sent as ints, so every key is present.
        send(context, "readChapter", params("chapter_id", chapterId, "book_id", bookId,
                "chapter_days", chapterDays, "is_periodical", periodical, "is_vip", vip,
                "is_cached", cached, "status", status, "listen_state", listenState));
    }

    /**
     * Result of a chapter-change check: type of change, "1" for success, and what happened.
     */
    public static void trackChapterCheck(String bookId, String changeType, String result, String message) {
        EventTracker.trackChapterDetectUpdate(bookId, changeType, result, message);
    }

    /**
     * Result of a chapter-list download: "1" for success, and what happened.
     */
    public static void trackDirUpdate(String bookId, String result, String message) {
        EventTracker.trackChapterDetectResult(bookId, result, message);
    }

    public static void trackChapterResult(int bookId, String chapterIds, Integer code, String statuses) {
        // Sent directly through EventTracker without a context; a null code is passed on
        // unchanged.
        EventTracker.trackDownChapterContent(bookId, chapterIds, code, statuses);
    }
}
