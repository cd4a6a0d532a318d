/*
 * Fetches the startup configuration and keeps the splash-ad image cached. fetchSplashAd clears any
 * pending download and reads the screen density. It then either reports an offline first start or
 * requests startup on the thread pool with a SplashRequestListener. onSuccess stores the server
 * switches in AppPrefs and several managers, and sets pendingSplashBean when the splash image must
 * be fetched; cacheSplashImage later downloads and saves it. The ad info is kept in AppPrefs as a
 * JSON string, which the read methods parse.
 */
package app.startup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.telsavo.reader.net.bean.StartUpBean;
import com.telsavo.reader.system.TelsaVoApp;

import analytics.events.EventTracker;
import app.card.feed.JumpHelper;
import app.cert.TorlebexConfigManager;
import app.exposure.ExposureConfig;
import app.hotfix.HotfixLoader;
import app.image.BitmapTarget;
import app.net.api.DnsAdManager;
import app.reading.block.ChapterBlockPolicy;
import g.t.o.t.p.tagspan.EndPageManager;
import app.reader.shelf.BookCoverLoader;
import app.teenager.TeenagerManager;
import app.util4.AppPrefs;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告信息的拉取与缓存
 * <p>
 * 把启动广告信息缓存到 AppPrefs，并可下载广告图片保存到本地
 */
public class StartupHelper {

    /** 开屏请求成功后待下载广告图片的启动信息，下载完成后写入 AppPrefs */
    public static StartUpBean pendingSplashBean;

    public static String splashExtraJson(StartUpBean startUpSuccess) {
        return buildSplashExtraJson(startUpSuccess);
    }

    /**
     * Returns "" for a null bean or an empty image URL. Otherwise it builds a JSON object with
     * image_url and the three experiment ids. If a put fails, the fields added so far are still
     * returned.
     */
    public static String buildSplashExtraJson(StartUpBean startUpSuccess) {
        if (startUpSuccess != null) {
            String imageUrl = startUpSuccess.getSpImgUrl();
            if (!TextUtils.isEmpty(imageUrl)) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("image_url", imageUrl);
                    jsonObject.put("experimentId", startUpSuccess.getExperimentId());
                    jsonObject.put("experimentUserGroupId", startUpSuccess.getExperimentUserGroupId());
                    jsonObject.put("variableId", startUpSuccess.getVariableId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            }
        }
        return "";
    }

    public static String getCachedSplashImageUrl() {
        String adInfo = AppPrefs.getStartAdInfo();
        if (TextUtils.isEmpty(adInfo)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(adInfo);
            // optString gives "" when image_url is absent.
            return jsonObject.optString("image_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSplashImageUrl(StartUpBean startUpSuccess) {
        // A null bean or a null URL gives "". An empty URL is returned unchanged, and the caller's
        // isEmpty check stops on it.
        if (startUpSuccess == null || startUpSuccess.getSpImgUrl() == null) {
            return "";
        }
        return startUpSuccess.getSpImgUrl();
    }

    /**
     * 下载开屏图片并保存到本地，成功后写入 AppPrefs
     */
    public static void cacheSplashImage() {
        // Copies the static field to a local, so the download uses this bean; the file and prefs
        // writes are skipped if fetchSplashAd clears the field or a later onSuccess replaces it.
        StartUpBean bean = pendingSplashBean;
        if (bean == null) return;

        String url = getSplashImageUrl(bean);
        if (TextUtils.isEmpty(url)) return;

        ImageLoader.getInstance().loadBitmapWithDefaults(TelsaVoApp.mApp, url,
                new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                 @Nullable Transition<? super Bitmap> transition) {
                        // The file and prefs writes run on the thread pool, off the image loader's
                        // callback.
                        ThreadPoolManager.executeSafely(() -> {
                            // Skips every write if the pending bean was cleared or replaced while
                            // the image loaded.
                            if (pendingSplashBean != bean) return;
                            // 使用本地 bean 快照，不依赖对象成员 pendingSplashBean
                            AppPrefs.setStartAdInfo(splashExtraJson(bean));
                            String localPath = TelsaVoApp.mApp.getFilesDir()
                                    .getAbsolutePath() + "/telsavo_ad.jpg";
                            ImageLoader.saveBitmap(resource, localPath);
                            AppPrefs.setLocalPath(localPath);
                            // Cleared only if no newer bean arrived during the writes, so a newer
                            // pending download is kept.
                            if (pendingSplashBean == bean) pendingSplashBean = null;
                        });
                    }
                });
    }

    public static Map<String, Object> getExperimentParams() {
        try {
            String adInfo = AppPrefs.getStartAdInfo();
            // Returns null when no ad info is cached or it fails to parse, so callers must handle
            // null. Missing ids become 0 through optLong.
            if (TextUtils.isEmpty(adInfo)) return null;
            JSONObject jsonObject = new JSONObject(adInfo);
            Map<String, Object> params = new HashMap<>();
            params.put("experiment_id", jsonObject.optLong("experimentId"));
            params.put("experiment_user_group_id", jsonObject.optLong("experimentUserGroupId"));
            params.put("variable_id", jsonObject.optLong("variableId"));
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用启动时补发上次失败的启动上报（网络请求，在线程池执行）
     */
    public static void init() {
        // Does nothing unless StartUpManager holds params from an earlier failed report.
        if (!StartUpManager.INSTANCE.hasRetryParams()) return;
        ThreadPoolManager.executeParallel(() ->
                StartUpManager.INSTANCE.retryStartUp(StartUpManager.INSTANCE.getRetryParams()));
    }

    /**
     * 拉取开屏广告信息
     */
    public void fetchSplashAd(Activity activity) {
        // Clearing here makes any download still in flight skip its writes.
        pendingSplashBean = null;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        boolean isFirstStart = EventTracker.isPreFirstStart(activity);
        // A pending retry means startup was already attempted, so this launch is not counted as a
        // first start.
        final boolean firstStart = isFirstStart && !StartUpManager.INSTANCE.hasRetryParams();
        JumpHelper.INSTANCE.setFilterParam(firstStart);
        // The source value is in epoch seconds.
        final long firstStartSource = System.currentTimeMillis() / 1000;

        // Only an offline first start is reported and returns. Offline later starts still send the
        // request.
        if (!NetworkUtils.isConnected(activity) && firstStart) {
            StartUpManager.INSTANCE.reportParams(displayMetrics.densityDpi,
                    HotfixLoader.getPatchVersion(), StartUpManager.INSTANCE.getVersion(), true, firstStartSource);
            return;
        }

        // 刷新配置，与开屏请求并行
        TorlebexConfigManager.refreshConfigAsync();

        ThreadPoolManager.executeParallel(() -> {
            try {
                // The first-start source is sent only on a first start; otherwise 0 is sent.
                StartUpManager.INSTANCE.requestStartUp(displayMetrics.densityDpi,
                        HotfixLoader.getPatchVersion(), StartUpManager.INSTANCE.getVersion(), firstStart,
                        firstStart ? firstStartSource : 0, new SplashRequestListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 开屏请求回调
     */
    public static class SplashRequestListener implements StartUpManager.StartUpCallback {
        @Override
        public void onFailure() {
            // The button text is always cleared. The local image and the ad info are removed only
            // when both a stored path and a cached URL exist.
            try {
                AppPrefs.setStartAdBtn("");
                String stdAdPath = getCachedSplashImageUrl();
                String localPath = AppPrefs.getLocalPath();
                if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(stdAdPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    AppPrefs.setStartAdInfo("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(@NonNull StartUpBean startUpSuccess) {
            try {
                // The old cached URL is read before setStartAdInfo below overwrites it, so the two
                // can be compared.
                String stdAdPath = getCachedSplashImageUrl();
                String localPath = AppPrefs.getLocalPath();
                AppPrefs.setStartSearchWord(startUpSuccess.getForumSearchKeywords());

                File adFile = null;
                if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(stdAdPath)) {
                    adFile = new File(localPath);
                }
                String curAdPath = startUpSuccess.getSpImgUrl();

                if (adFile != null && adFile.exists()) {
                    // stdAdPath is non-empty here, because adFile is set only then. A null new URL
                    // never matches, so a fresh download is marked.
                    if (stdAdPath.equals(curAdPath)) {
                        // 图片未更新
                        pendingSplashBean = null;
                    } else {
                        // 图片已变更：删除旧文件，记录待下载的启动信息
                        adFile.delete();
                        pendingSplashBean = startUpSuccess;
                    }
                } else {
                    // 文件不存在：记录待下载的启动信息
                    pendingSplashBean = startUpSuccess;
                }

                AppPrefs.setStartAdBtn(startUpSuccess.getBtnTxt());
                AppPrefs.setStartAdInfo(splashExtraJson(startUpSuccess));
                AppPrefs.setAdPageJumpInfo(startUpSuccess.getPageJumpInfo());
                // The polling value is multiplied by 1000, so 30 is stored as 30000.
                AppPrefs.setLuckyStatusLoopTime(startUpSuccess.getRedPacketPollingTime() * 1000);
                AppPrefs.setIsGray(startUpSuccess.getGlobalBlack());
                BookCoverLoader.Companion.setCoverUrl(startUpSuccess.getBookShelfBackGroundImg());

                StartUpBean.SwitchControl switchControl = startUpSuccess.getSwitchControl();
                // Ad config is applied even when no switch control was sent.
                DnsAdManager.INSTANCE.applyAdConfig(startUpSuccess.getAds());
                if (switchControl != null) {
                    // Negative limits are clamped: -5 becomes 0.
                    ChapterBlockPolicy.Companion.updateBlockTime(Math.max(0L, switchControl.getChapterIssueTimeLimit()));
                    AppPrefs.setTelsaVoAppPasswordSwitch(switchControl.getPasswdSwitch());

                    TeenagerManager.setRemindSwitch(switchControl.getTeenagerRemindSwitch());

                    AppPrefs.setHasTypeImagination(switchControl.getHasnd());

                    // Only the value 1 changes anything, by disabling the end page; other values
                    // leave it as it was.
                    if (switchControl.getCloseLastPage() == 1) {
                        EndPageManager.INSTANCE.setEnabled(false);
                    }
                    ExposureConfig.Companion.setExposureInterval(switchControl.getExposureTime());
                    AppPrefs.setZhThreadContentMaxLength(switchControl.getThreadContentMaxLength());
                    AppPrefs.setZhThreadContentReplyMaxLength(switchControl.getThreadContentReplyMaxLength());
                }
                if (startUpSuccess.getApiHotfix() != null) {
                    HotfixLoader.downloadPatch(startUpSuccess.getApiHotfix());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
