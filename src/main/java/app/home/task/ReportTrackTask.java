/*
 * Runs as a priority-10 launch task that posts channel attribution info to the server on a pool
 * thread and hands control straight back to the launch router. The background path is
 * safeTryReport, tryReport, prepareReport, sendReport. It stops early for other channel builds,
 * when offline, or when the track prefs say the user is normal, already reported, or has two
 * failed attempts. Outcomes persist in those prefs: empty channel info marks a normal user,
 * failures raise the error count, and a result code of 1 marks the report done, so later launches
 * skip it.
 */
package app.home.task;

import com.telsavo.reader.net.bean.ReportTrackBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import analytics.events.EventTracker;
import app.huawei.track.HuaweiChannelQuery;
import app.huawei.track.HuaweiTrackPrefs;
import app.launch.LaunchRouter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.util5.NetworkUtils;
import app.util4.ThreadPoolManager;
import account.AccountHelper;
import device.info.DeviceInfo;

import java.util.Map;

public class ReportTrackTask extends PriorityTask {
    public ReportTrackTask() {
        priority = 10;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {
        super.execute();
        reportAsync();
        // Called right after queuing the report, so the next launch task does not wait on the
        // network call.
        LaunchRouter.getInstance().runNextTask();
    }

    public final void prepareReport() {
        Map<String, String> infoMap = HuaweiChannelQuery.queryChannelInfo();
        EventTracker.trackHuaweiInfo(AccountHelper.getUserId(), infoMap.toString());
        if (infoMap.isEmpty()) {
            HuaweiTrackPrefs.setNormalUser(true);
        } else {
            sendReport(infoMap);
        }
    }

    public final void tryReport() {
        if (isExcludedChannel() || shouldSkipReport() || !NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            return;
        }
        prepareReport();
    }

    public final void safeTryReport() {
        try {
            tryReport();
        } catch (Exception ex) {
            // Stops any exception from the channel query or the request from escaping the pool
            // thread.
            ex.printStackTrace();
        }
    }

    public final void reportAsync() {
        ThreadPoolManager.executeParallel(this::safeTryReport);
    }

    public final boolean isOptedOut() {
        return HuaweiTrackPrefs.isReported();
    }

    // Only the Huawei channel builds report track info.
    public final boolean isExcludedChannel() {
        String channelId = DeviceInfo.getChannelId(TelsaVoApp.mApp);
        return !channelId.equals("A1008") && !channelId.startsWith("zh-huawei");
    }

    public final boolean shouldSkipReport() {
        return isSuppressed() || isOptedOut() || hasExceededRetries();
    }

    public final boolean isSuppressed() {
        return HuaweiTrackPrefs.isNormalUser();
    }

    public final boolean hasExceededRetries() {
        // Two failures, counted by the error paths in sendReport, stop further attempts.
        return HuaweiTrackPrefs.getErrorCount() >= 2;
    }

    public final void sendReport(final Map<String, String> params) {
        // This adds the user id to the caller's map, which the success branch then logs.
        params.put("uid", AccountHelper.getUserId());
        ReaderApi.reportTrack(params, new LegacyApiCallback<ZHResponse<ReportTrackBean>>() {
            @Override
            public void onError(Throwable throwable) {
                HuaweiTrackPrefs.setErrorCount(HuaweiTrackPrefs.getErrorCount() + 1);
            }

            @Override
            public void onSuccess(ZHResponse<ReportTrackBean> zhResponse) {
                if (!isSuccess(zhResponse) || zhResponse.getResult() == null || zhResponse.getResult().getRcode() != 1) {
                    HuaweiTrackPrefs.setErrorCount(HuaweiTrackPrefs.getErrorCount() + 1);
                    return;
                }
                EventTracker.trackTransferHuaweiInfo(AccountHelper.getUserId(), params.toString());
                HuaweiTrackPrefs.setReported();
            }
        });
    }
}
