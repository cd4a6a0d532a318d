/*
 * Keeps the app's persisted settings, reader options, account fields and small bookkeeping records
 * in several Android SharedPreferences files, behind static getter and setter pairs. A getter and
 * its setter always use the same file and key, and every write goes through apply(), so the
 * in-memory value changes at once and reaches disk later. Most entries are plain values with a
 * default for the unset case. A few hold structured data in one string: comma or "##" delimited id
 * lists, Gson-encoded maps of id to time, and whole DTOs as JSON. Their writers and readers must
 * agree on that encoding.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.net.bean.AuthorCenterInfo;
import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.net.bean.RecommendDataDTO;
import com.telsavo.reader.net.bean.UserOtherInfo;
import com.telsavo.reader.system.TelsaVoApp;

import account.Account;

import app.reader.page.ThemeResources;
import app.teenager.TeenagerManager;
import app.util.unicode.Logger;

import device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Every preference file below is opened in static initialisers, so loading this class requires
 * TelsaVoApp.mApp to be set already. A key name is scoped to its file, so the same name in two
 * files holds two separate values.
 */
public class AppPrefs {
    /**
     * Public and not final, so any caller can replace it at runtime. No method in this class reads
     * it.
     */
    public static String fontDownloadUrl = "https://cdn.example/ziti/SOURCEHANSERIFCN-BOLD.OTF";
    /**
     * appPrefs holds most app-level flags, timestamps, delimited id lists and JSON time maps. The
     * helpers below read and rewrite whole strings in it, so a reader and a writer of one key must
     * use the same format.
     */
    public static final SharedPreferences appPrefs = TelsaVoApp.mApp.getSharedPreferences("APP_PREFER", Context.MODE_PRIVATE);
    public static final SharedPreferences userPrefs = TelsaVoApp.mApp.getSharedPreferences("USER_PREFER", Context.MODE_PRIVATE);
    public static final SharedPreferences readPrefs = TelsaVoApp.mApp.getSharedPreferences("read", Context.MODE_PRIVATE);
    public static final SharedPreferences settingPrefs = TelsaVoApp.mApp.getSharedPreferences("SETTING_PREFER", Context.MODE_PRIVATE);
    /**
     * The app's default preference file from PreferenceManager. In the code shown it holds only
     * the mobile-download, auto-open-last-read and update-notification keys.
     */
    public static final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(TelsaVoApp.mApp);
    /**
     * Holds only the five fields of NetMainActiveBean, so setMainActiveBean can clear the whole
     * file to reset them.
     */
    public static final SharedPreferences mainActivePrefs = TelsaVoApp.mApp.getSharedPreferences("MAIN_ACTIVE", Context.MODE_PRIVATE);
    /**
     * Holds the type and three recommend fields written by setAuthorCenterInfo and read back by
     * getAuthorCenterInfo.
     */
    public static final SharedPreferences authorCenterPrefs = TelsaVoApp.mApp.getSharedPreferences("AUTHOR_CENTER_ENTRANCE", Context.MODE_PRIVATE);

    /**
     * Returns 0 when nothing was stored. setExitReaderPageInfo keeps the page position for the
     * same exit separately, under two other userPrefs keys.
     */
    public static int getExitReaderBookId() {
        return userPrefs.getInt("exit_reader_book_id", 0);
    }
    /**
     * Returns the comma-terminated id list kept by addUpdateBook and removeUpdateBook, for example
     * "12,34,", or "" when no book is listed.
     */
    public static String getReadUpdateBook() {
        return AppPrefs.readPrefs.getString("read_update_book", "");
    }
    public static void setKeyAutoRegUserId(long key_auto_reg_user_id) {
        AppPrefs.readPrefs.edit().putLong("key_auto_reg_user_id", key_auto_reg_user_id).apply();
    }
    public static void setHaveRequestBookKeyWords(boolean z) {
        appPrefs.edit().putBoolean("haveRequestBookKeyWords", z).apply();
    }
    public static void setSourceUid(String str) {
        userPrefs.edit().putString("sourceUid", str).apply();
    }
    /**
     * Reads "reader_chapter_comment", which is a different key from the "read_chapter_comment"
     * used by isReadChapterComment. The two flags are stored and changed independently, and both
     * default to true.
     */
    public static boolean isReaderChapterComment() {
        return AppPrefs.readPrefs.getBoolean("reader_chapter_comment", true);
    }

    public static void setExitReaderBookId(int i) {
        userPrefs.edit().putInt("exit_reader_book_id", i).apply();
    }

    public static void setIsGray(int i) {
        settingPrefs.edit().putInt("is_gray", i).apply();
    }
    public static String getAppExposureData() {
        return appPrefs.getString("appExposureData", "");
    }
    /**
     * A null info or null recommend data stores empty strings instead of removing the keys.
     * getAuthorCenterInfo then rebuilds an object whose fields are all "".
     */
    public static void setAuthorCenterInfo(AuthorCenterInfo authorCenterInfo) {
        if (authorCenterInfo == null || authorCenterInfo.getRecommendData() == null) {
            // All four keys go into one editor and one apply(), so they are replaced together.
            authorCenterPrefs.edit().putString("AUTHOR_CENTER_TYPE", "").putString("RECOMMEND_TITLE", "").putString("RECOMMEND_IMAGE_URL", "").putString("RECOMMEND_LINK_URL", "").apply();
        } else {
            authorCenterPrefs.edit().putString("AUTHOR_CENTER_TYPE", authorCenterInfo.getType()).putString("RECOMMEND_TITLE", authorCenterInfo.getRecommendData().getTitle()).putString("RECOMMEND_IMAGE_URL", authorCenterInfo.getRecommendData().getImageUrl()).putString("RECOMMEND_LINK_URL", authorCenterInfo.getRecommendData().getLinkUrl()).apply();
        }
    }
    /**
     * Returns 0 until setFirstLaunch stores a time, so callers can treat 0 as "never recorded".
     */
    public static long getFirstLaunch() {
        return AppPrefs.readPrefs.getLong("FIRST_LAUNCH", 0);
    }
    public static String getReadyUpgradeInfo() {
        // The default is null, not "", so callers must check for null before using the result.
        return appPrefs.getString("readyUpgradeInfo", null);
    }
    public static void setInputRecentlyFaceList(String str) {
        SharedPreferences.Editor edit = appPrefs.edit();
        if (edit != null) {
            edit.putString("input_recently_face_list", str).apply();
        }
    }

    public static void setReadedSingleActivity(boolean z) {
        readPrefs.edit().putBoolean("is_readed_single_activity_param", z).apply();
    }

    public static void setSpeechSex(int i) {
        readPrefs.edit().putInt("speech_sex", i).apply();
    }

    // Stored as "id&&time" entries joined by "##"
    public static long getFirstPrivateMsgTime(long friendId) {
        // Reads the whole list and scans it in order, returning the first entry whose id matches.
        // Example: stored "##5&&1700##8&&1900" splits into "", "5&&1700" and "8&&1900". The
        // leading empty piece never matches an id, and friendId 8 returns 1900.
        String firstPrivateMsgTime = appPrefs.getString("firstPrivateMsgTime", "");
        if (!TextUtils.isEmpty(firstPrivateMsgTime)) {
            String[] split = firstPrivateMsgTime.split("##");
            for (String str : split) {
                String[] split2 = str.split("&&");
                if (split2[0].equals(friendId + "")) {
                    // The part after "&&" is parsed with Long.parseLong. The messageInfo that
                    // saveFirstPrivateMsg stores there must therefore be a decimal long, or this
                    // call throws NumberFormatException.
                    return Long.parseLong(split2[1]);
                }
            }
        }
        // 0 signals "no entry". saveFirstPrivateMsg relies on this to choose between appending a
        // new entry and rewriting an existing one.
        return 0;
    }
    public static long getReplyClickMsgTime() {
        return appPrefs.getLong("replyClickMsgTime", 0);
    }
    public static void setMhylrtsTime(long key, long time) {
        // Writes into the JSON time map under "mhylrts_map_json" through saveTimeMap, which prunes
        // day-old entries. getMhylrtsTime reads the same map back through getTimeFromMap.
        saveTimeMap("mhylrts_map_json", key, time);
    }
    public static void setPreCollectBookId(String str) {
        appPrefs.edit().putString("preCollectBookId", str).apply();
    }
    public static void setSpeechSpeed(int i) {
        readPrefs.edit().putInt("speech_speed", i).apply();
    }
    public static int getFontLoadStatus() {
        return readPrefs.getInt("font_load_status", 0);
    }
    public static long getShelfBookLastUpdateTime() {
        return appPrefs.getLong("shelfBookLastUpdateTime", 0);
    }
    public static void setExitReaderPageInfo(int pageIndex, int pageSize) {
        // Index and size are written through two separate editors, each applied on its own.
        // getExitReaderPageIndex and getExitReaderPageSize read them independently.
        SharedPreferences sharedPreferences = userPrefs;
        sharedPreferences.edit().putInt("exit_reader_page_index", pageIndex).apply();
        sharedPreferences.edit().putInt("exit_reader_page_size", pageSize).apply();
    }
    public static void setLastVersion(String str) {
        appPrefs.edit().putString("lastVersion", str).apply();
    }
    public static void setSpeechVoice(String str) {
        readPrefs.edit().putString("speech_voice", str).apply();
    }
    public static int getFontSize() {
        // Returns 20 when no font size has been stored.
        return AppPrefs.readPrefs.getInt("FontSize", 20);
    }
    public static String getShelfOperationButtonUniqueId() {
        return appPrefs.getString("shelfOperationButtonUniqueId", "");
    }
    /**
     * Keeps a map from id to time, stored as Gson JSON under the given key. Each call reads the
     * map, drops stale entries, sets one entry and writes the whole map back. getTimeFromMap is
     * the matching reader.
     */
    public static void saveTimeMap(String key, long bookId, long timeMillis) {
        try {
            // "" (nothing stored yet) starts an empty map instead of asking Gson to parse an empty
            // string.
            String timeMapJson = appPrefs.getString(key, "");
            Map<String, Long> timeMap;
            if (TextUtils.isEmpty(timeMapJson)) {
                timeMap = new HashMap<>();
            } else {
                // Gson returns null for some inputs, such as a stored "null". The null check below
                // turns that into an empty map so the later put cannot fail.
                timeMap = new Gson().fromJson(timeMapJson, new TypeToken<Map<String, Long>>(){}.getType());
                if (timeMap == null) {
                    timeMap = new HashMap<>();
                }
            }
            // The current time is taken once, so every entry is judged against the same instant.
            long currentTimeMillis = System.currentTimeMillis();
            // Drop entries older than one day
            for (java.util.Iterator<Map.Entry<String, Long>> it = timeMap.entrySet().iterator(); it.hasNext(); ) {
                Long time = it.next().getValue();
                // Anything more than 86,400,000 ms (24 h) older than now is removed. Example: now
                // = 100,000,000 and a stored time of 10,000,000 gives a difference of 90,000,000,
                // so that entry is dropped. A stored time later than now gives a negative
                // difference and is kept.
                if (time != null && currentTimeMillis - time > 24L * 60 * 60 * 1000) {
                    it.remove();
                }
            }
            // Ids are stored as decimal strings because JSON object keys are strings. An existing
            // entry for the same id is overwritten, so each id keeps only one time.
            timeMap.put(String.valueOf(bookId), timeMillis);
            
            appPrefs.edit().putString(key, new Gson().toJson(timeMap)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setLatestUserName(String str) {
        appPrefs.edit().putString("latestUserName", str).apply();
    }
    public static void setUid(String str) {
        userPrefs.edit().putString("uid", str).apply();
    }
    public static int getFontStyle() {
        return AppPrefs.readPrefs.getInt("font_style", 0);
    }
    public static String getShelfVipCountDownUniqueId() {
        return appPrefs.getString("shelfVipCountDownUniqueId", "emptyId");
    }
    public static void setReadTimeCost(String value, int day_index) {
        // The day index is appended to the key, so index 3 uses "key_read_time_cost3".
        // removeReadTimeCost deletes that same key through removePref.
        AppPrefs.readPrefs.edit().putString("key_read_time_cost" + day_index, value).apply();
    }
    public static void setLoginType(int i) {
        userPrefs.edit().putInt("login_type", i).apply();
    }
    public static void setUseSysBrightness(boolean z) {
        AppPrefs.readPrefs.edit().putBoolean("use_sys_brightness", z).apply();
    }
    public static RecommendDataDTO getGradeCenterEntrance() {
        // Opens the "GRADE_CENTER_ENTRANCE" file on each call instead of using a static field.
        SharedPreferences d = TelsaVoApp.mApp.getSharedPreferences("GRADE_CENTER_ENTRANCE", Context.MODE_PRIVATE);
        String string = d.getString("KEY_GRADE_CENTER", "");
        // Returns null when nothing is stored or when setGradeCenterEntrance removed the entry.
        // Otherwise the stored JSON is decoded by Gson, and a parse failure is not caught here.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new Gson().fromJson(string, RecommendDataDTO.class);
    }
    public static String getShowBookNoticeDate() {
        return appPrefs.getString("showBookNoticeDate", "");
    }
    public static void setZhThreadContentMaxLength(int length) {
        SharedPreferences.Editor editor = appPrefs.edit();
        if (editor != null) editor.putInt("ZhthreadContentMaxLength", length).apply();
    }
    public static void setLuckyStatusLoopTime(int luckyStatusLoopTime) {
        settingPrefs.edit().putInt("lucky_status_loop_time", luckyStatusLoopTime).apply();
    }
    public static void setUserLevelCenterShown() {
        // Sets the flag only to true. No method in this class sets it back to false.
        readPrefs.edit().putBoolean("hasUserLevelCenterShown", true).apply();
    }
    public static int getHasTypeImagination() {
        return userPrefs.getInt("is_has_type_imagination", 0);
    }

    public static int getSkinBg() {
        // Returns 2 when no background has been chosen.
        return AppPrefs.readPrefs.getInt("skin_bg", 2);
    }
    public static void setZhThreadContentReplyMaxLength(int length) {
        SharedPreferences.Editor editor = appPrefs.edit();
        if (editor != null) editor.putInt("ZhthreadContentReplyMaxLength", length).apply();
    }
    public static void setLuckyStatusTime(long luckyStatusTime) {
        settingPrefs.edit().putLong("lucky_status_time", luckyStatusTime).apply();
    }
    public static void setZhHostTestSwitchStatus(int zhHostTestSwitchStatus) {
        appPrefs.edit().putInt("zhHostTestSwitchStatus", zhHostTestSwitchStatus).apply();
    }
    public static long getHasOpenDialogByBookId() {
        // Holds one book id, not a set, so each setHasOpenDialogByBookId call replaces the
        // previous id. Returns 0 when none was stored.
        return appPrefs.getLong("hasOpenDialogByBookId", 0L);
    }
    public static AuthorCenterInfo getAuthorCenterInfo() {
        // Never returns null. Keys that were never written, or that setAuthorCenterInfo blanked,
        // come back as empty strings.
        AuthorCenterInfo authorCenterInfo = new AuthorCenterInfo();
        authorCenterInfo.setType(authorCenterPrefs.getString("AUTHOR_CENTER_TYPE", ""));
        RecommendDataDTO recommendDataDTO = new RecommendDataDTO();
        recommendDataDTO.setTitle(authorCenterPrefs.getString("RECOMMEND_TITLE", ""));
        recommendDataDTO.setImageUrl(authorCenterPrefs.getString("RECOMMEND_IMAGE_URL", ""));
        recommendDataDTO.setLinkUrl(authorCenterPrefs.getString("RECOMMEND_LINK_URL", ""));
        authorCenterInfo.setRecommendData(recommendDataDTO);
        return authorCenterInfo;
    }
    /**
     * Does the same read, prune, put and write steps as saveTimeMap, with the key fixed to
     * "zzlrts_map_json". getZzTime reads that map back. Entries older than 24 h are dropped on
     * each save, and errors are printed and swallowed.
     */
    public static void saveZzTimeMap(long bookId, long timeMillis) {
        String key = "zzlrts_map_json";
        try {
            String timeMapJson = appPrefs.getString(key, "");
            Map<String, Long> timeMap;
            if (TextUtils.isEmpty(timeMapJson)) {
                timeMap = new HashMap<>();
            } else {
                timeMap = new Gson().fromJson(timeMapJson, new TypeToken<Map<String, Long>>(){}.getType());
                if (timeMap == null) {
                    timeMap = new HashMap<>();
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Drop entries older than one day
            for (java.util.Iterator<Map.Entry<String, Long>> it = timeMap.entrySet().iterator(); it.hasNext(); ) {
                Long time = it.next().getValue();
                if (time != null && currentTimeMillis - time > 24L * 60 * 60 * 1000) {
                    it.remove();
                }
            }
            timeMap.put(String.valueOf(bookId), timeMillis);
            
            appPrefs.edit().putString(key, new Gson().toJson(timeMap)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setMiitPemVersion(int miitPemVersion) {
        appPrefs.edit().putInt("miitPemVersion", miitPemVersion).apply();
    }
    public static void setZmlrts(long zmlrts) {
        appPrefs.edit().putLong("zmlrts", zmlrts).apply();
    }
    public static boolean isOpenGuideDialogShown() {
        return appPrefs.getBoolean("hasOpenGuideDialogShow", false);
    }
    public static int getSpeechSexDefault() {
        // The speech_sex key has three readers with different defaults: this one returns 10 when
        // unset, and getSpeechSexUnset returns -1 so callers can tell that no value was ever
        // stored.
        return AppPrefs.readPrefs.getInt("speech_sex", 10);
    }
    public static void setStartAdBtn(String str) {
        appPrefs.edit().putString("telsavo_app_start_ad_btn", str).apply();
    }

    public static void setMainActiveBean(NetMainActiveBean netMainActiveBean) {
        // All five fields are written in one editor and applied together.
        if (netMainActiveBean != null) {
            mainActivePrefs.edit().putString("icon", netMainActiveBean.getIcon()).putString("linkUrl", netMainActiveBean.getLinkUrl()).putLong("experimentId", netMainActiveBean.getExperimentId()).putLong("experimentUserGroupId", netMainActiveBean.getExperimentUserGroupId()).putLong("variableId", netMainActiveBean.getVariableId()).apply();
        } else {
            // clear() empties the whole MAIN_ACTIVE file. Only this pair of methods uses that
            // file, so getMainActiveBean then returns its defaults ("" and 0).
            mainActivePrefs.edit().clear().apply();
        }
    }

    public static void setStartSearchWord(String str) {
        appPrefs.edit().putString("telsavo_app_start_search_word", str).apply();
    }
    public static boolean isHaveRequestBookKeyWords() {
        return appPrefs.getBoolean("haveRequestBookKeyWords", false);
    }
    public static int getSpeechSpeed() {
        return AppPrefs.readPrefs.getInt("speech_speed", 5);
    }
    public static void setLocalPath(String str) {
        appPrefs.edit().putString("telsavo_app_local_path", str).apply();
    }

    public static void setMarketConsignmentSkipDialog(boolean z) {
        appPrefs.edit().putBoolean("marketConsignmentSkipDialog", z).apply();
    }

    public static String getRecentlyFaceList() {
        return appPrefs.getString("input_recently_face_list", "");
    }

    public static String getSpeechVoice() {
        return AppPrefs.readPrefs.getString("speech_voice", null);
    }

    public static void setAdPageJumpInfo(String str) {
        appPrefs.edit().putString("advertisement_pagejumpinfo", str).apply();
    }

    public static void setMarketRankDto(RecommendDataDTO recommendDataDTO) {
        // Opens "MARKET_RANK_ENTRANCE" on each call. A null DTO removes the key, so
        // getMarketRankDto returns null afterwards.
        SharedPreferences d = TelsaVoApp.mApp.getSharedPreferences("MARKET_RANK_ENTRANCE", Context.MODE_PRIVATE);
        if (recommendDataDTO == null) {
            d.edit().remove("KEY_MARKET_RANK").apply();
        } else {
            // The whole DTO is stored as a Gson JSON string, and getMarketRankDto decodes it back
            // into the same class.
            String json = new Gson().toJson(recommendDataDTO);
            SharedPreferences.Editor editor = d.edit();
            editor.putString("KEY_MARKET_RANK", json);
            editor.apply();
        }
    }

    public static String getInstallId() {
        // Returns "" when no install id was stored. No method in this class writes this key.
        return userPrefs.getString("installId", "");
    }

    public static int getSpeechSexUnset() {
        // Shares the speech_sex key with getSpeechSexDefault. The -1 default reports "never set"
        // instead of a usable value.
        return AppPrefs.readPrefs.getInt("speech_sex", -1);
    }

    public static void setStartAdInfo(String str) {
        appPrefs.edit().putString("telsavo_app_start_ad_info", str).apply();
    }

    public static void setMobileDownload(boolean z) {
        defaultPrefs.edit().putBoolean("mobile_download", z).apply();
    }
    public static int getIsGray() {
        // Returns 0 when no gray setting was stored.
        return settingPrefs.getInt("is_gray", 0);
    }

    public static String getRetryParamsStartUp() {
        return appPrefs.getString("retry_params_start_up", "");
    }

    public static void setAgreePrivateService(boolean z) {
        readPrefs.edit().putBoolean("hasAgreePrivateService", z).apply();
    }
    public static void setMtclrts(long mtclrts) {
        appPrefs.edit().putLong("mtclrts", mtclrts).apply();
    }

    public static boolean isReadedSingleActivity() {
        return readPrefs.getBoolean("is_readed_single_activity_param", false);
    }

    public static int getZhThreadContentMaxLength() {
        return appPrefs.getInt("ZhthreadContentMaxLength", 0);
    }
    public static void setAlwaysLightRead(boolean alwaysLightRead) {
        settingPrefs.edit().putBoolean("always_light_read", alwaysLightRead).apply();
    }
    public static void setMzqclrts(long mzqclrts) {
        appPrefs.edit().putLong("mzqclrts", mzqclrts).apply();
    }
    /**
     * Fills the given Account, or a new one when null, from userPrefs, and returns that same
     * instance. Each missing key falls back to its default here, such as "", 0 or -1. Together
     * with saveAccount this round-trips the account fields.
     */
    public static Account loadAccount(Account account) {
        if (account == null) {
            account = new Account();
        }
        SharedPreferences sharedPreferences = userPrefs;
        account.setToken(sharedPreferences.getString("token", ""));
        account.setUserName(sharedPreferences.getString("userName", ""));
        account.setUserId(sharedPreferences.getInt("userId", 0));
        account.setPrivateKey(sharedPreferences.getString("privateKey", ""));
        account.setHashName(sharedPreferences.getString("hashName", ""));
        account.setChapterKey(sharedPreferences.getString("chapterKey", ""));
        // Both expiry fields default to -1, not 0, when no account has been saved.
        account.setExpired(sharedPreferences.getLong("expired", -1L));
        // A fresh install with no saved account gets a shelf limit of 1300.
        account.setMaxBookShelf(sharedPreferences.getInt("maxShelfCount", 1300));
        account.setNickName(sharedPreferences.getString("nickName", ""));
        account.setAuthor(sharedPreferences.getBoolean("isAuthor", false));
        // getAll() shows the actual stored type of each value. Calling getLong on a key that holds
        // a String throws ClassCastException, so the branch below picks the getter that matches.
        Map<String, ?> map = sharedPreferences.getAll();
        // A String balance is parsed as a double and truncated, so "12.7" becomes 12. saveAccount
        // and setBalance write it back as a long, so the next load takes the else branch.
        if (map.get("balance") instanceof String) {
            String balance = sharedPreferences.getString("balance", "0");
            // The key is known to exist as a String here, so getString returns that value and not
            // the "0" default.
            Objects.requireNonNull(balance);
            account.setBalance(Double.valueOf(balance).longValue());
        } else {
            account.setBalance(sharedPreferences.getLong("balance", 0L));
        }
        // Handle coupon similar to balance to avoid cast exceptions
        if (map.get("coupon") instanceof String) {
            String coupon = sharedPreferences.getString("coupon", "0");
            Objects.requireNonNull(coupon);
            // Same conversion as for balance: "3.9" becomes 3. saveAccount and setCoupon store a
            // long.
            account.setCoupon(Double.valueOf(coupon).longValue());
        } else {
            account.setCoupon(sharedPreferences.getLong("coupon", 0L));
        }
        
        // Handle leaveReadUnit similar to balance to avoid cast exceptions
        if (map.get("leaveReadUnit") instanceof String) {
            String leaveReadUnit = sharedPreferences.getString("leaveReadUnit", "0");
            Objects.requireNonNull(leaveReadUnit);
            // Same string-or-long handling. setLeaveReadUnit and saveAccount both write a long.
            account.setLeaveReadUnit(Double.valueOf(leaveReadUnit).longValue());
        } else {
            account.setLeaveReadUnit(sharedPreferences.getLong("leaveReadUnit", 0L));
        }
        account.setAvatarUrl(sharedPreferences.getString("userAvatar", ""));
        account.setLevelId(sharedPreferences.getInt("levelId", 0));
        account.setVipLevel(sharedPreferences.getInt("vipLevel", 0));
        account.setFactor(sharedPreferences.getInt("factor", 0));
        account.setLevelName(sharedPreferences.getString("levelName", ""));
        account.setExpireTime(sharedPreferences.getLong("expireOnline", -1L));
        // The email default is a fixed non-empty placeholder, not "", so callers cannot use an
        // empty check to detect that no email was saved.
        account.setEmail(sharedPreferences.getString("email", "www.novel.example"));
        account.setCookie(sharedPreferences.getString("cookie", ""));
        account.setBoundBaiduAccout(sharedPreferences.getInt("isBoundBaiduAccout", -1));
        account.setValidUser(sharedPreferences.getInt("isValidUser", -1));
        account.setMonthTicket(sharedPreferences.getInt("mothTicket", 0));
        account.setRecommendTicket(sharedPreferences.getInt("recommendTicket", 0));
        account.setTotalAutorder(sharedPreferences.getInt("totalAutorder", 0));
        account.setBduss(sharedPreferences.getString("bduss", ""));
        account.setMobile(sharedPreferences.getString("mobile", ""));
        account.setBindStatus(sharedPreferences.getInt("bindStatus", 0));
        account.setBindWeibo(sharedPreferences.getInt("isBindWeiBo", 0));
        account.setNewMemberStatus(sharedPreferences.getInt("zhVipStatus", 0));
        account.setSubscribeFlag(sharedPreferences.getInt("zhVipAutoPayStatus", 0));
        account.setNewMemberExpire(sharedPreferences.getString("zhVipExpire", ""));
        account.setBindWechat(sharedPreferences.getInt("isBindWechat", 0));
        account.setBindQq(sharedPreferences.getInt("isBindQQ", 0));
        account.setBindHuawei(sharedPreferences.getInt("isBindHuawei", 0));
        account.setInvisibleToOthers(sharedPreferences.getInt("isInvisibleToOthers", 0));
        account.setUserLevelId(sharedPreferences.getLong("userLevelId", -1L));
        account.setUserLevelActLevel(sharedPreferences.getInt("userLevelActLevel", -1));
        account.setUserLevelActImageUrl(sharedPreferences.getString("userLevelActImageUrl", ""));
        account.setUserLevelActJumpUrl(sharedPreferences.getString("userLevelActJumpUrl", ""));
        account.setRecommendStatus(sharedPreferences.getBoolean("recommendStatus", false));
        account.setMemberType(sharedPreferences.getString("memberType", ""));
        account.setFirstPay(sharedPreferences.getInt("firstPay", -1));
        account.setAvatarFrameUrl(sharedPreferences.getString("avatarFrameUrl", ""));
        // A fresh UserOtherInfo is always attached. saveAccount reads getUserOtherInfo() without a
        // null check, so an account returned from here can be saved directly.
        UserOtherInfo userOtherInfo = new UserOtherInfo();
        // rechargeNotice falls back to a fixed non-empty label when unset, unlike the two
        // neighbouring fields, which default to "".
        userOtherInfo.setRechargeNotice(sharedPreferences.getString("rechargeNotice", "充值"));
        userOtherInfo.setTopNotice(sharedPreferences.getString("topNotice", ""));
        userOtherInfo.setTopLinkUrl(sharedPreferences.getString("topLinkUrl", ""));
        account.setUserOtherInfo(userOtherInfo);
        // When a non-null account is passed in, that same object is updated and returned.
        return account;
    }
    public static int getZhThreadContentReplyMaxLength() {
        return appPrefs.getInt("ZhthreadContentReplyMaxLength", 0);
    }
    public static void setApkBookInit() {
        appPrefs.edit().putBoolean("apkBookInit", true).apply();
    }

    public static void setNeedCheckPhoneAfterLogin(boolean z) {
        readPrefs.edit().putBoolean("needCheckPhoneAfterLogin", z).apply();
    }

    public static String getLastVersion() {
        return appPrefs.getString("lastVersion", "");
    }
    public static long getUpvoteClickMsgTime() {
        return appPrefs.getLong("upvoteClickMsgTime", 0);
    }
    public static void setOpened() {
        appPrefs.edit().putBoolean("opened", true).apply();
    }
    public static void setShowTipsBookId(int bookId) {
        appPrefs.edit().putInt("showTipsBookId", bookId).apply();
    }
    public static int getLoginType() {
        return userPrefs.getInt("login_type", 1);
    }
    public static int getUserId() {
        return userPrefs.getInt("userId", 0);
    }
    public static void setAppDayNightMode(boolean b) {
        appPrefs.edit().putBoolean("appDayNightMode", b).apply();
    }
    public static void setNeedUpdateApkUrl(String apkUrl) {
        // The key ends with the current app version name, so a URL stored under one version is not
        // seen by getNeedUpdateApkUrl after the version changes.
        appPrefs.edit().putString("need_update_apk_url_" + DeviceInfo.getVersionName(TelsaVoApp.mApp), apkUrl).apply();
    }
    public static int getLuckyStatusLoopTime() {
        // Returns 60000 when no loop time was stored.
        return settingPrefs.getInt("lucky_status_loop_time", 60000);
    }
    public static int getZhHostTestSwitchStatus() {
        return appPrefs.getInt("zhHostTestSwitchStatus", 0);
    }
    public static void setAppForceUpdate(boolean b) {
        userPrefs.edit().putBoolean("app_force_update", b).apply();
    }
    public static void setNeedUpdateNewest(boolean b) {
        appPrefs.edit().putBoolean("need_update_newest", b).apply();
    }
    public static long getLuckyStatusTime() {
        return settingPrefs.getLong("lucky_status_time", 0);
    }
    public static long getZmlrts() {
        return appPrefs.getLong("zmlrts", 0);
    }
    public static void setAutoOpenLastRead(boolean isAutoOpen) {
        defaultPrefs.edit().putBoolean("auto_open_last_read", isAutoOpen).apply();
    }
    public static void setNetsId(String str) {
        userPrefs.edit().putString("netsId", str).apply();
    }
    public static int getMiitPemVersion() {
        return appPrefs.getInt("miitPemVersion", 0);
    }
    /**
     * Reads the map written by saveZzTimeMap. It returns 0 when nothing is stored, the id is
     * absent, the value is null or parsing fails. It does not prune, so an entry older than a day
     * can still be returned until the next save.
     */
    public static long getZzTime(long bookId) {
        try {
            String timeMapJson = appPrefs.getString("zzlrts_map_json", "");
            if (TextUtils.isEmpty(timeMapJson)) {
                return 0L;
            }
            
            Map<String, Long> timeMap = new Gson().fromJson(timeMapJson, new TypeToken<Map<String, Long>>(){}.getType());
            if (timeMap != null && timeMap.containsKey(String.valueOf(bookId))) {
                Long time = timeMap.get(String.valueOf(bookId));
                return time != null ? time : 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }
    public static void setAutoReadTime(float i) {
        // The value is stored as a float, and getAutoReadTime returns 0.5 when it is unset.
        readPrefs.edit().putFloat("auto_read_time", i).apply();
    }
    public static void setNetDisconnection(boolean z) {
        appPrefs.edit().putBoolean("net_disconnection", z).apply();
    }
    public static NetMainActiveBean getMainActiveBean() {
        // Never returns null. After setMainActiveBean(null) cleared the file, every field comes
        // back as "" or 0.
        NetMainActiveBean netMainActiveBean = new NetMainActiveBean();
        netMainActiveBean.setIcon(mainActivePrefs.getString("icon", ""));
        netMainActiveBean.setLinkUrl(mainActivePrefs.getString("linkUrl", ""));
        netMainActiveBean.setExperimentId(mainActivePrefs.getLong("experimentId", 0L));
        netMainActiveBean.setExperimentUserGroupId(mainActivePrefs.getLong("experimentUserGroupId", 0L));
        netMainActiveBean.setVariableId(mainActivePrefs.getLong("variableId", 0L));
        return netMainActiveBean;
    }
    public static boolean hasAgreePrivateService() {
        return readPrefs.getBoolean("hasAgreePrivateService", false);
    }
    public static void setAvatarFrameUrl(String avatarFrameUrl) {
        userPrefs.edit().putString("avatarFrameUrl", avatarFrameUrl).apply();
    }
    public static void setIsNewReadConfig(boolean isNewReadConfig) {
        appPrefs.edit().putBoolean("is_new_read_config", isNewReadConfig).apply();
    }
    public static RecommendDataDTO getMarketRankDto() {
        // Opens the market-rank file per call. Returns null when the key is missing or empty, and
        // otherwise decodes the stored JSON with Gson.
        SharedPreferences d = TelsaVoApp.mApp.getSharedPreferences("MARKET_RANK_ENTRANCE", Context.MODE_PRIVATE);
        String string = d.getString("KEY_MARKET_RANK", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new Gson().fromJson(string, RecommendDataDTO.class);
    }
    public static boolean isAlwaysLightRead() {
        return settingPrefs.getBoolean("always_light_read", false);
    }
    public static void setBalance(Long balance) {
        // Stores a long, which makes loadAccount take its long branch for balance on the next
        // load.
        userPrefs.edit().putLong("balance", balance).apply();
    }
    public static void setHasNewerPrivilegeShown() {
        readPrefs.edit().putBoolean("hasNewerPrivilegeShown", true).apply();
    }
    public static long getMhylrtsTime(long bookId) {
        // Reads the "mhylrts_map_json" map that setMhylrtsTime writes. It returns 0 for an id
        // never saved or already pruned by a later save.
        return getTimeFromMap("mhylrts_map_json", bookId);
    }
    public static Boolean getAutoOpenLastRead() {
        // The primitive boolean from getBoolean is boxed, so the result is never null.
        return defaultPrefs.getBoolean("auto_open_last_read", false);
    }
    public static void setBookRecommendWord(String zongBookRecommendWord) {
        appPrefs.edit().putString("bookRecommendWord", zongBookRecommendWord).apply();
    }
    public static void setOpenUpdatedNotification(boolean openUpdatedNotification) {
        defaultPrefs.edit().putBoolean("open_updated_notification", openUpdatedNotification).apply();
    }
    public static long getMtclrts() {
        return appPrefs.getLong("mtclrts", 0);
    }
    public static boolean hasNewerPrivilegeShown() {
        return readPrefs.getBoolean("hasNewerPrivilegeShown", false);
    }
    public static void setShelfMode(boolean isCover) {
        // Stores one of two fixed mode strings. isShelfCoverMode compares against the same
        // literal, so both places must stay identical.
        if (isCover) {
            userPrefs.edit().putString("shelfMode", "封面模式").apply();
        } else {
            userPrefs.edit().putString("shelfMode", "列表模式").apply();
        }
    }
    public static void setVolumeKeyboardRead(boolean volumeKeyboardRead) {
        settingPrefs.edit().putBoolean("volume_keyboard_read", volumeKeyboardRead).apply();
    }
    public static void setRetryParamsStartUp(String retryParams) {
        appPrefs.edit().putString("retry_params_start_up", retryParams).apply();
    }
    public static long getMzqclrts() {
        return appPrefs.getLong("mzqclrts", 0);
    }
    public static boolean isProtectedEyes() {
        return settingPrefs.getBoolean("protected_eyes", false);
    }
    public static void setKZhBookStoreTabList(String str) {
        // A null list is stored as "", so getKZhBookStoreTabList never returns null.
        appPrefs.edit().putString("KZhBookStoreTabList", str == null ? "" : str).apply();
    }
    public static void setAppPasswordSwitch(int i) {
        appPrefs.edit().putInt("telsavo_app_password_switch", i).apply();
    }
    public static void clearBaiduPassLoginSymbol() {
        // Removing a key that is absent is harmless. Any exception is printed and swallowed.
        try {
            readPrefs.edit().remove("baiduPassLoginSymbol").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static int getShowTipsBookId() {
        return appPrefs.getInt("showTipsBookId", 0);
    }
    public static boolean isOpenedUpdatedNotification() {
        return defaultPrefs.getBoolean("open_updated_notification", false);
    }
    public static void setBottomGuide(String str) {
        appPrefs.edit().putString("bottom_guide", str).apply();
    }
    public static void setZhPostRecommendCloseTime(long j) {
        // Negative times are stored as 0. Example: -5 is saved as 0, and 1200 is saved as 1200.
        if (j < 0) {
            appPrefs.edit().putLong("zhPostRecommendCloseTime", 0L).apply();
        } else {
            appPrefs.edit().putLong("zhPostRecommendCloseTime", j).apply();
        }
    }
    public static String getStartAdBtn() {
        return appPrefs.getString("telsavo_app_start_ad_btn", "");
    }
    public static String getNeedUpdateApkUrl() {
        // Uses the same version-suffixed key pattern as setNeedUpdateApkUrl, so it returns ""
        // after a version change.
        return appPrefs.getString("need_update_apk_url_" + DeviceInfo.getVersionName(TelsaVoApp.mApp), "");
    }
    public static boolean isVolumeKeyboardRead() {
        return settingPrefs.getBoolean("volume_keyboard_read", true);
    }
    public static void setBrightness(int i) {
        readPrefs.edit().putInt("brightness", i).apply();
    }
    public static void setPrivacyState(int prea_state) {
        readPrefs.edit().putInt("privacyState", prea_state).apply();
    }
    public static String getLocalPath() {
        return appPrefs.getString("telsavo_app_local_path", "");
    }
    public static boolean isNeedUpdateNewest() {
        return appPrefs.getBoolean("need_update_newest", false);
    }
    public static boolean isUserLevelCenterShown() {
        return readPrefs.getBoolean("hasUserLevelCenterShown", false);
    }
    public static void setZhBuiltInBook(String lastUseZhBuiltInBook) {
        appPrefs.edit().putString("zhBuiltInBook", lastUseZhBuiltInBook).apply();
    }
    public static void setProtectedEyes(boolean protectedEyes) {
        settingPrefs.edit().putBoolean("protected_eyes", protectedEyes).apply();
    }
    public static String getAdPageJumpInfo() {
        return appPrefs.getString("advertisement_pagejumpinfo", "");
    }

    public static boolean isNetDisconnection() {
        return appPrefs.getBoolean("net_disconnection", false);
    }

    public static void setBaiKeRedDot() {
        appPrefs.edit().putBoolean("baiKeRedDot", true).apply();
    }

    public static void setBuiltInBookInit() {
        appPrefs.edit().putBoolean("builtInBookInit", true).apply();
    }

    /**
     * Keeps a comma-separated id list with no trailing comma, for example "5,7". Each id is added
     * once, and isReadAutoBuyAlertFlagAbsent reads the list back.
     */
    public static void addReadAutoBuyAlertFlag(int bookId) {
        String flag = readPrefs.getString("read_auto_buy_alert_flag", null);
        String bookIdStr = bookId + "";
        // Wrapping both the list and the id in commas prevents partial matches. Example: list
        // "15,7" becomes ",15,7,", which contains ",7," but not ",5,", so id 5 is still added,
        // giving "15,7,5".
        if (flag == null || !("," + flag + ",").contains("," + bookIdStr + ",")) {
            readPrefs.edit().putString("read_auto_buy_alert_flag", flag == null ? bookIdStr : flag + "," + bookIdStr).apply();
        }
    }

    public static String getStartAdInfo() {
        return appPrefs.getString("telsavo_app_start_ad_info", "");
    }

    public static boolean isReadAutoBuyAlertFlagAbsent(int bookId) {
        String flag = readPrefs.getString("read_auto_buy_alert_flag", null);
        // Uses the same comma wrapping as addReadAutoBuyAlertFlag. It returns true when the list
        // is unset or the id is not listed.
        return flag == null || !("," + flag + ",").contains("," + bookId + ",");
    }

    public static boolean isReadAlwaysHideNavbar() {
        return settingPrefs.getBoolean("read_always_hide_navbar", false);
    }

    public static void setZhChapterRecommendCloseTime(long j) {
        // Same clamp as the post-recommend time: a negative value is stored as 0.
        if (j < 0) {
            appPrefs.edit().putLong("zhChapterRecommendCloseTime", 0L).apply();
        } else {
            appPrefs.edit().putLong("zhChapterRecommendCloseTime", j).apply();
        }
    }

    public static void setReadContentBoundsPadding(int i) {
        readPrefs.edit().putInt("read_content_bounds_padding", i).apply();
    }

    public static boolean isApkBookInit() {
        return appPrefs.getBoolean("apkBookInit", false);
    }
    public static int getExitReaderPageIndex() {
        return userPrefs.getInt("exit_reader_page_index", 0);
    }
    public static boolean isAppDayNightMode() {
        return appPrefs.getBoolean("appDayNightMode", false);
    }

    public static void setCheckHookOperand(int checkHookOpera) {
        appPrefs.edit().putInt("checkHookOperand", checkHookOpera).apply();
    }

    public static void setReadChapterComment(boolean z) {
        readPrefs.edit().putBoolean("read_chapter_comment", z).apply();
    }
    public static boolean isOpened() {
        return appPrefs.getBoolean("opened", false);
    }
    public static int getExitReaderPageSize() {
        return userPrefs.getInt("exit_reader_page_size", 0);
    }
    public static boolean isAppForceUpdate() {
        // Defaults to true, so before anything is stored the app is treated as requiring a forced
        // update.
        return userPrefs.getBoolean("app_force_update", true);
    }
    public static void setCheckUpdateApkUrl(String apkUrl) {
        appPrefs.edit().putString("check_update_apk_url_" + DeviceInfo.getVersionName(TelsaVoApp.mApp), apkUrl).apply();
    }

    public static void setFontTypeFaceR(String str) {
        AppPrefs.readPrefs.edit().putString("font_type_face_r", str).apply();
    }
    public static int getKeyAutoRegFlag() {
        return AppPrefs.readPrefs.getInt("key_auto_reg_flag", -1);
    }

    public static int getAppPasswordSwitch() {
        return appPrefs.getInt("telsavo_app_password_switch", 0);
    }

    public static boolean isBookInUpdateList(long bookId) {
        String updateBook = getReadUpdateBook();
        // Prepends a comma to the comma-terminated list so that every id is enclosed in commas.
        // Example: "12,34," becomes ",12,34,", which contains ",34," but not ",3,". Ids of 0 or
        // below are always reported as absent.
        return !TextUtils.isEmpty(updateBook) && bookId > 0 && ("," + updateBook).contains("," + bookId + ",");
    }
    public static void setCircleClickMsgTime(long mCircleConsultTime) {
        appPrefs.edit().putLong("circleClickMsgTime", mCircleConsultTime).apply();
    }
    public static void setReadLineSpaceSize(float f) {
        AppPrefs.readPrefs.edit().putFloat("read_line_space_size", f).apply();
    }
    public static float getAutoReadTime() {
        return AppPrefs.readPrefs.getFloat("auto_read_time", 0.5f);
    }

    /**
     * Shared reader for the JSON time maps kept by saveTimeMap. It returns 0 when the key is
     * empty, the id is missing, the value is null or the JSON fails to parse. The caller's key
     * must be the one its writer used.
     */
    public static long getTimeFromMap(String key, long bookId) {
        try {
            String timeMapJson = appPrefs.getString(key, "");
            if (TextUtils.isEmpty(timeMapJson)) {
                return 0L;
            }
            
            Map<String, Long> timeMap = new Gson().fromJson(timeMapJson, new TypeToken<Map<String, Long>>(){}.getType());
            if (timeMap != null && timeMap.containsKey(String.valueOf(bookId))) {
                Long time = timeMap.get(String.valueOf(bookId));
                return time != null ? time : 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static boolean isDownloadImageWhen2G3G() {
        return appPrefs.getBoolean("downloadImageWhen2G3G", false);
    }

    // Stored as "id-time" entries joined by ","
    public static void saveCircleLastTime(long gzhId, long l) {
        // Rebuilds the whole list, replacing the time for gzhId if it is present and appending it
        // otherwise. Example: "" becomes "7-100". Saving 9 with 200 then gives "7-100,9-200".
        // Saving 7 with 300 gives "7-300,9-200,", and the trailing comma is dropped by split on
        // the next read.
        boolean hasChange = false;
        StringBuilder sb = new StringBuilder();
        String circleLastTimeStr = userPrefs.getString("circle_last_time", "");
        if (!TextUtils.isEmpty(circleLastTimeStr)) {
            String[] circleLastTimeList = circleLastTimeStr.split(",");
            for (String circleLastTime : circleLastTimeList) {
                String[] circleLastTimeArray = circleLastTime.split("-");
                // Ids are compared as decimal strings, so the id must be written the same way here
                // and in getCircleLastTime.
                if (circleLastTimeArray[0].equals(String.valueOf(gzhId))) {
                    hasChange = true;
                    sb.append(circleLastTimeArray[0]).append("-").append(l).append(",");
                } else {
                    sb.append(circleLastTimeArray[0]).append("-").append(circleLastTimeArray[1]).append(",");
                }
            }
        }
        // Only a missing id is appended. That avoids a duplicate entry, because an existing one
        // was already rewritten in the loop.
        if (!hasChange) {
            sb.append(gzhId).append("-").append(l);
        }
        userPrefs.edit().putString("circle_last_time", sb.toString()).apply();
    }

    public static void setReadParaSpaceSize(float f) {
        AppPrefs.readPrefs.edit().putFloat("read_para_space_size", f).apply();
    }
    public static long getKeyAutoRegUserId() {
        return AppPrefs.readPrefs.getLong("key_auto_reg_user_id", -1);
    }
    public static long getZhPostRecommendCloseTime() {
        return appPrefs.getLong("zhPostRecommendCloseTime", 0L);
    }
    public static boolean isReadFullHideNavbar() {
        return settingPrefs.getBoolean("read_full_hide_navbar", true);
    }

    public static void setSystemClickMsgTime(long mSystemMessageTime) {
        appPrefs.edit().putLong("systemClickMsgTime", mSystemMessageTime).apply();
    }

    public static void setReadPartStartSpace(boolean z) {
        AppPrefs.readPrefs.edit().putBoolean("read_part_start_space", z).apply();
    }

    public static String getBookRecommendWord() {
        return appPrefs.getString("bookRecommendWord", "");
    }

    public static String getPreCollectBookId() {
        return appPrefs.getString("preCollectBookId", "");
    }

    public static boolean isMarketConsignmentSkipDialog() {
        return appPrefs.getBoolean("marketConsignmentSkipDialog", false);
    }
    
    public static void setCommentHintTitle(boolean z) {
        appPrefs.edit().putBoolean("comment_hint_title", z).apply();
    }

    public static void setReadRestTime(int i) {
        AppPrefs.readPrefs.edit().putInt("read_rest_time", i).apply();
    }

    public static String getKZhBookStoreTabList() {
        return appPrefs.getString("KZhBookStoreTabList", "");
    }

    public static int getPrivacyState() {
        return AppPrefs.readPrefs.getInt("privacyState", 0);
    }

    public static Boolean isMobileDownload() {
        return Boolean.valueOf(defaultPrefs.getBoolean("mobile_download", false));
    }

    public static void setCoupon(Long coupon) {
        userPrefs.edit().putLong("coupon", coupon).apply();
    }

    public static void setReadSlideClickAnimal(boolean z) {
        AppPrefs.readPrefs.edit().putBoolean("read_slide_click_animal", z).apply();
    }
    public static String getBottomGuide() {
        return appPrefs.getString("bottom_guide", "");
    }
    public static int getReadContentBoundsPadding() {
        return readPrefs.getInt("read_content_bounds_padding", 28);
    }

    public static boolean isNewReadConfig() {
        return appPrefs.getBoolean("is_new_read_config", false);
    }

    public static void setDonatePlaneTime(long donatePlaneTime) {
        appPrefs.edit().putLong("donatePlaneTime", donatePlaneTime).apply();
    }

    public static void setReadSlideFullScreenPage(boolean z) {
        AppPrefs.readPrefs.edit().putBoolean("read_slide_full_screen_page", z).apply();
    }

    public static int getBrightness(int brightness) {
        // The caller supplies the default, which is returned until setBrightness stores a value.
        return AppPrefs.readPrefs.getInt("brightness", brightness);
    }

    public static boolean isReadChapterComment() {
        return AppPrefs.readPrefs.getBoolean("read_chapter_comment", true);
    }

    public static boolean isLandscapeOrientation() {
        // Only the value 1 counts as landscape and only 0 as portrait, so any other stored value
        // makes both isLandscapeOrientation and isPortrait false.
        return getReadScreenOrientation() == 1;
    }
    public static void setExpired(long expired, long expireOnline) {
        userPrefs.edit().putLong("expired", expired).putLong("expireOnline", expireOnline).apply();
    }

    public static void setSlideType(int i) {
        AppPrefs.readPrefs.edit().putInt("slide_type", i).apply();
    }

    public static String getZhBuiltInBook() {
        return appPrefs.getString("zhBuiltInBook", "");
    }

    public static String getFontTypeFaceName() {
        return AppPrefs.readPrefs.getString("font_type_face_name", "系统字体");
    }

    public static boolean isPortrait() {
        return getReadScreenOrientation() == 0;
    }

    public static void setAppExposureData(String str) {
        appPrefs.edit().putString("appExposureData", str).apply();
    }

    public static void setTheme(int i) {
        // An index outside the theme list resets to theme 0. Example: with 3 themes, 5 and -1 both
        // store 0, while 2 is kept.
        if (i < 0 || i >= ThemeResources.getThemes().size()) {
            i = 0;
        }
        AppPrefs.readPrefs.edit().putInt("theme", i).apply();
    }

    public static boolean isBuiltInBookInit() {
        return appPrefs.getBoolean("builtInBookInit", false);
    }

    public static String getFontTypeFaceR() {
        return AppPrefs.readPrefs.getString("font_type_face_r", "system_font");
    }

    public static boolean isReadSlideClickAnimal() {
        return AppPrefs.readPrefs.getBoolean("read_slide_click_animal", true);
    }

    public static void setFirstLaunch(long time) {
        AppPrefs.readPrefs.edit().putLong("FIRST_LAUNCH", time).apply();
    }

    public static void setLeaveReadUnit(Long longValue) {
        userPrefs.edit().putLong("leaveReadUnit", longValue).apply();
    }
    public static long getZhChapterRecommendCloseTime() {
        return appPrefs.getLong("zhChapterRecommendCloseTime", 0L);
    }
    public static float getReadLineSpaceSize() {
        return AppPrefs.readPrefs.getFloat("read_line_space_size", 0.9f);
    }

    public static boolean isShelfCoverMode() {
        // Teenager mode always reports list mode, whatever was stored. Otherwise an unset key
        // defaults to the list-mode string.
        return !TeenagerManager.isTeenagerMode() && TextUtils.equals(userPrefs.getString("shelfMode", "列表模式"), "封面模式");
    }

    public static void saveFirstPrivateMsg(long friendId, String messageInfo) {
        // A stored time of 0 counts as "no entry", so the new record is appended. The leading "##"
        // keeps the format that getFirstPrivateMsgTime splits.
        if (getFirstPrivateMsgTime(friendId) == 0) {
            String firstPrivateMsgTime = appPrefs.getString("firstPrivateMsgTime", "");
            appPrefs.edit().putString("firstPrivateMsgTime", firstPrivateMsgTime + "##" + friendId + "&&" + messageInfo).apply();
        } else {
            StringBuilder sb = new StringBuilder();
            // Rewrites the list without any entry for this friend, skipping the empty piece before
            // the first "##", and then appends the new record. Example: "##5&&10##8&&20" updated
            // for friend 5 with 30 becomes "##8&&20##5&&30".
            for (String str : appPrefs.getString("firstPrivateMsgTime", "").split("##")) {
                if (!str.isEmpty() && !str.split("&&")[0].equals(friendId + "")) {
                    sb.append("##").append(str);
                }
            }
            sb.append("##").append(friendId).append("&&").append(messageInfo);
            appPrefs.edit().putString("firstPrivateMsgTime", sb.toString()).apply();
        }
    }
    public static void addUpdateBook(long bookId) {
        // Ids of 0 or below are ignored, and an id already listed is not added again.
        if (bookId > 0 && !isBookInUpdateList(bookId)) {
            String updateBook = getReadUpdateBook();
            if (TextUtils.isEmpty(updateBook)) {
                // Each id is followed by a comma, so the stored list always ends with one.
                // isBookInUpdateList and removeUpdateBook depend on that trailing comma.
                updateBook = bookId + ",";
            } else {
                updateBook += bookId + ",";
            }
            Logger.logError("需要更新提醒的书籍是：->" + updateBook);
            AppPrefs.readPrefs.edit().putString("read_update_book", updateBook).apply();
        }
    }
    public static int getCheckHookOperand() {
        return appPrefs.getInt("checkHookOperand", 0);
    }

    public static float getReadParaSpaceSize() {
        return AppPrefs.readPrefs.getFloat("read_para_space_size", 2.0f);
    }
    public static boolean isUnReadNumber() {
        return settingPrefs.getBoolean("unReadNumber", true);
    }
    public static void setFontLoadStatus(int fontLoadstartus) {
        AppPrefs.readPrefs.edit().putInt("font_load_status", fontLoadstartus).apply();
    }
    public static void setReaderChapterComment(boolean z) {
        AppPrefs.readPrefs.edit().putBoolean("reader_chapter_comment", z).apply();
    }
    public static String getCheckUpdateApkUrl() {
        return appPrefs.getString("check_update_apk_url_" + DeviceInfo.getVersionName(TelsaVoApp.mApp), "");
    }
    public static boolean isReadPartStartSpace() {
        return AppPrefs.readPrefs.getBoolean("read_part_start_space", true);
    }
    public static boolean isBaiKeRedDot() {
        return appPrefs.getBoolean("baiKeRedDot", false);
    }

    public static void setFontSize(int i) {
        AppPrefs.readPrefs.edit().putInt("FontSize", i).apply();
    }

    public static void setReadyUpgradeInfo(String readyUpgradeInfo) {
        appPrefs.edit().putString("readyUpgradeInfo", readyUpgradeInfo).apply();
    }
    public static long getCircleClickMsgTime() {
        return appPrefs.getLong("circleClickMsgTime", 0);
    }
    public static int getReadRestTime() {
        return AppPrefs.readPrefs.getInt("read_rest_time", 0);
    }
    public static boolean isUseSysBrightness() {
        return AppPrefs.readPrefs.getBoolean("use_sys_brightness", true);
    }
    public static void setFontStyle(int i) {
        AppPrefs.readPrefs.edit().putInt("font_style", i).apply();
    }
    public static void setShelfBookLastUpdateTime(long shelfBookLastUpdateTime) {
        appPrefs.edit().putLong("shelfBookLastUpdateTime", shelfBookLastUpdateTime).apply();
    }
    /**
     * Scans the same "id-time" list that saveCircleLastTime writes and returns the first match. An
     * empty string splits into one empty piece that matches no id, so the result is -1.
     */
    public static Long getCircleLastTime(long gzhId) {
        String circleLastTimeStr = userPrefs.getString("circle_last_time", "");
        String[] circleLastTimeList = circleLastTimeStr.split(",");
        for (String circleLastTime : circleLastTimeList) {
            String[] circleLastTimeArray = circleLastTime.split("-");
            if (circleLastTimeArray[0].equals(String.valueOf(gzhId))) {
                return Long.parseLong(circleLastTimeArray[1]);
            }
        }
        // -1 means the id has no stored time. getCommentTime unboxes this value.
        return Long.parseLong("-1");
    }

    public static int getReadScreenOrientation() {
        return readPrefs.getInt("read_screen_orientation", 0);
    }

    /**
     * Works only on readPrefs. An empty key, or one not present in that file, is ignored.
     */
    public static void removePref(String key) {
        if (!TextUtils.isEmpty(key) && readPrefs.contains(key)) {
            readPrefs.edit().remove(key).apply();
        }
    }
    public static void setFontTypeFaceName(String str) {
        AppPrefs.readPrefs.edit().putString("font_type_face_name", str).apply();
    }
    public static void setShelfOperationButtonUniqueId(String shelfOperationButtonUniqueId) {
        appPrefs.edit().putString("shelfOperationButtonUniqueId", shelfOperationButtonUniqueId).apply();
    }
    public static long getSystemClickMsgTime() {
        return appPrefs.getLong("systemClickMsgTime", 0);
    }
    public static boolean isReadSlideFullScreenPage() {
        return AppPrefs.readPrefs.getBoolean("read_slide_full_screen_page", false);
    }

    public static void removeReadTimeCost(int i) {
        removePref("key_read_time_cost" + i);
    }
    public static void setGradeCenterEntrance(RecommendDataDTO recommendDataDTO) {
        // Like setMarketRankDto: a null DTO removes the key, so getGradeCenterEntrance returns
        // null afterwards. Otherwise the DTO is stored as Gson JSON.
        SharedPreferences d = TelsaVoApp.mApp.getSharedPreferences("GRADE_CENTER_ENTRANCE", Context.MODE_PRIVATE);
        if (recommendDataDTO == null) {
            d.edit().remove("KEY_GRADE_CENTER").apply();
            return;
        }
        String json = new Gson().toJson(recommendDataDTO);
        d.edit().putString("KEY_GRADE_CENTER", json).apply();
    }
    public static void setShelfVipCountDownUniqueId(String shelfVipCountDownUniqueId) {
        appPrefs.edit().putString("shelfVipCountDownUniqueId", shelfVipCountDownUniqueId).apply();
    }
    public static boolean isCommentHintTitle() {
        return appPrefs.getBoolean("comment_hint_title", false);
    }
    public static int getSlideType() {
        // Returns 4 when no slide type was stored. getReadSlide reads the same value.
        return AppPrefs.readPrefs.getInt("slide_type", 4);
    }

    public static void removeUpdateBook(long bookId) {
        if (bookId > 0 && isBookInUpdateList(bookId)) {
            // Prepends a comma, replaces ",id," with a single comma and drops the added first
            // character. Example: "12,34," becomes ",12,34,", removing 12 gives ",34,", and the
            // result is "34,", so the trailing-comma format is kept.
            String updateBookList = ("," + getReadUpdateBook()).replace("," + bookId + ",", ",").substring(1);
            Logger.logErrorChunked("移除了id为" + bookId + "的书籍，", "需要更新提醒的书籍是：->" + updateBookList);
            readPrefs.edit().putString("read_update_book", updateBookList).apply();
        }
    }
    public static void setHasTypeImagination(int i) {
        userPrefs.edit().putInt("is_has_type_imagination", i).apply();
    }
    public static void setShowBookNoticeDate(String date) {
        appPrefs.edit().putString("showBookNoticeDate", date).apply();
    }
    public static String getCookie() {
        return userPrefs.getString("cookie", "");
    }

    public static int getTheme() {
        // Returns 0 when no theme has been stored. setTheme keeps stored values within the theme
        // list's range.
        return AppPrefs.readPrefs.getInt("theme", 0);
    }
    public static void saveAccount(Account account) {
        // The user name is also copied into appPrefs through setLatestUserName, a separate write
        // outside this userPrefs editor.
        setLatestUserName(account.getUserName());
        // All account fields are written in one editor and one apply(), so they are replaced
        // together. getUserOtherInfo() is dereferenced three times, so the account must carry a
        // non-null UserOtherInfo, as loadAccount always provides. Balance, coupon and
        // leaveReadUnit are written as longs here.
        userPrefs.edit().putString("userName", account.getUserName())
                .putString("nickName", account.getNickName())
                .putString("token", account.getToken())
                .putInt("userId", account.getUserId())
                .putString("privateKey", account.getPrivateKey())
                .putString("hashName", account.getHashName())
                .putString("chapterKey", account.getChapterKey())
                .putLong("expired", account.getExpired())
                .putLong("expireOnline", account.getExpireTime())
                .putInt("maxShelfCount", account.getMaxBookShelf())
                .putLong("balance", account.getBalance())
                .putLong("coupon", account.getCoupon())
                .putLong("leaveReadUnit", account.getLeaveReadUnit())
                .putString("userAvatar", account.getAvatarUrl())
                .putInt("levelId", account.getLevelId())
                .putString("levelName", account.getLevelName())
                .putString("cookie", account.getCookie())
                .putInt("isBoundBaiduAccout", account.getBoundBaiduAccout())
                .putInt("isValidUser", account.getValidUser())
                .putString("email", account.getEmail())
                .putInt("mothTicket", account.getMonthTicket())
                .putInt("recommendTicket", account.getRecommendTicket())
                .putBoolean("isAuthor", account.isAuthor())
                .putInt("vipLevel", account.getVipLevel())
                .putInt("factor", account.getFactor())
                .putInt("totalAutorder", account.getTotalAutorder())
                .putString("bduss", account.getBduss())
                .putString("mobile", account.getMobile())
                .putString("rechargeNotice", account.getUserOtherInfo().getRechargeNotice())
                .putString("topLinkUrl", account.getUserOtherInfo().getTopLinkUrl())
                .putString("topNotice", account.getUserOtherInfo().getTopNotice())
                .putString("zhVipExpire", account.getNewMemberExpire())
                .putInt("bindStatus", account.getBindStatus())
                .putInt("isBindWeiBo", account.getBindWeibo())
                .putInt("zhVipStatus", account.getNewMemberStatus())
                .putInt("zhVipAutoPayStatus", account.getSubscribeFlag())
                .putInt("isBindWechat", account.getBindWechat())
                .putInt("isBindQQ", account.getBindQq())
                .putInt("isBindHuawei", account.getBindHuawei())
                .putInt("isInvisibleToOthers", account.getInvisibleToOthers())
                .putLong("userLevelId", account.getUserLevelId())
                .putInt("userLevelActLevel", account.getUserLevelActLevel())
                .putString("userLevelActImageUrl", account.getUserLevelActImageUrl())
                .putString("userLevelActJumpUrl", account.getUserLevelActJumpUrl())
                .putBoolean("recommendStatus", account.isRecommendStatus())
                .putString("memberType", account.getMemberType())
                .putInt("firstPay", account.getFirstPay())
                .putString("avatarFrameUrl", account.getAvatarFrameUrl()).apply();
    }
    public static void setHasOpenDialogByBookId(long bookId) {
        // Overwrites the single stored book id that getHasOpenDialogByBookId returns.
        appPrefs.edit().putLong("hasOpenDialogByBookId", bookId).apply();
    }
    public static void setUnReadNumber(boolean showNumber) {
        settingPrefs.edit().putBoolean("unReadNumber", showNumber).apply();
    }
    public static long getDonatePlaneTime() {
        return appPrefs.getLong("donatePlaneTime", 0);
    }
    public static String getReadTimeCost(int day_index) {
        // Returns "" for a day index that has no entry or whose entry was removed through
        // removeReadTimeCost.
        return AppPrefs.readPrefs.getString("key_read_time_cost" + day_index, "");
    }

    public static void setKeyAutoRegFlag(int key_auto_reg_flag) {
        AppPrefs.readPrefs.edit().putInt("key_auto_reg_flag", key_auto_reg_flag).apply();
    }
    public static void setHasOpenGuideDialogShow(boolean z) {
        appPrefs.edit().putBoolean("hasOpenGuideDialogShow", z).apply();
    }

    /** Whether the shelf-remind guide of the last-chapter page has been shown once. */
    public static boolean isShelfGuideShown() {
        return appPrefs.getBoolean("shelfGuideShown", false);
    }

    public static void setShelfGuideShown(boolean shown) {
        appPrefs.edit().putBoolean("shelfGuideShown", shown).apply();
    }

    public static void setSkinBg(int i) {
        AppPrefs.readPrefs.edit().putInt("skin_bg", i).apply();
    }

    /** Which hook check the reader runs (0 none). */
    public static int checkHookOperand = 0;

    public static boolean isNightMode() {
        // Returns the appDayNightMode flag. isEyeProtect, isVolumePaging and the other one-line
        // methods below likewise read or write the underlying keys through the methods they call.
        return isAppDayNightMode();
    }

    public static boolean isEyeProtect() {
        return isProtectedEyes();
    }

    public static void setEyeProtect(boolean on) {
        setProtectedEyes(on);
    }

    public static boolean isVolumePaging() {
        return isVolumeKeyboardRead();
    }

    public static void setVolumePaging(boolean on) {
        setVolumeKeyboardRead(on);
    }

    public static boolean isUpdateNotifyEnabled() {
        return isOpenedUpdatedNotification();
    }

    public static int getReadSlide() {
        return getSlideType();
    }

    public static boolean getIsReadChapterComment() {
        return isReadChapterComment();
    }

    public static String getFontName() {
        return getFontTypeFaceName();
    }

    public static int getThreadContentMaxLength() {
        return getZhThreadContentMaxLength();
    }

    public static int getThreadContentReplyMaxLength() {
        return getZhThreadContentReplyMaxLength();
    }

    public static long getZHChapterRecommendCloseTime() {
        return getZhChapterRecommendCloseTime();
    }

    public static void setZHChapterRecommendCloseTime(long time) {
        setZhChapterRecommendCloseTime(time);
    }

    public static long getPostRecommendCloseTime() {
        return getZhPostRecommendCloseTime();
    }

    public static boolean isHostTestSwitchOn(Context context) {
        // The context is ignored. The result depends only on whether the stored status is exactly
        // 1.
        return isHostTestSwitchOn();
    }

    public static boolean isHostTestSwitchOn() {
        return getZhHostTestSwitchStatus() == 1;
    }

    public static void setHostTestSwitch(Context context, boolean on) {
        // Stores 1 or 0, and isHostTestSwitchOn treats only 1 as on. The context argument is
        // ignored.
        setZhHostTestSwitchStatus(on ? 1 : 0);
    }

    public static void setTelsaVoAppPasswordSwitch(int state) {
        setAppPasswordSwitch(state);
    }

    public static String getBookStoreTabList() {
        return getKZhBookStoreTabList();
    }

    public static void setBookStoreTabList(String list) {
        setKZhBookStoreTabList(list);
    }

    public static String getStartUpRetryParams() {
        return getRetryParamsStartUp();
    }

    /** When the book's circle comments were last seen; -1 when never. */
    public static long getCommentTime(long bookId) {
        // Reads the same "id-time" list that saveCircleLastTime writes, using the book id as the
        // key, and unboxes its -1 result for an id with no entry.
        return getCircleLastTime(bookId);
    }

    public static int getSpeechTimer() {
        return readPrefs.getInt("speech_timer", 0);
    }

    public static boolean isCommentHidden() {
        return readPrefs.getBoolean("comment_hidden", false);
    }

    public static void setCommentHidden(boolean hidden) {
        readPrefs.edit().putBoolean("comment_hidden", hidden).apply();
    }

    public static String getSearchHistoryText() {
        return appPrefs.getString("search_history_text", "");
    }

    public static void setSearchHistoryText(String text) {
        appPrefs.edit().putString("search_history_text", text).apply();
    }

    public static int getScreenData() {
        return settingPrefs.getInt("screen_data", 0);
    }

    public static void setScreenData(int value) {
        settingPrefs.edit().putInt("screen_data", value).apply();
    }

    // ---- debug tools ----

    public static boolean isSwitchOn(String key) {
        // Keys are prefixed with "switch_", so isSwitchOn("log") reads "switch_log". The same name
        // passed to getFlag reads "flag_log", a separate value.
        return appPrefs.getBoolean("switch_" + key, false);
    }

    public static void setSwitch(String key, boolean on) {
        appPrefs.edit().putBoolean("switch_" + key, on).apply();
    }

    public static boolean getFlag(String key) {
        return appPrefs.getBoolean("flag_" + key, false);
    }

    public static void setFlag(String key, boolean on) {
        // Writes under the "flag_" prefix that getFlag reads. An unset flag reads as false.
        appPrefs.edit().putBoolean("flag_" + key, on).apply();
    }

    public static boolean isFloatWindowOn() {
        return appPrefs.getBoolean("float_window", false);
    }

    public static void setFloatWindow(boolean on) {
        appPrefs.edit().putBoolean("float_window", on).apply();
    }

    public static boolean isFloatEntranceSwitchOn() {
        return appPrefs.getBoolean("float_entrance_switch", false);
    }

    public static void setFloatEntranceSwitch(boolean on) {
        appPrefs.edit().putBoolean("float_entrance_switch", on).apply();
    }

    public static int getMappingFileVersion() {
        return appPrefs.getInt("mapping_file_version", 0);
    }

    public static void setMappingFileVersion(int version) {
        appPrefs.edit().putInt("mapping_file_version", version).apply();
    }

    public static String getAuthorityStatus() {
        return appPrefs.getString("authority_status", "");
    }

    public static void setAuthorityStatus(String status) {
        appPrefs.edit().putString("authority_status", status).apply();
    }

    /** The debug environment marker ("..qa", "..rd", "..zh") or "". */
    public static String getSystemStatus(Context context) {
        // The context argument is not used, and no method in this class writes "system_status", so
        // the value comes from whatever code stores that key in appPrefs.
        return appPrefs.getString("system_status", "");
    }

    public static boolean isBookInUpdateList(int bookId) {
        // Widens the int id to long and applies the same rules: ids of 0 or below are reported
        // absent.
        return isBookInUpdateList((long) bookId);
    }
}
