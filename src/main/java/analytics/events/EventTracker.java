/*
 * Turns app activity (clicks, page views, reading and listening sessions, launches, shares and
 * diagnostics) into property objects and sends each one through the SensorsDataAPI singleton, one
 * public static method per kind of report. Most click and view helpers funnel into the generic
 * trackClick, trackView, trackNamedClick and trackPageEvent; these copy an optional map and then
 * set the fixed page keys. The rest build a JSONObject directly and pass their own event name to
 * track. Several methods also hand the same JSONObject to analytics.EventTracker after the SDK
 * call, and card and recommend clicks can chain into trackBookClick for a second clickBook event.
 * initSensors starts the SDK, sets the distinct id and registers super properties, so it has to
 * run before the other methods report anything.
 */
package analytics.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.advert.utils.SAAdvertUtils;
import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin;
import com.telsavo.reader.db.po.BookOperation;
import com.telsavo.reader.system.TelsaVoApp;

import app.exposure.ExposureDataInfo;
import account.Account;
import account.AccountManager;
import account.UserIdProvider;
import app.util4.AppPrefs;
import app.util4.SafeHandler;
import app.util.unicode.Logger;
import device.info.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策埋点
 */
public class EventTracker {

    /**
     * Sends a speech_skip event whose only property, message, is a fixed Chinese prefix joined
     * with both keys; a null key is concatenated as the text null rather than dropped. The HashMap
     * is wrapped in a JSONObject because track takes that type. The application context
     * TelsaVoApp.mApp is used, so callers need no Context. trackSpeechSourceClick reports under
     * the same event name, so only its isClick, book_id and chapter_id fields tell the two apart.
     */
    public static void trackSpeechSkip(String oldKey, String newKey) {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("message", "发生跳读，上一个朗读结束回调的key是" + oldKey + ";新朗读的key是" + newKey);
            JSONObject ack = new JSONObject(properties);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("speech_skip", ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A click on one of the month ticket record entries.
     */
    public static void trackMonthTicketClick(Context context, String clickName) {
        // No try block is needed here. trackClickEvent passes a null map to trackClick, which
        // catches its own exceptions, so this click carries only click_name, the monthTicketRecord
        // module and the button type.
        trackClickEvent(context, clickName, "monthTicketRecord", "button");
    }

    /**
     * Reports the getBadge button on the badgeDetail module as a plain click with no extra fields.
     */
    public static void trackBadgeDetailClick(Context context) {
        try {
            trackClickEvent(context, "getBadge", "badgeDetail", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type none has no base in DialogPriority, so the dialog_status sent is 0 + (-1) = -1. Any
     * typed dialog given a non-negative status reports at least 10 instead.
     */
    public static void recordDialogNone(String dialogPopup) {
        recordDialog("none", -1, dialogPopup);
    }

    /**
     * Reports a view with page_module only. The null path removes page_path from the object,
     * because Android's JSONObject.put drops a key whose value is null, and the null map adds no
     * other fields. The application context lets callers without a Context report.
     */
    public static void trackPageView(String pageModule) {
        trackView(TelsaVoApp.mApp, pageModule, null, null);
    }

    /**
     * Shares the speech_skip event name with trackSpeechSkip but marks itself with isClick set to
     * 1 and adds the book and chapter ids. The message is a fixed Chinese prefix followed by the
     * caller's text.
     */
    public static void trackSpeechSourceClick(int bookId, int chapterId, String message) {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("message", "事件来源：" + message);
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("isClick", 1);
            JSONObject ack = new JSONObject(properties);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("speech_skip", ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends uid and info under the event name written here. trackTransferHuaweiInfo sends the same
     * two keys under a different event name, so the event name is all that tells them apart.
     */
    public static void trackHuaweiInfo(String uid, String info) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("uid", uid);
            properties.put("info", info);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("getHuaiweiInfo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only a drop from a sequence above 1 to one at or below 0. For example, 5 to 0 is
     * reported, 1 to 0 is not because oldSeq must exceed 1, and 5 to 3 is not because newSeq is
     * still positive.
     */
    public static void trackReadSkip(int oldSeq, int newSeq) {
        if (oldSeq > 1 && newSeq <= 0) {
            try {
                // The caller trace from Logger is embedded so the report shows which code path
                // reset the sequence. The same text is then written to the error log, but only
                // after track returns, so a throw from track skips the local log as well.
                String message = "oldSeq:" + oldSeq + ",newSeq:" + newSeq
                        + ";StackTrace:\n" + Logger.getCallerTrace();

                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("message", message);
                SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("read_skip", new JSONObject(properties));

                Logger.logError(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a paragraphComment page view with no path and no extra fields.
     */
    public static void trackParagraphCommentView(Context context) {
        try {
            trackPageViewSimple(context, "paragraphComment", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click whose click_name is quanziThreadDetail on the quanziDetail module, with
     * click_menu chapterComment as the only extra field. trackClick sets the three fixed keys
     * after copying this map, so a map entry under one of those names would be overwritten.
     */
    public static void trackChapterCommentClick(Context context) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("click_menu", "chapterComment");
            trackClick(context, "quanziThreadDetail", "quanziDetail", "link", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map must be non-null; the only caller in this class checks for null first. A missing
     * page_module becomes the empty string, so trackBookClick always receives a String.
     */
    public static String getPageModule(HashMap<String, String> map) {
        String pageModule = map.get("page_module");
        return pageModule == null ? "" : pageModule;
    }

    /**
     * Reports a redPacketCenter page view with no path and no extra fields.
     */
    public static void trackRedPacketCenterView(Context context) {
        try {
            trackPageViewSimple(context, "redPacketCenter", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The follow counts arrive as strings and are sent unchanged, under follow_num and
     * beFollow_num, next to the viewed user's id.
     */
    public static void trackPersonalHomePageView(Context context, String pageUserId, String followNum, String beFollowNum) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("page_user_id", pageUserId);
            eventInfo.put("follow_num", followNum);
            eventInfo.put("beFollow_num", beFollowNum);
            trackView(context, "personalHomePage", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a chapterComment button click on quanziDetail with no extra fields; the null map makes
     * trackClick start from an empty object.
     */
    public static void trackChapterCommentButton(Context context) {

        try {
            trackClick(context, "chapterComment", "quanziDetail", "button", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Boolean is unboxed, so a null flag throws NullPointerException. Callers such as
     * trackViewRank have no try block, so that exception reaches their caller.
     */
    public static int toIntFlag(Boolean flag) {
        return flag ? 1 : 0;
    }

    public static void trackRedPacketInfoView(Context context) {
        try {
            trackPageViewSimple(context, "redPacketInfo", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is added only when it is neither null nor empty, while book_id is always placed in the
     * map. pageName becomes page_module and page_path is left out.
     */
    public static void trackPageViewWithType(Context context, String pageName, String bookId, String type) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            if (!TextUtils.isEmpty(type)) {
                eventInfo.put("type", type);
            }
            trackView(context, pageName, null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty map takes the same branch in trackClick as null, so the click carries only the
     * three fixed keys.
     */
    public static void trackBenquanshuyouClick(Context context, String clickName) {
        try {
            trackClick(context, clickName, "benquanshuyou", "button", new HashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "0" to boy and "1" to girl; any other value, null included, passes through unchanged.
     * For example, "2" stays "2".
     */
    public static String mapGender(String type) {
        if ("0".equals(type)) {
            return "boy";
        } else if ("1".equals(type)) {
            return "girl";
        } else {
            return type;
        }
    }

    /**
     * Reports a redPacketType page view with no path and no extra fields.
     */
    public static void trackRedPacketTypeView(Context context) {
        try {
            trackPageViewSimple(context, "redPacketType", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a quanziList page view with no path and no extra fields.
     */
    public static void trackQuanziListView(Context context) {
        try {
            trackPageViewSimple(context, "quanziList", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a giveRedPacket button click on the quanziDetail module.
     */
    public static void trackGiveRedPacketClick(Context context) {
        try {
            trackClickEvent(context, "giveRedPacket", "quanziDetail", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time to millisecond precision in the default locale. A new
     * SimpleDateFormat is built on each call, so no formatter instance is shared between threads.
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date nowDate = new Date(System.currentTimeMillis());
        return format.format(nowDate);
    }

    /**
     * 注册公共属性：登录用户、渠道和平台
     */
    public static void registerUserProperties(Context context) {
        // The values are read from DeviceInfo at call time and registered as super properties,
        // which the SDK adds to every event tracked afterwards. Calling this again replaces them
        // with the current login state.
        try {
            JSONObject properties = new JSONObject();
            // The login check takes the account object itself, and the "" prefix turns the user id
            // value into a String before it is stored.
            if (AccountManager.isLoggedIn(AccountManager.getInstance().getAccount())) {
                properties.put("login_user_id", "" + DeviceInfo.getUserIdValue(context));
                properties.put("token", DeviceInfo.getToken(context));
            } else {
                // A logged-out user gets the id "0" and an empty token rather than missing keys,
                // so every event still carries both fields.
                properties.put("login_user_id", "0");
                properties.put("token", "");
            }
            // channel comes from the pre-channel id and current_channel from the current channel
            // id, so both values travel on each event.
            properties.put("channel", DeviceInfo.getPreChannelId(context));
            properties.put("current_channel", DeviceInfo.getChannelId(context));
            properties.put("platform", "2");
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event viewRank through trackPageEvent with an empty page_module. The null path
     * removes page_path. There is no try block, so a null status makes toIntFlag throw and the
     * exception reaches the caller.
     */
    public static void trackViewRank(Context context, String gender, String rankType, String bookTagName, String viewOrder,
                                     Boolean status) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("book_tag_name", bookTagName);
        eventInfo.put("view_order", viewOrder);
        eventInfo.put("status", toIntFlag(status));
        eventInfo.put("rank_type", rankType);
        trackPageEvent(context, "viewRank", "", null, eventInfo);
    }

    /**
     * Every argument is written to the object. A null String argument removes its key, while an
     * int such as position is always present. The clickBook event goes out first, then the same
     * object goes to analytics.EventTracker.trackClick.
     */
    public static void trackBookClick(Context context, String type, String bookId, String pageModule, String recommendType,
                                      int position, int pos, String cardId, String cardKey, String cardName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", type);
            properties.put("book_id", bookId);
            properties.put("page_module", pageModule);
            properties.put("recommend_type", recommendType);
            properties.put("position", position);
            properties.put("pos", pos);
            properties.put("card_id", cardId);
            properties.put("card_key", cardKey);
            properties.put("card_name", cardName);
            SensorsDataAPI.sharedInstance(context).track("clickBook", properties);
            // analytics.EventTracker gets the same object after the SDK call. A throw from track skips the
            // report.
            analytics.EventTracker.trackClick(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends giftPkgCenterClick as a menu click on selfCenter, with the red-dot state as a boolean.
     */
    public static void trackGiftPackageCenterClick(Context context, boolean hasRedPoint) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("hasRedPoint", hasRedPoint);
            trackClick(context, "giftPkgCenterClick", "selfCenter", "menu", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is mapped through mapGender, so "0" and "1" are sent as boy and girl and any other
     * value goes through as given.
     */
    public static void trackRelatedTagClick(Context context, String clickName, String gender, String bookTagId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", "relatedTag");
        eventInfo.put("book_tag_id", bookTagId);
        trackClick(context, clickName, "tagDetail", "button", eventInfo);
    }

    /**
     * Reports a searchPageBookCategory view carrying the mapped gender and the category id.
     */
    public static void trackSearchCategoryView(Context context, String gender, String categoryId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("category_id", categoryId);
        trackView(context, "searchPageBookCategory", null, eventInfo);
    }

    /**
     * Delegates with isClickBook true, so one call sends clickCard, then clickBook, then passes
     * the clickBook object to analytics.EventTracker.
     */
    public static void trackCardAndBookClick(Context context, String pageModule, String cardId, String cardKey, String cardName,
                                             String bookId, int pos, String clickName, String link, String rankType,
                                             String bookTagName, int position, String bookRecommendType) {
        trackCardClick(context, pageModule, cardId, cardKey, cardName, bookId, pos, clickName, link, rankType,
                bookTagName, position, bookRecommendType, true);
    }

    /**
     * Returns at once. The report is posted to the main thread and built 2000 ms later, with the
     * context and arguments captured by the lambda. Exceptions inside the lambda are caught there,
     * because by then nothing is left on the call stack to receive them.
     */
    public static void trackPatchResult(Context context, String patchVersion, String patchStatus, String failureMsg) {

        SafeHandler.postToMainThreadDelayed(() -> {
            try {
                JSONObject properties = new JSONObject();
                properties.put("patchVersion", patchVersion);
                properties.put("patchStatus", patchStatus);
                properties.put("failureMsg", failureMsg);
                SensorsDataAPI.sharedInstance(context).track("patchResult", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 2000L);
    }

    /**
     * read_period is sent as a String built from the long, and membership_book_type comes from
     * UserIdProvider for the given flag.
     */
    public static void trackTurnChapter(Context context, String bookId, String chapterId, long readPeriod,
                                        boolean isMembershipBook) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("read_period", String.valueOf(readPeriod));
            properties.put("membership_book_type", UserIdProvider.INSTANCE.getMembershipBookType(isMembershipBook));
            SensorsDataAPI.sharedInstance(context).track("turnChapter", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a searchPageBookTag view carrying the mapped gender and the tag id.
     */
    public static void trackSearchTagView(Context context, String gender, String bookTagId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("book_tag_id", bookTagId);
        trackView(context, "searchPageBookTag", null, eventInfo);

    }

    /**
     * Each String field is added only when it is non-empty, and pos and position only when they
     * are 0 or more. Passing -1 therefore leaves the key out; for example, pos -1 with position 2
     * sends position but no pos.
     */
    public static void trackCardClick(Context context, String pageModule, String cardId, String cardKey, String cardName,
                                      String bookId, int pos, String clickName, String link, String rankType,
                                      String bookTagName, int position, String bookRecommendType, boolean isClickBook) {
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(cardId)) {
                properties.put("card_id", cardId);
            }
            if (!TextUtils.isEmpty(pageModule)) {
                properties.put("page_module", pageModule);
            }
            if (!TextUtils.isEmpty(cardKey)) {
                properties.put("card_key", cardKey);
            }
            if (!TextUtils.isEmpty(cardName)) {
                properties.put("card_name", cardName);
            }
            if (!TextUtils.isEmpty(bookId)) {
                properties.put("book_id", bookId);
            }
            if (!TextUtils.isEmpty(clickName)) {
                properties.put("click_name", clickName);
            }
            if (!TextUtils.isEmpty(link)) {
                properties.put("link", link);
            }
            if (pos >= 0) {
                properties.put("pos", pos);
            }
            if (!TextUtils.isEmpty(rankType)) {
                properties.put("rank_type", rankType);
            }
            if (!TextUtils.isEmpty(bookTagName)) {
                properties.put("book_tag_name", bookTagName);
            }
            if (position >= 0) {
                properties.put("position", position);
            }
            if (!TextUtils.isEmpty(bookRecommendType)) {
                properties.put("book_recommend_type", bookRecommendType);
            }
            // clickCard is tracked before clickBook, so a throw from the first track skips the
            // book event.
            SensorsDataAPI.sharedInstance(context).track("clickCard", properties);
            // When chained, bookRecommendType becomes the clickBook type and recommend_type is the
            // empty string.
            if (isClickBook) {
                trackBookClick(context, bookRecommendType, bookId, pageModule, "", position, pos, cardId, cardKey, cardName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化神策 SDK，并以安装 id 作为匿名 id
     */
    public static void initSensors(Context context) {
        // Visualized tracking and logging are turned off, crash tracking is turned on, and stored
        // events are encrypted through SAEncryptStorePlugin. These options are passed once to
        // startWithConfigOptions, which must run before any sharedInstance call in this class.
        SAConfigOptions options = new SAConfigOptions(SensorsConfig.SERVER_URL);
        options.enableVisualizedAutoTrack(false);
        options.enableVisualizedProperties(false);
        options.enableTrackAppCrash();
        options.enableLog(false);
        options.enableEncrypt(true);
        options.registerStorePlugin(new SAEncryptStorePlugin(context));
        SensorsDataAPI.startWithConfigOptions(context, options);
        try {
            // An empty or null install id falls back to one fixed literal, so every install
            // without an id is identified by that same distinct id. A failure here is caught on
            // its own, so super properties and the first-start check still run.
            String installId = DeviceInfo.getInstallId(context);
            String distinctId = TextUtils.isEmpty(installId) ? "installId_001" : installId;
            SensorsDataAPI.sharedInstance(context).identify(distinctId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Super properties are registered before trackAppFirstStart, so the appFirstStart event
        // already carries the login and channel fields.
        registerUserProperties(context);
        trackAppFirstStart(context);
    }

    /**
     * Uses the application context, and passes a null click type that removes click_type. The
     * boxed ids may be null; in that case the map holds null values for task_id and action_id.
     */
    public static void trackTaskCenterClick(String clickName, Integer taskId, String taskName, Integer actionId) {
        try {
            Map<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("task_id", taskId);
            trackEventInfo.put("task_name", taskName);
            trackEventInfo.put("action_id", actionId);
            trackClick(TelsaVoApp.mApp, clickName, "taskCenter", null, trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends viewShelf first, then passes the same object to analytics.EventTracker under its own
     * event key, so a throw from the SDK call skips both.
     */
    public static void trackShelfView(Context context, int onlineBookNum, String viewType, int directoryNum) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("online_book_num", onlineBookNum);
            properties.put("view_type", viewType);
            properties.put("directory_num", directoryNum);
            SensorsDataAPI.sharedInstance(context).track("viewShelf", properties);
            // analytics.EventTracker gets the same object after the SDK call.
            analytics.EventTracker.trackEventWithJson("shelf_#_#_view", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a quanziDetailSearch button click on the quanzi module.
     */
    public static void trackQuanziSearchClick(Context context) {
        try {
            trackClickEvent(context, "quanziDetailSearch", "quanzi", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * install_time uses Locale.CHINA with millisecond precision, so its digits do not follow the
     * device locale.
     */
    public static void trackInstallLaunch(Context context) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("install_channel", DeviceInfo.getPreChannelId(context));
            properties.put("login_user_id", "" + DeviceInfo.getUserIdValue(context));
            properties.put("platform", "2");
            properties.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()));
            // installLaunchCheck goes out with no properties before trackInstallation, so it is
            // recorded even when the installation call throws.
            SensorsDataAPI.sharedInstance(context).track("installLaunchCheck", null);
            SensorsDataAPI.sharedInstance(context).trackInstallation("installLaunch", properties);
            // The second tracker's install event is sent only when SAAdvertUtils reports a first
            // installation track for the argument false.
            if (SAAdvertUtils.isFirstTrackInstallation(false)) {
                analytics.EventTracker.trackEvent("install_launch_#_result");
            }
        } catch (Exception e) {
            // On failure the exception message is reported as installLaunchCheckEx1. This fallback
            // track call sits outside any try, so an exception it raises leaves this method.
            JSONObject properties = new JSONObject();
            try {
                properties.put("message", "Exception=" + e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            SensorsDataAPI.sharedInstance(context).track("installLaunchCheckEx1", properties);
            e.printStackTrace();
        }
    }

    /**
     * Reports the fingerprint string under the appInfo event.
     */
    public static void trackAppFingerprint(Context context, String fingerPrint) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("fingerPrint", fingerPrint);
            SensorsDataAPI.sharedInstance(context).track("appInfo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike trackCardView, this always writes pos, even when it is negative; the card fields are
     * added only when non-empty.
     */
    public static void trackCardViewWithPos(Context context, String pageModule, String cardId, String cardKey,
                                            String cardName, int pos) {
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(cardId)) {
                properties.put("card_id", cardId);
            }
            if (!TextUtils.isEmpty(pageModule)) {
                properties.put("page_module", pageModule);
            }
            if (!TextUtils.isEmpty(cardKey)) {
                properties.put("card_key", cardKey);
            }
            if (!TextUtils.isEmpty(cardName)) {
                properties.put("card_name", cardName);
            }
            properties.put("pos", pos);
            SensorsDataAPI.sharedInstance(context).track("viewCard", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a button click on the donate module carrying the book id.
     */
    public static void trackDonateClick(Context context, String clickName, String bookId) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("book_id", bookId);
            trackClick(context, clickName, "donate", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPreFirstStart(Context context) {
        // A missing key reads as true, so a fresh install counts
        // as a first start until markPreFirstStartDone runs.
        return context.getSharedPreferences("sensors_data_agent_pref", Context.MODE_PRIVATE).getBoolean("is_pre_first_start", true);
    }

    /**
     * Reports the id under the getNetsid event; setNetsIdProfile stores the same value as a user
     * profile property instead.
     */
    public static void trackNetsId(Context context, String netsId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("nets_id", netsId);
            SensorsDataAPI.sharedInstance(context).track("getNetsid", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * book_id is added only for a positive id, so passing 0 sends a listenBook view with no
     * book_id.
     */
    public static void trackListenBookView(Context context, int bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            if (bookId > 0) {
                eventInfo.put("book_id", bookId);
            }
            trackView(context, "listenBook", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a redPacket button click attributed to the module the caller passes.
     */
    public static void trackRedPacketClick(Context context, String pageModule) {
        try {
            trackClickEvent(context, "redPacket", pageModule, "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the source uid under the getSourceUid event.
     */
    public static void trackSourceUid(Context context, String sourceUid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("source_uid", sourceUid);
            SensorsDataAPI.sharedInstance(context).track("getSourceUid", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an upgradePushWindow view carrying the version and the grayscale flag, both as the
     * strings given.
     */
    public static void trackUpgradeWindowView(Context context, String appVersion, String isGrayscale) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("app_version", appVersion);
            eventInfo.put("is_grayscale", isGrayscale);
            trackView(context, "upgradePushWindow", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block of its own; trackClick catches inside. The null click type removes
     * click_type.
     */
    public static void trackLoginClick(String pageModule) {
        trackClickEvent(TelsaVoApp.mApp, "login", pageModule, null);
    }

    /**
     * Both a valid account and a non-null account object are needed for the full report. A
     * negative balance becomes null points, which trackLaunchEvent leaves out; a balance of 0 is
     * sent as "0". is_bind_phone is true for any bind status other than 0.
     */
    public static void trackLaunch(Context context) {
        if (AccountManager.getInstance().hasValidAccount() && AccountManager.getInstance().getAccount() != null) {
            Account account = AccountManager.getInstance().getAccount();
            // The author profile flag is refreshed only on the logged-in path; the logged-out path
            // leaves the stored profile unchanged.
            setAuthorFlag(context.getApplicationContext(), account.isAuthor());
            trackLaunchEvent(context.getApplicationContext(), false, AppPrefs.isUpdateNotifyEnabled(),
                    account.getBindStatus() != 0, account.getVipLevel(), String.valueOf(account.getBindStatus()),
                    account.getBalance() >= 0L ? String.valueOf(account.getBalance()) : null);
        } else {
            // The logged-out call passes null for is_bind_phone and vips, which removes those
            // keys, and an empty bind_type. Its empty points string is skipped by the isEmpty
            // check.
            trackLaunchEvent(context.getApplicationContext(), false, AppPrefs.isUpdateNotifyEnabled(), null, null, "", "");
        }
    }

    /**
     * Reports the uid under the getUid event; setUserIdProfile stores it as a profile property
     * instead.
     */
    public static void trackUserId(Context context, String uid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("uid", uid);
            SensorsDataAPI.sharedInstance(context).track("getUid", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an account_history view carrying the caller's type and click_menu.
     */
    public static void trackAccountHistoryView(Context context, String type, String clickMenu) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", type);
        eventInfo.put("click_menu", clickMenu);
        trackView(context, "account_history", null, eventInfo);
    }

    /**
     * Sends a button click on the marketFloat module with no extra fields.
     */
    public static void trackMarketFloatClick(Context context, String clickName) {
        try {
            trackClick(context, clickName, "marketFloat", "button", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null Boolean and Number arguments remove their keys, because Android's JSONObject.put drops
     * a key given null. points is added only when non-empty.
     */
    public static void trackLaunchEvent(Context context, boolean systemPushOpen, boolean updateNotify, Boolean isBindPhone,
                                        Number vips, String bindType, String points) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("system_push_open", systemPushOpen);
            properties.put("update_notify", updateNotify);
            properties.put("is_bind_phone", isBindPhone);
            properties.put("vips", vips);
            properties.put("bind_type", bindType);
            if (!TextUtils.isEmpty(points)) {
                properties.put("points", points);
            }
            SensorsDataAPI.sharedInstance(context).track("launch", properties);
            // The same object goes to analytics.EventTracker after the SDK call.
            analytics.EventTracker.trackEventWithJson("app_launch_#_result", properties);
            // flush uploads the queued events at once instead of waiting for the SDK's batch, so
            // the launch report leaves the device promptly.
            SensorsDataAPI.sharedInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The duration string is sent under duration0, and the same object is then passed to
     * analytics.EventTracker.
     */
    public static void trackEndApp(Context context, String duration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("duration0", duration);
            SensorsDataAPI.sharedInstance(context).track("endApp", properties);
            analytics.EventTracker.trackEventWithJson("app_end_#_duration", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a voting click on bookDetail with no click type, carrying the book id and name.
     */
    public static void trackVotingClick(Context context, String bookId, String bookName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("book_name", bookName);
            trackClick(context, "voting", "bookDetail", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes -1 for pos and null or empty strings for the other book fields, so trackCardClick
     * leaves them out. isClickBook false means no clickBook event follows.
     */
    public static void trackCardClickSimple(Context context, String pageModule, String cardId, String cardKey,
                                            String clickName, int position) {
        trackCardClick(context, pageModule, cardId, cardKey, cardKey, null, -1,
                clickName, null, null, null, position, "", false);
    }

    /**
     * is_autobuy is sent as 1 or 0 rather than a boolean. After the SDK call the same object goes
     * to analytics.EventTracker under its own key.
     */
    public static void trackListenContent(Context context, String bookId, String bookName, String chapterId,
                                          String chapterName, String chapterOrder, String voiceRead, String voiceSource,
                                          String voiceType, String voiceSpeed, boolean isAutoBuy) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("chapter_id", chapterId);
            properties.put("chapter_name", chapterName);
            properties.put("chapter_order", chapterOrder);
            properties.put("voice_read", voiceRead);
            properties.put("voice_type", voiceType);
            properties.put("voice_speed", voiceSpeed);
            properties.put("is_autobuy", isAutoBuy ? 1 : 0);
            SensorsDataAPI.sharedInstance(context).track("listenContent", properties);
            analytics.EventTracker.trackEventWithJson("listen_content_#_click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the scan type under the scanCode event.
     */
    public static void trackScanCode(Context context, String scanType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("scan_type", scanType);
            SensorsDataAPI.sharedInstance(context).track("scanCode", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the toggle as a readSetting click whose click_menu is paragraphCommentOn or
     * paragraphCommentOff.
     */
    public static void trackParagraphCommentToggle(Context context, boolean isOpen) {
        try {
            trackReadSettingClick(context, isOpen ? "paragraphCommentOn" : "paragraphCommentOff");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags are sent as 1 or 0; result is 1 on success and 0 on failure.
     */
    public static void trackListenBookDownload(boolean isFirstTime, String voiceRead, boolean success) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("is_first_time", isFirstTime ? 1 : 0);
            properties.put("voice_read", voiceRead);
            properties.put("result", !success ? 0 : 1);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("listenBookDownload", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is_special is fixed at 1, which separates these clicks from trackSearchResultPosClick, which
     * sends 0.
     */
    public static void trackSpecialSearchClick(Context context, String clickName, String gender, String clickMenu,
                                               String bookId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("book_id", bookId);
        eventInfo.put("is_special", 1);
        trackClick(context, clickName, "searchResPage", "button", eventInfo);

    }

    /**
     * Passes null for page module and click type, so only click_name of the fixed keys remains.
     * type is added only when non-empty.
     */
    public static void trackBookMenuClick(Context context, String clickName, String bookId, String type) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("book_id", bookId);
            if (!TextUtils.isEmpty(type)) {
                trackEventInfo.put("type", type);
            }
            trackClick(context, clickName, null, null, trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three ints are sent as strings; for example, bookId 12 is sent as "12".
     */
    public static void trackLoadPermissionFail(int bookId, int chapterId, int other) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", String.valueOf(bookId));
            properties.put("chapter_id", String.valueOf(chapterId));
            properties.put("other", String.valueOf(other));
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("loadFailPermissionDrawEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like trackSpecialSearchClick but without a book id; is_special is again 1.
     */
    public static void trackSpecialSearchMenuClick(Context context, String clickName, String gender, String clickMenu) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("is_special", 1);
        trackClick(context, clickName, "searchResPage", "button", eventInfo);

    }

    /**
     * Sends under its own event name clickRank through trackNamedClick, with an empty click_name,
     * and pageModule as the module. rankPos is sent as the string given.
     */
    public static void trackRankClick(Context context, String gender, String rankType, String rankPos, String bookId,
                                      String bookTagName, String viewOrder, String pageModule, String bookRecommendType) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("rank_pos", rankPos);
        eventInfo.put("rank_type", rankType);
        eventInfo.put("book_id", bookId);
        eventInfo.put("book_tag_name", bookTagName);
        eventInfo.put("view_order", viewOrder);
        eventInfo.put("book_recommend_type", bookRecommendType);
        trackNamedClick(context, "clickRank", "", pageModule, "button", eventInfo);
    }

    /**
     * true stores isAuthor as a profile property; false unsets the property rather than storing
     * false, so a former author's profile loses the key entirely.
     */
    public static void setAuthorFlag(Context context, boolean isAuthor) {
        if (isAuthor) {
            HashMap<String, Object> userInfo = new HashMap<>();
            userInfo.put("isAuthor", Boolean.TRUE);
            setUserProfile(context, userInfo);
        } else {
            unsetUserProfile(context, "isAuthor");
        }
    }

    /**
     * The null click name and click type remove those keys, so of the fixed keys only page_module
     * searchResPage is sent, next to the author id and is_special 1.
     */
    public static void trackAuthorSpecialClick(Context context, String authorId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("click_menu", "authorSpecial");
        eventInfo.put("author_id", authorId);
        eventInfo.put("is_special", 1);
        trackClick(context, null, "searchResPage", null, eventInfo);
    }

    /**
     * The caller's map, if any, is copied first, and the seven fixed keys then overwrite any
     * entries with the same names. A null argument removes its key.
     */
    public static void trackRecommendClick(Context context, String recommendType, String pos, String type, String itemId,
                                           String bookId, String link, String quanzi, HashMap<String, String> eventInfo,
                                           boolean isClickBook) {
        try {
            JSONObject properties = null;
            if (eventInfo != null) {
                properties = new JSONObject(eventInfo);
            } else {
                properties = new JSONObject();
            }

            properties.put("recommend_type", recommendType);
            properties.put("pos", pos);
            properties.put("type", type);
            properties.put("item_id", itemId);
            properties.put("book_id", bookId);
            properties.put("link", link);
            properties.put("quanzi", quanzi);

            SensorsDataAPI.sharedInstance(context).track("clickRecommend", properties);

            // The clickBook chain needs both a map and the flag. Its type comes from the map's
            // book_recommend_type and its module from page_module, each defaulting to the empty
            // string.
            if (eventInfo != null && isClickBook) {
                // pos is parsed as the int pos field. For example, "3" gives 3, while "abc" throws
                // NumberFormatException; the catch swallows it after clickRecommend has already
                // been sent, so only clickBook is lost.
                trackBookClick(context, getType(eventInfo), bookId, getPageModule(eventInfo), recommendType, 0, Integer.parseInt(pos), "", "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two events, a click on tagDetail and then clickBook. The empty click name is kept as
     * an empty value, since only null removes a key.
     */
    public static void trackTagBookClick(Context context, String gender, String bookId, String bookRecommendType) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", "book");
        eventInfo.put("book_id", bookId);
        eventInfo.put("book_recommend_type", bookRecommendType);
        trackClick(context, "", "tagDetail", "button", eventInfo);
        trackBookClick(context, bookRecommendType, bookId, "tagDetail", "", 0, 0, "", "", "");
    }

    /**
     * is_special 0 marks a plain result click, and pos goes in as an int. The null click name and
     * type remove those keys.
     */
    public static void trackSearchResultPosClick(Context context, String clickMenu, int pos, String bookId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("pos", pos);
        eventInfo.put("book_id", bookId);
        eventInfo.put("is_special", 0);
        trackClick(context, null, "searchResPage", null, eventInfo);
    }

    /**
     * Forces the clickBook chain on and passes a null quanzi, which removes that key; the chain
     * still needs a non-null map.
     */
    public static void trackRecommendClickSimple(Context context, String recommendType, String pos, String type, String itemId,
                                                 String bookId, String link, HashMap<String, String> eventInfo) {
        trackRecommendClick(context, recommendType, pos, type, itemId, bookId,
                link, null, eventInfo, true);
    }

    /**
     * status goes through toIntFlag and is sent as 1 or 0. The other filters are sent as given, so
     * a null one is stored as a null map value.
     */
    public static void trackTagDetailView(Context context, String gender, String bookTagId, String categoryId, String viewOrder,
                                          String categoryName, String wordsType, String serialType, String other, boolean status) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("book_tag_id", bookTagId);
        eventInfo.put("category_id", categoryId);
        eventInfo.put("category_name", categoryName);
        eventInfo.put("words_type", wordsType);
        eventInfo.put("serial_type", serialType);
        eventInfo.put("view_order", viewOrder);
        eventInfo.put("other", other);
        eventInfo.put("status", toIntFlag(status));
        trackView(context, "tagDetail", null, eventInfo);

    }

    /**
     * Sends a quanziSpecial menu click on searchResPage with is_special 1; the null click type
     * removes click_type.
     */
    public static void trackQuanziSpecialClick(Context context, String quanziId, String clickName) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("click_menu", "quanziSpecial");
        eventInfo.put("quanzi_id", quanziId);
        eventInfo.put("is_special", 1);
        trackClick(context, clickName, "searchResPage", null, eventInfo);
    }

    /**
     * Unlike trackRecommendClick, this needs no caller map to chain into clickBook. pos must still
     * parse as an int: "5" gives 5, while a non-numeric value throws after clickRecommend has been
     * sent, so clickBook is skipped.
     */
    public static void trackRecommendBookClick(Context context, String pageModule, String clickName, String recommendType,
                                               String pos, String type, String itemId, String bookId,
                                               String bookRecommendType, String link, boolean isClickBook) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("recommend_type", recommendType);
            properties.put("pos", pos);
            properties.put("type", type);
            properties.put("item_id", itemId);
            properties.put("book_id", bookId);
            properties.put("book_recommend_type", bookRecommendType);
            properties.put("page_module", pageModule);
            properties.put("click_name", clickName);
            properties.put("link", link);

            SensorsDataAPI.sharedInstance(context).track("clickRecommend", properties);
            if (isClickBook) {
                trackBookClick(context, bookRecommendType, bookId, pageModule, recommendType, 0, Integer.parseInt(pos), "", "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a tagDetail button click carrying the mapped gender, menu and category id.
     */
    public static void trackTagCategoryClick(Context context, String clickName, String gender, String clickMenu,
                                             String categoryId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("category_id", categoryId);
        trackClick(context, clickName, "tagDetail", "button", eventInfo);

    }

    /**
     * query_koc is added only when non-empty. The expert fields are added only when both the id is
     * non-null and the name is non-empty, and expert_id is sent as a String.
     */
    public static void trackSearchQueryClick(Context context, String clickMenu, String bookId, String clickName,
                                             String query, String queryKoc, Integer expertId, String expertName) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("book_id", bookId);
        eventInfo.put("is_special", 1);
        eventInfo.put("query", query);
        if (!TextUtils.isEmpty(queryKoc)) {
            eventInfo.put("query_koc", queryKoc);
        }
        if (expertId != null && !TextUtils.isEmpty(expertName)) {
            eventInfo.put("expert_id", String.valueOf(expertId));
            eventInfo.put("expert_name", expertName);
        }
        trackClick(context, clickName, "searchResPage", null, eventInfo);
    }

    /**
     * Sends a button click on redPacketCenter under the caller's click name.
     */
    public static void trackRedPacketCenterClick(Context context, String clickName) {
        try {
            trackClickEvent(context, clickName, "redPacketCenter", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a categoryIndex button click carrying the mapped gender, menu and tag id.
     */
    public static void trackCategoryIndexClick(Context context, String clickName, String gender, String clickMenu,
                                               String bookTagId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("book_tag_id", bookTagId);
        trackClick(context, clickName, "categoryIndex", "button", eventInfo);

    }

    /**
     * Sends a button click attributed to the module the caller passes.
     */
    public static void trackPageButtonClick(Context context, String clickName, String pageModule) {
        try {
            trackClickEvent(context, clickName, pageModule, "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * quanzi_name and click_type are sent as empty strings rather than omitted, since only null
     * removes a key.
     */
    public static void trackThreadReplyClick(Context context, String quanziId, String threadId, String bookId) {
        HashMap<String, Object> trackEventInfo = new HashMap<>();
        trackEventInfo.put("click_menu", "tiezi");
        trackEventInfo.put("quanzi_id", quanziId);
        trackEventInfo.put("thread_id", threadId);
        trackEventInfo.put("quanzi_name", "");
        trackEventInfo.put("book_id", bookId);
        trackClick(context, "replyThreadBook", "quanziThreadDetail", "", trackEventInfo);
    }

    /**
     * Sends a messageDetail button click on myMessage carrying the message id and type.
     */
    public static void trackMessageDetailClick(Context context, String messageId, String messageType) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("message_id", messageId);
            trackEventInfo.put("message_type", messageType);
            trackClick(context, "messageDetail", "myMessage", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * domain is added only when non-empty, so a bare action reports only action_name.
     */
    public static void trackAlidnsAction(Context context, String actionName, String domain) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("action_name", actionName);
            if (!TextUtils.isEmpty(domain)) {
                properties.put("domain", domain);
            }
            SensorsDataAPI.sharedInstance(context).track("alidns", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a button click on the caller's module carrying the book id, menu and query.
     */
    public static void trackSearchBookClick(Context context, String clickName, String pageModule, String bookId,
                                            String clickMenu, String query) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("click_menu", clickMenu);
            eventInfo.put("query", query);
            trackClick(context, clickName, pageModule, "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the track overload without properties, so pushClick carries only what the SDK itself
     * adds, including the registered super properties.
     */
    public static void trackPushClick(Context context) {
        try {
            SensorsDataAPI.sharedInstance(context).track("pushClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so
     * isPreFirstStart returns false right afterwards in the same process.
     */
    public static void markPreFirstStartDone(Context context) {
        context.getSharedPreferences("sensors_data_agent_pref", Context.MODE_PRIVATE).edit().putBoolean("is_pre_first_start", false)
                .apply();
    }

    /**
     * The boolean flags go in as booleans, and book_recommend_type is added only when non-empty.
     */
    public static void trackShelfClick(Context context, String bookId, boolean preInstall, String bookStatus,
                                       boolean preLaunch, String result, String viewType, String bookRecommendType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("pre_install", preInstall);
            properties.put("book_status", bookStatus);
            properties.put("pre_launch", preLaunch);
            properties.put("view_type", viewType);
            properties.put("result", result);
            if (!TextUtils.isEmpty(bookRecommendType)) {
                properties.put("book_recommend_type", bookRecommendType);
            }
            SensorsDataAPI.sharedInstance(context).track("clickShelf", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends pushShow with no properties of its own.
     */
    public static void trackPushShow(Context context) {
        try {
            SensorsDataAPI.sharedInstance(context).track("pushShow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int book id is sent as a String through the "" concatenation; for example, 7 is sent as
     * "7".
     */
    public static void trackShareButtonClick(Context context, String pageModule, int bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", "" + bookId);
            trackClick(context, "shareButtonClick", pageModule, "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends clickShelfSingleBookOp as a menu click on bookShelf carrying the op type and book id.
     */
    public static void trackShelfBookOpClick(Context context, String opType, String bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("op_type", opType);
            eventInfo.put("book_id", bookId);
            trackClick(context, "clickShelfSingleBookOp", "bookShelf", "menu", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click on messageSet with an empty click_type, which is kept, and no extra fields.
     */
    public static void trackMessageSetClick(Context context, String clickName) {
        try {
            trackClick(context, clickName, "messageSet", "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * share_obj_type goes in as an int next to the platform and book id.
     */
    public static void trackSharePlatformClick(Context context, String bookId, String sharePlatform, int shareObjType) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("book_id", bookId);
            trackEventInfo.put("share_platform", sharePlatform);
            trackEventInfo.put("share_obj_type", shareObjType);
            trackClick(context, "sharePlatform", "shareBookFloatPage", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Throwable rather than Exception, so errors raised inside the SDK call are swallowed
     * too. type is sent as a String.
     */
    public static void trackRewardAdFail(String advType, String adId, int type, String other) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("adv_type", advType);
            properties.put("ad_id", adId);
            properties.put("type", String.valueOf(type));
            properties.put("other", other);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("rewardAdfail", properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends a button click on the caller's module carrying the book id.
     */
    public static void trackBookButtonClick(Context context, String clickName, String pageModule, String bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            trackClick(context, clickName, pageModule, "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * trackView builds a new JSONObject from this map and adds the page keys to that object, so
     * the caller's map does not gain page_module.
     */
    public static void trackMessageSetView(Context context, Map<String, Object> eventInfo) {
        try {
            trackView(context, "messageSet", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gift_id is sent as a String through concatenation, while the share type and result stay
     * ints.
     */
    public static void trackShareResult(Context context, int shareObjType, String sharePlatform, String threadId,
                                        String quanziId, String bookId, int shareResult, int giftId, String giftName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("share_obj_type", shareObjType);
            properties.put("share_platform", sharePlatform);
            properties.put("thread_id", threadId);
            properties.put("quanzi_id", quanziId);
            properties.put("book_id", bookId);
            properties.put("share_result", shareResult);
            properties.put("gift_id", "" + giftId);
            properties.put("gift_name", giftName);
            // This goes through trackShareEvent, so the share is also reported to analytics.EventTracker.
            trackShareEvent(context, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports addShelf with the book id and name.
     */
    public static void trackAddShelf(Context context, String bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            SensorsDataAPI.sharedInstance(context).track("addShelf", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click on listenBook; the null click type removes click_type.
     */
    public static void trackListenBookClick(Context context, String clickName) {
        try {
            trackClickEvent(context, clickName, "listenBook", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a menu click on the myMessageClick module with no extra fields.
     */
    public static void trackMyMessageClick(Context context, String clickName) {
        try {
            trackClick(context, clickName, "myMessageClick", "menu", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the shareButtonClick name, told apart from trackShareButtonClick by page_path and the
     * gift fields. gift_id is sent as a String.
     */
    public static void trackGiftShareButtonClick(Context context, String pageModule, String pagePath, int giftId,
                                                 String giftName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("page_path", pagePath);
            eventInfo.put("gift_id", "" + giftId);
            eventInfo.put("gift_name", giftName);
            trackClick(context, "shareButtonClick", pageModule, "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an addShelfing button click on bookDetail carrying the book id and name.
     */
    public static void trackAddShelfingClick(Context context, String bookId, String bookName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("book_name", bookName);
            trackClick(context, "addShelfing", "bookDetail", "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click on minimizeListening; the null click type removes click_type.
     */
    public static void trackMinimizeListeningClick(Context context, String clickName) {
        try {
            trackClickEvent(context, clickName, "minimizeListening", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends myMessageClick as a menu click on selfCenter with the red-dot state.
     */
    public static void trackSelfCenterMessageClick(Context context, boolean hasRedPoint) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("hasRedPoint", hasRedPoint);
            trackClick(context, "myMessageClick", "selfCenter", "menu", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a shareBookFloatPage view carrying the book id.
     */
    public static void trackShareBookFloatView(Context context, String bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            trackView(context, "shareBookFloatPage", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次启动时上报一次
     */
    public static void trackAppFirstStart(Context context) {
        try {
            // The flag is cleared before the event is tracked, so a throw from track still counts
            // as the first start and appFirstStart is not retried on a later launch.
            if (isPreFirstStart(context)) {
                markPreFirstStartDone(context);
                SensorsDataAPI.sharedInstance(context).track("appFirstStart", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Although it names a view, this goes through trackClick as a click named taskCenter with a
     * null module and type. task_name is added only when non-null.
     */
    public static void trackTaskCenterView(Context context, String taskName) {
        try {
            Map<String, Object> eventInfo = new HashMap<>();
            if (taskName != null) {
                eventInfo.put("task_name", taskName);
            }
            trackClick(context, "taskCenter", null, null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * quanzi_count is sent as a long.
     */
    public static void trackMyQuanziView(Context context, long quanziCount) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("quanzi_count", quanziCount);
            trackView(context, "myQuanzi", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click on the caller's module with no click type, carrying the book id.
     */
    public static void trackBookPageClick(Context context, String pageModule, String clickName, String bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            trackClick(context, clickName, pageModule, null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type and status are added only when non-null, each as a String; the ids are always sent as
     * strings.
     */
    public static void trackAuthPreBuy(int bookId, int chapterId, Integer type, Integer status) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", String.valueOf(bookId));
            properties.put("chapter_id", String.valueOf(chapterId));
            if (type != null) {
                properties.put("type", String.valueOf(type));
            }
            if (status != null) {
                properties.put("status", String.valueOf(status));
            }
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("authPreBuyEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context and an empty click type, which is kept as an empty value.
     */
    public static void trackReadBoxTitleClick(String clickName, String bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            trackClick(TelsaVoApp.mApp, clickName, "readBoxTitle", "", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most ids in this class, these four ints are sent as numbers rather than strings.
     */
    public static void trackPayFail(int bookId, int chapterId, int payOrderId, int resultNum) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("pay_order_id", payOrderId);
            properties.put("result_num", resultNum);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("payFail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by trackShareResult and any caller holding a ready object. The SDK call goes first,
     * so a throw there skips the second tracker too.
     */
    public static void trackShareEvent(Context context, JSONObject properties) {
        try {
            SensorsDataAPI.sharedInstance(context).track("share", properties);
            analytics.EventTracker.trackEventWithJson("anypage_share_#_result", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a badge button click on badgeCenter.
     */
    public static void trackBadgeCenterClick(Context context) {
        try {
            trackClickEvent(context, "badge", "badgeCenter", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The long ids are sent as strings, and Throwable is caught, so errors are swallowed as well.
     */
    public static void trackClickToBook(String pageSource, long bookId, long chapterId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", String.valueOf(bookId));
            properties.put("chapter_id", String.valueOf(chapterId));
            properties.put("page_source", pageSource);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("clickToBook", properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends a button click on personalHomePage carrying the viewed user's id. The catch block is
     * empty, so a failure leaves no trace here.
     */
    public static void trackPersonalHomePageClick(Context context, String clickName, String pageUserId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("page_user_id", pageUserId);
            trackClick(context, clickName, "personalHomePage", "button", eventInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Reports imei and book id under channelClickAdvHaveBook; trackChannelAdvNoBook sends the same
     * keys under a different name.
     */
    public static void trackChannelAdvHaveBook(String imei, String bookId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("imei", imei);
            properties.put("book_id", bookId);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("channelClickAdvHaveBook", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a batchDownload click on bookDirectory with no click type.
     */
    public static void trackBatchDownloadClick(Context context, String bookId, String bookName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("book_name", bookName);
            trackClick(context, "batchDownload", "bookDirectory", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes page_type to "19" and message to the empty string; everything else passes through to
     * trackClickToBookQm.
     */
    public static void trackBookQmClick(long bookId, long chapterId, boolean status, int userType, String type) {
        trackClickToBookQm(bookId, chapterId, status, userType, type, "19", "");
    }

    /**
     * Reports the previous version string under appVersion.
     */
    public static void trackAppVersion(Context context, String previousVersion) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("previous_app_version", previousVersion);
            SensorsDataAPI.sharedInstance(context).track("appVersion", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends addShelfOpenBook with an empty object, so only SDK-added and super properties appear.
     */
    public static void trackAddShelfOpenBook() {
        try {
            JSONObject properties = new JSONObject();
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("addShelfOpenBook", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map must be non-null. A missing book_recommend_type gives the empty string, which
     * becomes the type of the chained clickBook.
     */
    private static String getType(HashMap<String, String> eventInfo) {
        String bookRecommendType = eventInfo.get("book_recommend_type");
        return bookRecommendType == null ? "" : bookRecommendType;
    }

    /**
     * Sends a button click on batchOrderPage under the caller's click name.
     */
    public static void trackBatchOrderClick(Context context, String clickName) {
        try {
            trackClickEvent(context, clickName, "batchOrderPage", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * book_id is sent as a String while chapter_id stays a long. status and user_type are sent
     * unconverted.
     */
    public static void trackClickToBookQm(long bookId, long chapter, boolean status, int userType, String types,
                                          String pageType, String message) {

        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", String.valueOf(bookId));
            properties.put("page_type", pageType);
            // 未指定 type 时按是否带章节区分
            if (!TextUtils.isEmpty(types)) {
                properties.put("type", types);
            } else {
                // For example, chapter 5 with no type gives "1", and chapter 0 or a negative
                // chapter gives "2"; a non-empty type always wins.
                if (chapter > 0) {
                    properties.put("type", String.valueOf(1));
                } else {
                    properties.put("type", String.valueOf(2));
                }
            }
            properties.put("chapter_id", chapter);
            properties.put("status", status);
            properties.put("user_type", userType);

            properties.put("message", message);

            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("clickToBookQM", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id as a profile property through setUserProfile, which skips empty maps; this
     * one-entry map always passes that check.
     */
    public static void setNetsIdProfile(Context context, String netsId) {
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("nets_id", netsId);
        setUserProfile(context, userInfo);
    }

    /**
     * The caller chooses the event name, and book_id is the only property.
     */
    public static void trackBookEvent(Context context, String bookId, String eventName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu type 0 and 1 set click_menu; any other value sends selectChapter with no click_menu.
     */
    public static void trackSelectChapterClick(Context context, String pageModule, int menuType) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            if (menuType == 0) {
                eventInfo.put("click_menu", "freeAndPurchased");
            } else if (menuType == 1) {
                eventInfo.put("click_menu", "customChapter");
            }
            trackClick(context, "selectChapter", pageModule, "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an upgrade click on upgradePushWindow with no click type.
     */
    public static void trackUpgradeClick(Context context, String appVersion, String isGrayscale) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("app_version", appVersion);
            trackEventInfo.put("is_grayscale", isGrayscale);
            trackClick(context, "upgrade", "upgradePushWindow", null, trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map makes no SDK call at all, so no empty profile update is sent.
     */
    public static void setUserProfile(Context context, Map<String, Object> userInfo) {
        try {
            if (userInfo != null && userInfo.size() > 0) {
                JSONObject properties = new JSONObject(userInfo);
                SensorsDataAPI.sharedInstance(context).profileSet(properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as trackChannelAdvHaveBook, reported under channelClickAdvNoBook.
     */
    public static void trackChannelAdvNoBook(String imei, String bookId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("imei", imei);
            properties.put("book_id", bookId);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("channelClickAdvNoBook", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a button click on bookShelfMenuBatchOp carrying the page source.
     */
    public static void trackBookShelfBatchOpClick(Context context, String clickName, String pageSource) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("page_source", pageSource);
            trackClick(context, clickName, "bookShelfMenuBatchOp", "button", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers stay longs, and the local time string comes from getCurrentTimeString in the default
     * locale.
     */
    public static void trackCommentScreenShot(Context context, long chapterId, long bookId, long intervals) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("chapter_id", chapterId);
            properties.put("book_id", bookId);
            properties.put("intervals", intervals);
            properties.put("system_local_time", getCurrentTimeString());
            SensorsDataAPI.sharedInstance(context).track("commentScreenShot", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置应用升级相关的用户属性
     *
     * @param previousVersion 上一版本号
     */
    public static void setUpgradeProfile(Context context, String previousVersion) {
        // The upgrade timestamp uses Locale.CHINA with millisecond precision, and both values go
        // in one profileSet call.
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("last_version_upgrade_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()));
        userInfo.put("previous_app_version", previousVersion);
        setUserProfile(context, userInfo);
    }

    /**
     * 听书时长，不足 5 秒不上报
     */
    public static void trackListenDuration(Context context, int bookId, int chapterId, long readPeriod) {
        // Durations under 5 are dropped before anything is built. 4 sends nothing, and 5 goes to
        // both the SDK and analytics.EventTracker.
        if (readPeriod < 5L) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("read_period", readPeriod);
            SensorsDataAPI.sharedInstance(context).track("listenBook", properties);
            analytics.EventTracker.trackEventWithJson("listen_time_#_duration", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two events like trackTagBookClick: a click on categoryIndexDetail with an empty click
     * name, then clickBook with bookRecommendType as its type.
     */
    public static void trackCategoryDetailClick(Context context, String gender, String bookId, String categoryId,
                                                String categoryName, String bookTagName, String bookRecommendType) {
        HashMap<String, Object> trackEventInfo = new HashMap<>();
        trackEventInfo.put("type", mapGender(gender));
        trackEventInfo.put("click_menu", "book");
        trackEventInfo.put("book_id", bookId);
        trackEventInfo.put("category_id", categoryId);
        trackEventInfo.put("book_recommend_type", bookRecommendType);
        trackEventInfo.put("category_name", categoryName);
        trackEventInfo.put("book_tag_name", bookTagName);
        trackClick(context, "", "categoryIndexDetail", "button", trackEventInfo);
        trackBookClick(context, bookRecommendType, bookId, "categoryIndexDetail", "", 0, 0, "", "", "");
    }

    /**
     * Identical in effect to the four-argument trackClick; both pass a null map.
     */
    public static void trackClickEvent(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType, null);
    }

    /**
     * Stores uid as a profile property in a one-entry map.
     */
    public static void setUserIdProfile(Context context, String uid) {
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("uid", uid);
        setUserProfile(context, userInfo);
    }

    /**
     * Sends sysMessageClick as a menu click on selfCenter with the red-dot state.
     */
    public static void trackSysMessageClick(Context context, boolean hasRedPoint) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("hasRedPoint", hasRedPoint);
            trackClick(context, "sysMessageClick", "selfCenter", "menu", eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos is sent as a String; for example, 2 is sent as "2".
     */
    public static void trackSecondNavClick(Context context, String navType, int pos) {
        try {
            HashMap<String, Object> trackInfo = new HashMap<>();
            trackInfo.put("nav_type", navType);
            trackInfo.put("pos", String.valueOf(pos));
            trackClick(context, "secondNav", "shucheng", "menu", trackInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards with a null map, so the event carries only the three fixed keys.
     */
    public static void trackClick(Context context, String clickName, String pageModule, String clickType) {
        trackClick(context, clickName, pageModule, clickType, null);
    }

    /**
     * The map is copied first and click_name, page_module and click_type are written afterwards,
     * so they override map entries of the same name. A null argument removes its key, and an empty
     * map behaves like null.
     */
    public static void trackClick(Context context, String clickName, String pageModule, String clickType,
                                  Map<String, Object> eventInfo) {
        try {
            JSONObject properties = null;
            if (eventInfo != null && eventInfo.size() > 0) {
                properties = new JSONObject(eventInfo);
            } else {
                properties = new JSONObject();
            }
            properties.put("click_name", clickName);
            properties.put("page_module", pageModule);
            properties.put("click_type", clickType);

            SensorsDataAPI.sharedInstance(context).track("click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty property name makes no SDK call.
     */
    public static void unsetUserProfile(Context context, String property) {
        try {
            if (property != null && property.length() > 0) {
                SensorsDataAPI.sharedInstance(context).profileUnset(property);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only the mapped gender under type before the standard click keys.
     */
    public static void trackClickWithGender(Context context, String clickName, String pageModule, String clickType,
                                            String gender) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        trackClick(context, clickName, pageModule, clickType, eventInfo);
    }

    /**
     * read_period is sent as a String, and Throwable is caught.
     */
    public static void trackExitDashenPage(Context context, long used) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("read_period", "" + used);
            SensorsDataAPI.sharedInstance(context).track("exitDashenPage", properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same layering as trackClick, but the caller names the event; trackRankClick uses it to send
     * clickRank.
     */
    public static void trackNamedClick(Context context, String eventName, String clickName, String pageModule,
                                       String clickType, Map<String, Object> trackEventInfo) {
        try {
            JSONObject properties = null;
            if (trackEventInfo != null && trackEventInfo.size() > 0) {
                properties = new JSONObject(trackEventInfo);
            } else {
                properties = new JSONObject();
            }
            properties.put("click_name", clickName);
            properties.put("page_module", pageModule);
            properties.put("click_type", clickType);

            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPushAuthority(Context context, boolean systemPushOpen, boolean appPushOpen) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("system_push_open", systemPushOpen);
            // update_notify is true only when both switches are on. For example, system off with
            // app on sends false, and system on with app off also sends false.
            if (!systemPushOpen) {
                properties.put("update_notify", false);
            } else {
                properties.put("update_notify", appPushOpen);
            }
            // Both switch values are written to the error log before the SDK call, so they are
            // logged even if track throws.
            Logger.logError("系统开关的值" + systemPushOpen);
            Logger.logError("APP的推送开关" + appPushOpen);
            SensorsDataAPI.sharedInstance(context).track("pushAuthority", properties);
            analytics.EventTracker.trackEventWithJson("app_push-authority_#_result", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as trackHuaweiInfo under the event name written here.
     */
    public static void trackTransferHuaweiInfo(String uid, String info) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("uid", uid);
            properties.put("info", info);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("transferHuaiweiInfo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports cancelAddShelf with the book id and name.
     */
    public static void trackCancelAddShelf(Context context, String bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);

            SensorsDataAPI.sharedInstance(context).track("cancelAddShelf", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards with a null map. A null path removes page_path, leaving page_module as the only
     * page key.
     */
    public static void trackPageViewSimple(Context context, String pageModule, String pagePath) {
        trackView(context, pageModule, pagePath, null);
    }

    /**
     * book_id is added only when positive, so 0 leaves it out. The counts go in as longs and
     * is_follow as a boolean.
     */
    public static void trackQuanziDetailView(Context context, String quanziId, String quanziName, long threadNum,
                                             long followNum, boolean isFollow, String preEvent, long bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("quanzi_id", quanziId);
            eventInfo.put("quanzi_name", quanziName);
            eventInfo.put("thread_num", threadNum);
            eventInfo.put("follow_num", followNum);
            eventInfo.put("is_follow", isFollow);
            eventInfo.put("pre_event", preEvent);
            if (bookId > 0L) {
                eventInfo.put("book_id", bookId);
            }
            trackView(context, "quanziDetail", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports upgradeSuccess with the version and grayscale strings.
     */
    public static void trackUpgradeSuccess(Context context, String appVersion, String isGrayscale) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("app_version", appVersion);
            properties.put("is_grayscale", isGrayscale);
            SensorsDataAPI.sharedInstance(context).track("upgradeSuccess", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filters must be non-null; there is no try block, so a null map throws to the caller. A
     * missing totalWord, serialStatus or order entry becomes the same fixed default label.
     */
    public static void trackCategoryIndexView(Context context, String gender, String categoryId, String categoryName,
                                              HashMap<String, String> filters, String bookTagName, boolean status) {
        HashMap<String, Object> trackInfo = new HashMap<>();
        trackInfo.put("type", mapGender(gender));
        trackInfo.put("category_id", categoryId);
        trackInfo.put("category_name", categoryName);
        trackInfo.put("words_type", filters.get("totalWord") == null ? "全部" : filters.get("totalWord"));
        trackInfo.put("serial_type", filters.get("serialStatus") == null ? "全部" : filters.get("serialStatus"));
        trackInfo.put("view_order", filters.get("order") != null ? filters.get("order") : "全部");
        trackInfo.put("book_tag_name", bookTagName);
        trackInfo.put("status", toIntFlag(status));
        trackView(context, "categoryIndexDetail", null, trackInfo);

    }

    /**
     * The map is copied first, then page_module and page_path are written over it. A null path
     * removes the key, and an empty map is treated like null.
     */
    public static void trackView(Context context, String pageModule, String pagePath, Map<String, Object> eventInfo) {
        try {
            JSONObject properties = null;
            if (eventInfo != null && eventInfo.size() > 0) {
                properties = new JSONObject(eventInfo);
            } else {
                properties = new JSONObject();
            }

            properties.put("page_module", pageModule);
            properties.put("page_path", pagePath);

            SensorsDataAPI.sharedInstance(context).track("view", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a shuquan button click on quanziDetail carrying both the current and the clicked
     * circle's id and name.
     */
    public static void trackShuquanClick(Context context, String quanziId, String quanziName, String clickQuanziId,
                                         String clickQuanziName) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("quanzi_id", quanziId);
            trackEventInfo.put("quanzi_name", quanziName);
            trackEventInfo.put("click_quanzi_id", clickQuanziId);
            trackEventInfo.put("click_quanzi_name", clickQuanziName);
            trackClick(context, "shuquan", "quanziDetail", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports phoneVerificationPage with bindPhone as a boolean.
     */
    public static void trackPhoneVerificationView(Context context, boolean bindPhone) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("bindPhone", bindPhone);
            trackView(context, "phoneVerificationPage", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a categoryIndex button click carrying the mapped gender, menu and category id.
     */
    public static void trackCategoryIndexButton(Context context, String clickName, String gender, String clickMenu,
                                                String categoryId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("category_id", categoryId);
        trackClick(context, clickName, "categoryIndex", "button", eventInfo);

    }

    /**
     * Like trackView with a caller-chosen event name; trackViewRank passes an empty module and a
     * null path.
     */
    public static void trackPageEvent(Context context, String eventName, String pageModule, String pagePath,
                                      Map<String, Object> eventInfo) {
        try {
            JSONObject properties = null;
            if (eventInfo != null && eventInfo.size() > 0) {
                properties = new JSONObject(eventInfo);
            } else {
                properties = new JSONObject();
            }

            properties.put("page_module", pageModule);
            properties.put("page_path", pagePath);

            SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * book_id is added only when positive. The counts go in as longs and the follow flag as a
     * boolean.
     */
    public static void trackQuanziThreadDetailView(Context context, String threadId, String quanziId, String quanziName,
                                                   String type, long replyNum, long starNum, boolean isFollow,
                                                   String preEvent, long bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("thread_id", threadId);
            eventInfo.put("quanzi_id", quanziId);
            eventInfo.put("quanzi_name", quanziName);
            eventInfo.put("type", type);
            eventInfo.put("replay_num", replyNum);
            eventInfo.put("star_num", starNum);
            eventInfo.put("is_follow", isFollow);
            eventInfo.put("pre_event", preEvent);
            if (bookId > 0L) {
                eventInfo.put("book_id", bookId);
            }
            trackView(context, "quanziThreadDetail", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four balances and the coupon count are sent as ints.
     */
    public static void trackAccountView(Context context, int amountBalance, int readAmountBalance, int giftAmountBalance,
                                        int couponNum) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("amount_balance", amountBalance);
        eventInfo.put("read_amount_balance", readAmountBalance);
        eventInfo.put("gift_amount_balance", giftAmountBalance);
        eventInfo.put("coupon_num", couponNum);
        trackView(context, "account", null, eventInfo);
    }

    /**
     * Reports a categoryIndex view carrying only the mapped gender.
     */
    public static void trackCategoryListView(Context context, String gender) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));

        trackView(context, "categoryIndex", null, eventInfo);

    }

    /**
     * other is added only when non-empty; the remaining fields are sent as given.
     */
    public static void trackChapterAd(Context context, String bookId, String chapterId, String type, String result,
                                      String other) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("type", type);
            properties.put("result", result);
            if (!TextUtils.isEmpty(other)) {
                properties.put("other", other);
            }
            SensorsDataAPI.sharedInstance(context).track("chapterAD", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an addShelfing button click on readBox.
     */
    public static void trackReadBoxAddShelfClick(Context context) {
        try {
            trackClickEvent(context, "addShelfing", "readBox", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to trackPageViewSimple with a null path, so only page_module is set.
     */
    public static void trackNamedPageView(Context context, String pageModule) {
        try {
            trackPageViewSimple(context, pageModule, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies the module and click type; the ids travel in the map.
     */
    public static void trackChapterCommentEntryClick(Context context, String pageModule, String clickType, String bookId,
                                                     String chapterId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("chapter_id", chapterId);
            trackClick(context, "appChapterCommentClick", pageModule, clickType, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is added only when non-null, as a String, and result only when non-empty. book_id is
     * always stringified.
     */
    public static void trackDownChapterContent(int bookId, String chapterId, Integer type, String result) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", String.valueOf(bookId));
            properties.put("chapter_id", chapterId);
            if (type != null) {
                properties.put("type", String.valueOf(type));
            }
            if (!TextUtils.isEmpty(result)) {
                properties.put("result", result);
            }
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("downChapterContentEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackReadBoxNoAddShelfClick(Context context) {
        try {
            trackClickEvent(context, "noAddShelfing", "readBox", "button");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按等级上报对应的等级页面浏览
     */
    public static void trackBadgeLevelView(Context context, int level) {
        // A null context or negative level sends nothing. Levels 1 to 9 each report a fixed page
        // module, and 0 or anything above 9 falls through every branch without an event.
        if (context != null && level >= 0) {
            if (level == 1) {
                trackPageViewSimple(context, "chuchumaolu_1", null);
            } else if (level == 2) {
                trackPageViewSimple(context, "zizibujuan_1", null);
            } else if (level == 3) {
                trackPageViewSimple(context, "manfujinglun_1", null);
            } else if (level == 4) {
                trackPageViewSimple(context, "yijianrugu_1", null);
            } else if (level == 5) {
                trackPageViewSimple(context, "zhitongdaohe_1", null);
            } else if (level == 6) {
                trackPageViewSimple(context, "mingdongtianxia_1", null);
            } else if (level == 7) {
                trackPageViewSimple(context, "chukouchengzhang_1", null);
            } else if (level == 8) {
                trackPageViewSimple(context, "jingtianweidi_1", null);
            } else if (level == 9) {
                trackPageViewSimple(context, "qianzaiyangming_1", null);
            }
        }
    }

    /**
     * Sends a quanzi click with the caller's module and type, carrying the circle id.
     */
    public static void trackQuanziClick(Context context, String pageModule, String clickType, String quanziId) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("quanzi_id", quanziId);
            trackClick(context, "quanzi", pageModule, clickType, trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports downSo with ids, checksum and result as the strings given.
     */
    public static void trackSoDownload(Context context, String bookId, String chapterId, String md5, String result) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("md5", md5);
            properties.put("result", result);
            SensorsDataAPI.sharedInstance(context).track("downSo", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * operation must be non-null; its getters run inside the try, so a null operation is caught
     * and no readContent is sent. A NaN or infinite price makes put throw JSONException, which has
     * the same effect.
     */
    public static void trackReadContent(Context context, String bookId, String bookName, int chapterId, String chapterName,
                                        double chapterPrice, String chapterOrder, String readType, String settingColor,
                                        String settingBackground, String settingSpacing, String settingMargins,
                                        String settingFlip, String settingFont, boolean ctnPriorRead, boolean eyeProtect,
                                        String fontSize, String bright, boolean isSysBright, boolean isAlwaysBright,
                                        boolean isPreInstall, boolean isGiftPackage, boolean isCrossScreen,
                                        boolean isChapterCommentPage, boolean isAutoOrderNextChapter,
                                        boolean isIndentationFirstLine, boolean isTurnThePage, long intervalRead,
                                        long chapterPublishTime, BookOperation operation, String readTypeNew, long wordNum) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("chapter_id", String.valueOf(chapterId));
            properties.put("chapter_name", chapterName);
            properties.put("chapter_price", chapterPrice);
            properties.put("chapter_order", chapterOrder);
            properties.put("read_type", readType);
            properties.put("setting_color", settingColor);
            properties.put("setting_background", settingBackground);
            properties.put("setting_spacing", settingSpacing);
            properties.put("setting_flip", settingFlip);
            properties.put("setting_font", settingFont);
            properties.put("setting_margins", settingMargins);
            properties.put("setting_ctnPriorRead", ctnPriorRead);
            properties.put("setting_eyeProtect", eyeProtect);
            properties.put("setting_font_size", fontSize);
            properties.put("bright", bright);
            properties.put("isSysBright", isSysBright);
            properties.put("isAlwaysBright", isAlwaysBright);
            properties.put("isPreInstall", isPreInstall);
            properties.put("isGiftPackage", isGiftPackage);
            properties.put("iscrossscreen", isCrossScreen);
            properties.put("ischaptercommentpage", isChapterCommentPage);
            properties.put("isautoordernextchapter", isAutoOrderNextChapter);
            properties.put("isIndentationFirstLine", isIndentationFirstLine);
            properties.put("isTurnThePage", isTurnThePage);
            // The interval and publish time are sent only when both the chapter id and the publish
            // time are positive; for example, chapter 3 with publish time 0 sends neither.
            if (chapterId > 0 && chapterPublishTime > 0L) {
                properties.put("interval_read", intervalRead);
                properties.put("chapter_publish_time", chapterPublishTime);
            }
            properties.put("card_id", operation.getCardId());
            properties.put("page_module", operation.getPageModule());
            properties.put("type", operation.getType());
            // click_time0 and its log line appear only for a positive click time.
            if (operation.getClickTime() > 0L) {
                properties.put("click_time0", operation.getFormatClickTime());
                Logger.logError("输出的点击时间--->" + operation.getFormatClickTime());
            }
            properties.put("read_type_new", readTypeNew);
            properties.put("word_num", wordNum);
            // Without a valid account, vips is put as null, which removes the key.
            Account account = AccountManager.getInstance().getAccount();
            if (AccountManager.getInstance().hasValidAccount() && account != null) {
                properties.put("vips", account.getVipLevel());
            } else {
                properties.put("vips", null);
            }
            SensorsDataAPI.sharedInstance(context).track("readContent", properties);
            // analytics.EventTracker receives the same object after the SDK call, so a throw from track
            // skips the report too.
            analytics.EventTracker.trackEventWithJson("reader_chapter_#_view", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports viewBookDetail with the book id and name.
     */
    public static void trackBookDetailView(Context context, String bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);

            SensorsDataAPI.sharedInstance(context).track("viewBookDetail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an appChapterCommentPage view carrying the book and chapter ids.
     */
    public static void trackChapterCommentPageView(Context context, String bookId, String chapterId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("chapter_id", chapterId);
            trackView(context, "appChapterCommentPage", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a downloading click on bookDetail with no click type.
     */
    public static void trackDownloadingClick(Context context, String bookId, String bookName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("book_name", bookName);
            trackClick(context, "downloading", "bookDetail", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message count is sent under the redPiontMsgNum key as written, next to the red-dot flag.
     */
    public static void trackReadQuanziIconClick(Context context, String quanziId, String quanziName, boolean hasRedPoint,
                                                int redPointMsgNum) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("quanzi_id", quanziId);
            trackEventInfo.put("quanzi_name", quanziName);
            trackEventInfo.put("hasRedPoint", hasRedPoint);
            trackEventInfo.put("redPiontMsgNum", redPointMsgNum);
            trackClick(context, "readQuanziIconClick", "readBox", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * viewBookDirectory is always sent; the second tracker's key is then chosen by the flags.
     */
    public static void trackBookDirectoryView(Context context, String bookId, String bookName, boolean isReadBox,
                                              boolean isListen) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            SensorsDataAPI.sharedInstance(context).track("viewBookDirectory", properties);
            // isListen is checked first. For example, both flags true gives the listen key, and
            // both false gives the book-detail key.
            if (isListen) {
                analytics.EventTracker.trackEventWithJson("listen_menu_#_view", properties);
            } else if (isReadBox) {
                analytics.EventTracker.trackEventWithJson("reader_menu_#_view", properties);
            } else {
                analytics.EventTracker.trackEventWithJson("bookdetail_menu_#_view", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares chapterDetectUpdateEvent with trackChapterDetectResult; op_type "0" marks this
     * variant.
     */
    public static void trackChapterDetectUpdate(String bookId, String chapterType, String sourceType, String message) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("op_type", "0");
            properties.put("book_id", bookId);
            properties.put("chapter_type", chapterType);
            properties.put("source_type", sourceType);
            properties.put("message", message);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("chapterDetectUpdateEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends enterChargePage with an empty object.
     */
    public static void trackEnterChargePage(Context context) {
        try {
            JSONObject properties = new JSONObject();
            SensorsDataAPI.sharedInstance(context).track("enterChargePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a readSetting click on readBox with no click type; trackParagraphCommentToggle passes
     * its on and off labels through here.
     */
    public static void trackReadSettingClick(Context context, String clickMenu) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("click_menu", clickMenu);
            trackClick(context, "readSetting", "readBox", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports viewBookLastChapter first and then the second tracker's end-page report.
     */
    public static void trackLastChapterView(Context context, String bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            SensorsDataAPI.sharedInstance(context).track("viewBookLastChapter", properties);
            // analytics.EventTracker gets the same object after the SDK call.
            analytics.EventTracker.trackEventWithJson("reader_endpage_#_view", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * interval_read is added only for a positive chapter id. The ids are stringified,
     * is_finish_read is sent as "1" or "0", and Throwable is caught.
     */
    public static void trackChapterFinish(long bookId, long chapterId, String readTypeNew, long intervalRead,
                                          boolean isFinishRead) {
        try {
            JSONObject properties = new JSONObject();
            if (chapterId > 0L) {
                properties.put("interval_read", intervalRead);
            }
            properties.put("book_id", String.valueOf(bookId));
            properties.put("chapter_id", String.valueOf(chapterId));
            properties.put("read_type_new", readTypeNew);
            properties.put("is_finish_read", isFinishRead ? "1" : "0");
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("chapterFinish", properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reports enterReadBox with book and chapter fields as the strings given.
     */
    public static void trackEnterReadBox(Context context, String bookId, String bookName, String chapterId,
                                         String chapterName, String chapterOrder) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("chapter_id", chapterId);
            properties.put("chapter_name", chapterName);
            properties.put("chapter_order", chapterOrder);
            SensorsDataAPI.sharedInstance(context).track("enterReadBox", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ints and longs are sent as numbers, and the local time string comes from
     * getCurrentTimeString.
     */
    public static void trackScreenShot(Context context, long chapterId, long bookId, long intervals, int limitFree,
                                       int isVip, int bagType, int status, int networkStatus) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("chapter_id", chapterId);
            properties.put("book_id", bookId);
            properties.put("intervals", intervals);
            properties.put("limit_free", limitFree);
            properties.put("is_vip", isVip);
            properties.put("bag_type", bagType);
            properties.put("status", status);
            properties.put("network_status", networkStatus);
            properties.put("system_local_time", getCurrentTimeString());
            SensorsDataAPI.sharedInstance(context).track("screenShot", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is added only when 0 or more, and the card fields only when non-empty.
     */
    public static void trackCardView(Context context, String pageModule, String cardId, String cardKey, String cardName,
                                     int position) {
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(cardId)) {
                properties.put("card_id", cardId);
            }
            if (!TextUtils.isEmpty(pageModule)) {
                properties.put("page_module", pageModule);
            }
            if (!TextUtils.isEmpty(cardKey)) {
                properties.put("card_key", cardKey);
            }
            if (!TextUtils.isEmpty(cardName)) {
                properties.put("card_name", cardName);
            }
            if (position >= 0) {
                properties.put("position", position);
            }
            SensorsDataAPI.sharedInstance(context).track("viewCard", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a chapterLastPageShelf click on chapterLastPage with no click type or extra fields.
     */
    public static void trackLastPageShelfClick(Context context) {
        try {
            trackClick(context, "chapterLastPageShelf", "chapterLastPage", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports exitApp with the exit type string.
     */
    public static void trackExitApp(Context context, String exitType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("exit_type", exitType);
            SensorsDataAPI.sharedInstance(context).track("exitApp", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a reading click on bookDetail with no click type.
     */
    public static void trackReadingClick(Context context, String bookId, String bookName) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            eventInfo.put("book_id", bookId);
            eventInfo.put("book_name", bookName);
            trackClick(context, "reading", "bookDetail", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null info returns before any event is built. Each optional field is added only when
     * non-empty, or 0 or more for the two positions.
     */
    public static void trackCardBookView(Context context, ExposureDataInfo info, String viewDuration) {
        if (info == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(info.getCardId())) {
                properties.put("card_id", info.getCardId());
            }
            if (!TextUtils.isEmpty(info.getPageModule())) {
                properties.put("page_module", info.getPageModule());
            }
            if (!TextUtils.isEmpty(info.getCardKey())) {
                properties.put("card_key", info.getCardKey());
            }
            if (!TextUtils.isEmpty(info.getCardName())) {
                properties.put("card_name", info.getCardName());
            }
            if (info.getPosition() >= 0) {
                properties.put("position", info.getPosition());
            }
            if (!TextUtils.isEmpty("" + info.getBookId())) {
                properties.put("book_id", "" + info.getBookId());
            }
            if (!TextUtils.isEmpty(viewDuration)) {
                properties.put("view_duration", viewDuration);
            }
            if (!TextUtils.isEmpty(info.getType())) {
                properties.put("type", info.getType());
            }
            if (info.getPos() >= 0) {
                properties.put("pos", info.getPos());
            }
            if (!TextUtils.isEmpty(info.getRankType())) {
                properties.put("rank_type", info.getRankType());
            }
            if (!TextUtils.isEmpty(info.getBookTagName())) {
                properties.put("book_tag_name", info.getBookTagName());
            }
            if (!TextUtils.isEmpty(info.getCategoryId())) {
                properties.put("category_id", info.getCategoryId());
            }
            if (!TextUtils.isEmpty(info.getCategoryName())) {
                properties.put("category_name", info.getCategoryName());
            }
            if (!TextUtils.isEmpty(info.getBookTagId())) {
                properties.put("book_tag_id", info.getBookTagId());
            }
            // viewCardBook goes out first and the same object then goes to
            // analytics.EventTracker.trackShow, so a throw from the SDK call skips both.
            SensorsDataAPI.sharedInstance(context).track("viewCardBook", properties);
            // analytics.EventTracker gets the same object after the SDK call.
            analytics.EventTracker.trackShow(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares chapterDetectUpdateEvent with trackChapterDetectUpdate, marked by op_type "1" and
     * sent without chapter_type.
     */
    public static void trackChapterDetectResult(String bookId, String sourceType, String message) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("op_type", "1");
            properties.put("source_type", sourceType);
            properties.put("message", message);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("chapterDetectUpdateEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reader's chapter index changes from oldIndex to newIndex.
     */
    public static void trackChapterSwitch(int oldIndex, int newIndex) {
        // Both indexes are sent as ints under chapterSwitch, using the application context.
        try {
            JSONObject properties = new JSONObject();
            properties.put("old_index", oldIndex);
            properties.put("new_index", newIndex);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("chapterSwitch", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports exitListenContent with the voice string.
     */
    public static void trackExitListenContent(String voiceRead) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("voice_read", voiceRead);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("exitListenContent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A voice pack removed (deleted true) or a download cancelled; current tells whether it was
     * the voice in use.
     */
    public static void trackListenDownload(boolean current, String voiceRead, boolean deleted) {
        // The two flags are sent as booleans under is_current and is_delete.
        try {
            JSONObject properties = new JSONObject();
            properties.put("voice_read", voiceRead);
            properties.put("is_current", current);
            properties.put("is_delete", deleted);
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("listenDownload", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports chapterBD with the ids and type as the strings given.
     */
    public static void trackChapterBd(Context context, String bookId, String chapterId, String type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("chapter_id", chapterId);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance(context).track("chapterBD", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a benquanshuyou page view with no path and no extra fields.
     */
    public static void trackBenquanshuyouView(Context context) {
        try {
            trackPageViewSimple(context, "benquanshuyou", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a daka button click on quanziDetail carrying the circle's id and name.
     */
    public static void trackCheckInClick(Context context, String quanziId, String quanziName) {
        try {
            HashMap<String, Object> trackEventInfo = new HashMap<>();
            trackEventInfo.put("quanzi_id", quanziId);
            trackEventInfo.put("quanzi_name", quanziName);
            trackClick(context, "daka", "quanziDetail", "button", trackEventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read_period stays a long here, unlike the String in trackTurnChapter. is_finish_read is "1"
     * or "0", and the object then goes to the second tracker.
     */
    public static void trackExitReadBox(Context context, String bookId, String bookName, String chapterId,
                                        String chapterName, String chapterOrder, long readPeriod, String exitType,
                                        boolean isMembershipBook, boolean isFinishRead) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("chapter_id", chapterId);
            properties.put("chapter_name", chapterName);
            properties.put("chapter_order", chapterOrder);
            properties.put("read_period", readPeriod);
            properties.put("exit_type", exitType);
            properties.put("membership_book_type", UserIdProvider.INSTANCE.getMembershipBookType(isMembershipBook));
            properties.put("is_finish_read", isFinishRead ? "1" : "0");
            SensorsDataAPI.sharedInstance(context).track("exitReadBox", properties);
            analytics.EventTracker.trackEventWithJson("reader_exit_#_result", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dialog_status is the type's base plus priority; for example, operation with priority 2 gives
     * 32. There is no try block, and getPriority switches on the type, so a null type throws
     * NullPointerException to the caller.
     */
    public static void recordDialog(String dialogType, int priority, String dialogPopup) {
        Map<String, Object> param = new HashMap<>();
        param.put("dialog_type", dialogType);
        param.put("dialog_status", DialogPriority.getPriority(dialogType, priority));
        param.put("message", dialogPopup);
        trackDialogPath(param);
    }

    /**
     * book_id is added only when positive, so 0 sends a quanziProfile view with no extra fields.
     */
    public static void trackQuanziProfileView(Context context, long bookId) {
        try {
            HashMap<String, Object> eventInfo = new HashMap<>();
            if (bookId > 0L) {
                eventInfo.put("book_id", bookId);
            }
            trackView(context, "quanziProfile", null, eventInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends checkRuntimeHookFail with no properties, using the application context.
     */
    public static void trackRuntimeHookFail() {
        try {
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("checkRuntimeHookFail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a categoryIndexDetail button click carrying the mapped gender, menu and category id.
     */
    public static void trackCategoryDetailButton(Context context, String clickName, String gender, String clickMenu,
                                                 String categoryId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", mapGender(gender));
        eventInfo.put("click_menu", clickMenu);
        eventInfo.put("category_id", categoryId);
        trackClick(context, clickName, "categoryIndexDetail", "button", eventInfo);

    }

    /**
     * A null or empty map yields an empty object, so the event is still sent.
     */
    public static void trackDialogPath(@Nullable Map<String, Object> param) {
        try {
            JSONObject properties = param != null && param.size() > 0 ? new JSONObject(param) : new JSONObject();
            SensorsDataAPI.sharedInstance(TelsaVoApp.mApp).track("recordDialogPath", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a donate page view with no path and no extra fields.
     */
    public static void trackDonateView(Context context) {
        try {
            trackPageViewSimple(context, "donate", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹框状态：按弹框类型取基数，再加上传入的状态值
     */
    public static class DialogPriority {
        public static int getPriority(@NonNull String dialogType, int status) {
            int base = 0;
            // For example, single_book with status 3 gives 13, privilege and privilege_got with
            // status 1 both give 21, and any unlisted type keeps base 0, so none with -1 gives -1.
            switch (dialogType) {
                case "single_book":
                    base = 10;
                    break;
                case "privilege":
                case "privilege_got":
                    base = 20;
                    break;
                case "operation":
                    base = 30;
                    break;
                default:
                    break;
            }
            return base + status;
        }
    }
}
