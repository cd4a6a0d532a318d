/*
 * Maps the setting names the screens use onto the AppPrefs store. Most accessors forward to a
 * named AppPrefs getter or setter. The rest read and write AppPrefs.appPrefs directly under string
 * keys defined in this class, through the private helpers, with a default chosen by each call. A
 * few values are not stored at all: overlayShowing lives only in memory, isLoggedIn and
 * isPrivacySyncEnabled ask ClickUtils, isProcessCheckEnabled is a constant, and
 * shouldOpenSettingsDirectly tests the SDK level. Some pairs of names read the same stored entry,
 * so they can never differ.
 */
package app.util4;

import android.os.Build;

import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.user.UserInfo;

/**
 * The app's settings under the names the screens use. Each one is kept in AppPrefs; the few that
 * AppPrefs has no entry for are kept in its appPrefs file under their own key.
 */
public class AppSettings {

    /**
     * Every field and method of the class is static, so this shared instance carries no state of
     * its own.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    /** Source (url or path) of the downloaded reading font. */
    public static String fontSource = AppPrefs.getFontTypeFaceR();

    /** Whether a full-screen overlay layer is up; held for this process only. */
    public static boolean overlayShowing;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    // ---- own keys ----

    private static boolean getBoolean(String key, boolean def) {
        // Own-key reads return the caller's default while the key has never been written, and the
        // default itself is not saved.
        return AppPrefs.appPrefs.getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        // Each write opens its own editor and applies one value, so a method that sets two keys,
        // like markTagShown, commits them as two separate edits rather than one batch.
        AppPrefs.appPrefs.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return AppPrefs.appPrefs.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        AppPrefs.appPrefs.edit().putInt(key, value).apply();
    }

    private static long getLong(String key, long def) {
        return AppPrefs.appPrefs.getLong(key, def);
    }

    private static void putLong(String key, long value) {
        AppPrefs.appPrefs.edit().putLong(key, value).apply();
    }

    /**
     * Callers in this class pass an empty default, so an unset key reads as empty text and never
     * as null.
     */
    private static String getString(String key, String def) {
        return AppPrefs.appPrefs.getString(key, def);
    }

    private static void putString(String key, String value) {
        AppPrefs.appPrefs.edit().putString(key, value).apply();
    }

    // ---- account and privacy ----

    public static boolean isLoggedIn() {
        // ClickUtils.isLoggedIn ignores the context and asks AccountManager, so passing null is
        // enough and nothing is read from the prefs file.
        return ClickUtils.isLoggedIn(null);
    }

    public static int getLoginType() {
        return AppPrefs.getLoginType();
    }

    public static boolean isPrivacyAgreed() {
        return AppPrefs.hasAgreePrivateService();
    }

    public static void setPrivacyAgreed(boolean agreed) {
        AppPrefs.setAgreePrivateService(agreed);
    }

    public static int getPrivacyState() {
        return AppPrefs.getPrivacyState();
    }

    public static void setPrivacyState(int state) {
        AppPrefs.setPrivacyState(state);
    }

    public static boolean isPrivacyDialogShown() {
        // Stays false until setPrivacyDialogShown(true) has been called.
        return getBoolean("privacy_dialog_shown", false);
    }

    public static void setPrivacyDialogShown(boolean shown) {
        putBoolean("privacy_dialog_shown", shown);
    }

    /** Privacy switches are saved to the server when signed in, else only locally. */
    public static boolean isPrivacySyncEnabled() {
        // Recomputed from the login state on every call, so it changes at once on sign-in or
        // sign-out.
        return isLoggedIn();
    }

    /** Extra processes of the app close themselves at start. */
    public static boolean isProcessCheckEnabled() {
        // A constant with no stored value behind it, so no setting can turn it off.
        return true;
    }

    public static int getPasswordEditType() {
        return AppPrefs.getAppPasswordSwitch();
    }

    // ---- install and channel ----

    public static String getInstallId() {
        return AppPrefs.getInstallId();
    }

    public static long getInstallTime() {
        // The install time is the AppPrefs first-launch entry, which setInstallTime writes as
        // well.
        return AppPrefs.getFirstLaunch();
    }

    public static void setInstallTime(long time) {
        AppPrefs.setFirstLaunch(time);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        // This "first_launch" flag is a separate key in appPrefs and is not linked to the
        // first-launch time that getInstallTime reads.
        putBoolean("first_launch", firstLaunch);
    }

    public static String getChannelId() {
        return getString("channel_id", "");
    }

    public static String getLastChannel() {
        return getString("last_channel", "");
    }

    public static void setLastChannel(String channel) {
        putString("last_channel", channel);
    }

    public static boolean isChannelChecked() {
        return getBoolean("channel_checked", false);
    }

    public static void markChannelChecked() {
        // Only ever sets the flag to true; nothing in this class writes it back to false.
        putBoolean("channel_checked", true);
    }

    public static boolean isNeedReset() {
        return getBoolean("need_reset", false);
    }

    public static void setNeedReset(boolean needReset) {
        putBoolean("need_reset", needReset);
    }

    public static long getCleanTime() {
        // Reads 0 until setCleanTime has stored a time.
        return getLong("clean_time", 0L);
    }

    public static void setCleanTime(long time) {
        putLong("clean_time", time);
    }

    public static void setNetworkChanged(boolean lost) {
        AppPrefs.setNetDisconnection(lost);
    }

    public static void setOverlayShowing(boolean showing) {
        // Held only in the static field, so it starts false again in every new process.
        overlayShowing = showing;
    }

    public static boolean isClipboardChecked() {
        return getBoolean("clipboard_checked", false);
    }

    public static void setClipboardChecked(boolean checked) {
        putBoolean("clipboard_checked", checked);
    }

    public static String getExtraCookies() {
        return AppPrefs.getCookie();
    }

    // ---- upgrade ----

    public static String getApkUrl() {
        return AppPrefs.getNeedUpdateApkUrl();
    }

    public static void setUpgradeUrl(String url) {
        AppPrefs.setNeedUpdateApkUrl(url);
    }

    public static String getCustomApkUrl() {
        return AppPrefs.getCheckUpdateApkUrl();
    }

    public static void setCheckUpUrl(String url) {
        AppPrefs.setCheckUpdateApkUrl(url);
    }

    public static void setHasUpgrade(boolean hasUpgrade) {
        AppPrefs.setNeedUpdateNewest(hasUpgrade);
    }

    /** The app updates itself from the about page (no app store channel). */
    public static boolean isSelfUpdate() {
        // Defaults to true, so self-update is assumed until "self_update" has been written as
        // false.
        return getBoolean("self_update", true);
    }

    public static void setUpdateDelayed(boolean delayed) {
        putBoolean("update_delayed", delayed);
    }

    // ---- home, splash and messages ----

    public static String getFirstPage() {
        return getString("first_page", "");
    }

    public static NetMainActiveBean getMainActiveBean() {
        return AppPrefs.getMainActiveBean();
    }

    public static void setMainActive(NetMainActiveBean bean) {
        AppPrefs.setMainActiveBean(bean);
    }

    public static void setBottomGuide(String guide) {
        AppPrefs.setBottomGuide(guide);
    }

    public static String getSplashImagePath() {
        // This and getSplashAdImagePath read the same AppPrefs local path, so both always return
        // the same value.
        return AppPrefs.getLocalPath();
    }

    public static String getSplashAdImagePath() {
        return AppPrefs.getLocalPath();
    }

    public static String getSplashAdTitle() {
        return AppPrefs.getStartAdBtn();
    }

    public static String getSplashAdLink() {
        return AppPrefs.getAdPageJumpInfo();
    }

    public static long getLastCircleVisitTime() {
        return AppPrefs.getCircleClickMsgTime();
    }

    public static void setCircleMsgReadTime(long time) {
        AppPrefs.setCircleClickMsgTime(time);
    }

    public static void setLikeMsgReadTime(long time) {
        // The like and reply read times use keys of their own in appPrefs, while the circle time
        // is an AppPrefs entry.
        putLong("upvoteClickMsgTime", time);
    }

    public static void setReplyMsgReadTime(long time) {
        putLong("replyClickMsgTime", time);
    }

    public static void savePrivateMsgTime(long userId, String time) {
        AppPrefs.saveFirstPrivateMsg(userId, time);
    }

    public static boolean isPushOn() {
        // The default of 1 means push reads as on until a state is stored; any stored value other
        // than 1, for example 0 or 2, reads as off.
        return getInt("push_state", 1) == 1;
    }

    public static void setPushState(int state) {
        putInt("push_state", state);
    }

    public static boolean isUpdateAlertOn() {
        return AppPrefs.isOpenedUpdatedNotification();
    }

    public static void setUpdateAlertOn(boolean on) {
        AppPrefs.setOpenUpdatedNotification(on);
    }

    /** Android 8 and later open the app's notification settings page directly. */
    public static boolean shouldOpenSettingsDirectly() {
        // Checked against the running SDK each time with nothing stored; O is API level 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static String getUpdateAlertBookIds() {
        return AppPrefs.getReadUpdateBook();
    }

    public static boolean isUpdateAlertBook(long bookId) {
        return AppPrefs.isBookInUpdateList(bookId);
    }

    public static void removeUpdateAlertBook(long bookId) {
        AppPrefs.removeUpdateBook(bookId);
    }

    public static void removeKey(String key) {
        AppPrefs.removePref(key);
    }

    // ---- settings page ----

    public static boolean isNightMode() {
        return AppPrefs.isAppDayNightMode();
    }

    public static boolean isCellularDownload() {
        return AppPrefs.isMobileDownload();
    }

    public static void setCellularDownload(boolean enabled) {
        AppPrefs.setMobileDownload(enabled);
    }

    public static boolean isOptionEnabled() {
        return getBoolean("option_enabled", false);
    }

    public static void setOptionEnabled(boolean enabled) {
        putBoolean("option_enabled", enabled);
    }

    public static boolean isExtraOptionEnabled() {
        return getBoolean("extra_option_enabled", false);
    }

    public static void setExtraOptionEnabled(boolean enabled) {
        putBoolean("extra_option_enabled", enabled);
    }

    // ---- shelf ----

    public static boolean isGridShelf() {
        return AppPrefs.isShelfCoverMode();
    }

    public static void setShelfSyncTime(long time) {
        AppPrefs.setShelfBookLastUpdateTime(time);
    }

    public static boolean hasPendingShelfAdd() {
        return getBoolean("pending_shelf_add", false);
    }

    public static void setPendingShelfAdd(boolean pending) {
        putBoolean("pending_shelf_add", pending);
    }

    // ---- reading ----

    public static void saveLastPageInfo(int pageIndex, int pageSize) {
        AppPrefs.setExitReaderPageInfo(pageIndex, pageSize);
    }

    public static void saveLastReadBookId(int bookId) {
        AppPrefs.setExitReaderBookId(bookId);
    }

    public static int getReadMode() {
        // This and getPageMode both return the slide type, so read mode and page mode are always
        // the same number.
        return AppPrefs.getSlideType();
    }

    public static int getPageMode() {
        return AppPrefs.getSlideType();
    }

    public static int getScreenOrientation() {
        return AppPrefs.getReadScreenOrientation();
    }

    public static boolean isReadFullScreen() {
        return AppPrefs.isReadSlideFullScreenPage();
    }

    public static boolean isKeepScreenOn() {
        return AppPrefs.isAlwaysLightRead();
    }

    public static boolean isPartStartEnabled() {
        return AppPrefs.isReadPartStartSpace();
    }

    public static void setPartStartEnabled(boolean enabled) {
        AppPrefs.setReadPartStartSpace(enabled);
    }

    public static int getPaddingValue() {
        return AppPrefs.getReadContentBoundsPadding();
    }

    public static void setPaddingValue(int padding) {
        AppPrefs.setReadContentBoundsPadding(padding);
    }

    public static float getLineSpacingValue() {
        return AppPrefs.getReadLineSpaceSize();
    }

    public static void setLineSpacingValue(float value) {
        AppPrefs.setReadLineSpaceSize(value);
    }

    public static void setLineSpacingLeading(float value) {
        AppPrefs.setReadParaSpaceSize(value);
    }

    /** The line spacing may change freely once the user confirmed it once. */
    public static boolean canChangeLineSpacing() {
        // Stays false until setLineSpacingConfirmed(true) has been called.
        return getBoolean("line_spacing_confirmed", false);
    }

    public static void setLineSpacingConfirmed(boolean confirmed) {
        putBoolean("line_spacing_confirmed", confirmed);
    }

    public static int getRestAlertIndex() {
        return AppPrefs.getReadRestTime();
    }

    public static void setRestAlertIndex(int index) {
        AppPrefs.setReadRestTime(index);
    }

    public static boolean isReadAlertEnabled() {
        // Defaults to true, so the read alert counts as on until it is switched off.
        return getBoolean("read_alert_enabled", true);
    }

    public static void setReadAlertEnabled(boolean enabled) {
        putBoolean("read_alert_enabled", enabled);
    }

    public static boolean isShowBatteryEnabled() {
        // Defaults to true, like the read alert.
        return getBoolean("show_battery_enabled", true);
    }

    public static void setShowBatteryEnabled(boolean enabled) {
        putBoolean("show_battery_enabled", enabled);
    }

    public static boolean isVerticalModeEnabled() {
        // Defaults to false, so vertical mode is off until it is switched on.
        return getBoolean("vertical_mode_enabled", false);
    }

    public static void setVerticalModeEnabled(boolean enabled) {
        putBoolean("vertical_mode_enabled", enabled);
    }

    public static boolean isVolumeTurnPageEnabled() {
        return AppPrefs.isVolumeKeyboardRead();
    }

    public static void setVolumeTurnPageEnabled(boolean enabled) {
        AppPrefs.setVolumeKeyboardRead(enabled);
    }

    public static int getFontSimpleMode() {
        return AppPrefs.getFontStyle();
    }

    public static void setFontSimpleMode(int mode) {
        AppPrefs.setFontStyle(mode);
    }

    public static int getFontDownloadState() {
        return AppPrefs.getFontLoadStatus();
    }

    public static void setFontDownloadState(int state) {
        AppPrefs.setFontLoadStatus(state);
    }

    /** The auto-buy tip shows once a book. */
    public static boolean shouldShowAutoBuyTip(long bookId) {
        // The id is narrowed to int here and in markBookTipShown in the same way, so the check and
        // the mark always use the same key.
        return AppPrefs.isReadAutoBuyAlertFlagAbsent((int) bookId);
    }

    public static void markBookTipShown(long bookId) {
        AppPrefs.addReadAutoBuyAlertFlag((int) bookId);
    }

    /** When the chapter tag was last shown (time text); empty before the first time. */
    public static String getTagShowTime() {
        return getString("tag_show_time", "");
    }

    /** 1 once the chapter tag was shown for the book, else 0. */
    public static int getTagStatus(long bookId) {
        // One key per book; bookId 42, for example, reads "tag_status_42", and the result is 0
        // until markTagShown(42) has run.
        return getInt("tag_status_" + bookId, 0);
    }

    public static void markTagShown(long bookId) {
        // The book's status is written first; the time follows as a second, separate write.
        putInt("tag_status_" + bookId, 1);
        // The time is stored as the decimal text of System.currentTimeMillis, so a reader of
        // getTagShowTime must parse it back to a long.
        putString("tag_show_time", String.valueOf(System.currentTimeMillis()));
    }

    /** Stores the signed-in user's account (e.g. a new token) in AppPrefs. */
    public static void saveConfig(UserInfo config) {
        // Only the account taken from UserInfo is handed to AppPrefs.saveAccount; no other field
        // of config is stored here.
        AppPrefs.saveAccount(config.getAccount());
    }
}
