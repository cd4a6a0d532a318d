/*
 * Sends analytics events to MartialAgent under the application context. JSONObject payloads are
 * turned into HashMaps first. For click and show events, the event name is built from the
 * payload's page_module value by getEventName. Each track method catches any exception and only
 * prints its stack trace, so a failed report never reaches the caller.
 */
package analytics;

import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.telsavo.reader.system.TelsaVoApp;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    /**
     * Copies only the top-level keys: nested objects and arrays go into the map as the JSON values
     * themselves. A null object gives an empty map. If a JSONException is thrown, the keys copied
     * before it stay in the returned map.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (jsonObject == null) {
            return hashMap;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                hashMap.put(next, jsonObject.get(next));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static void trackClick(JSONObject jsonObject) {
        try {
            // The same payload, page_module included, also becomes the event's parameters. For
            // example, a payload with page_module "bookRank" is sent as "bs-rank_card_book_click".
            MartialAgent.aggregateEvent(TelsaVoApp.mApp, getEventName(jsonObject, "_click"), jsonToMap(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String eventName) {
        try {
            // Sends the bare event name with no parameter map.
            MartialAgent.aggregateEvent(TelsaVoApp.mApp, eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithMap(String eventName, HashMap<String, ?> map) {
        try {
            MartialAgent.aggregateEvent(TelsaVoApp.mApp, eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithJson(String eventName, JSONObject jsonObject) {
        try {
            MartialAgent.aggregateEvent(TelsaVoApp.mApp, eventName, jsonToMap(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackShow(JSONObject jsonObject) {
        try {
            MartialAgent.aggregateEvent(TelsaVoApp.mApp, getEventName(jsonObject, "_show"), jsonToMap(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the object is null or has no page_module, because getString throws, the
     * exception is caught and module stays "". Otherwise it maps the module to a key and appends
     * the suffix. For example, "android_free" with "_show" gives "bs-lv1_card_book_show", and an
     * unlisted module such as "homeTab" gives "bs-lv2_card_book_show".
     */
    public static String getEventName(JSONObject jsonObject, String eventName) {
        String module = "";
        if (jsonObject == null) return module;
        try {
            module = jsonObject.getString("page_module");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This empty check also keeps null out of the string switch below, which would throw on a
        // null value. An empty module gives an empty name with no suffix.
        if (TextUtils.isEmpty(module)) return module;
        String eventKey;
        switch (module) {
            case "viewbookShelf":
                eventKey = "shelf_list_book";
                break;
            case "bookshelf":
                eventKey = "shelf_card_book";
                break;
            case "bookDetail":
                eventKey = "bookdetail_related-rec_book";
                break;
            case "chapterLastPage":
                eventKey = "reader-chapter-end_similar-rec_book";
                break;
            case "recommendBookExit":
                eventKey = "reader-exit_popup0_book";
                break;
            case "specialRecommendBookExit":
                eventKey = "reader-exit_popup1_book";
                break;
            case "bookLastChapter":
                eventKey = "reader-book-end_similar-rec_book";
                break;
            case "bookRank":
                eventKey = "bs-rank_card_book";
                break;
            case "tagDetail":
                eventKey = "tag-detail_list_book";
                break;
            case "appChapterCommentPage":
                eventKey = "reader-comment_book";
                break;
            case "categoryIndexDetail":
                eventKey = "cate-detail_list_book";
                break;
            case "selfCenter":
                eventKey = "selfcenter_today-rec_book";
                break;
            case "quanziDetail":
                eventKey = "quanzi-detail_list_book";
                break;
            default:
                if (TextUtils.isEmpty(module)) {
                    eventKey = module;
                } else {
                    // bookstore channel pages are first level, any other module counts as second level
                    switch (module) {
                        case "android_free":
                        case "Android_nansheng":
                        case "Android_nvsheng":
                        case "Android_new":
                            eventKey = "bs-lv1_card_book";
                            break;
                        default:
                            eventKey = "bs-lv2_card_book";
                    }
                }
                break;
        }
        if (TextUtils.isEmpty(eventKey)) return module;
        return eventKey + eventName;
    }
}
