/*
 * Tracks reading time for one shared reader session. It keeps per-day (and per-book) millisecond
 * totals in readTimeByDate and a per-chapter duration in currentState. Integer event codes arrive
 * through handleAction or onEvent, and refreshReadTime ticks fold elapsed time into the day map.
 * Event 3 or 4 turns positive totals into a report, deducts them locally and posts them to
 * ReaderApi. A failed report adds the snapshot back, and for events 3 and 4 it also hands the map
 * to SaveReadTimeCostWorker. A success clears the per-user cache that event 1 reads and resubmits
 * on cold start.
 */
package app.readtime;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.reader.net.bean.TodayReadTimeCostAndReward;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.readtime.SaveReadTimeCostWorker;

import app.event.ReaderRewardTipsEvent;
import app.event.ReadDurationEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reader.page.SizeLimitedTreeMap;
import app.util4.AppPrefs;
import app.util5.NetworkUtils;
import app.util4.ThreadPoolManager;
import app.toast.ToastUtils;
import analytics.events.EventTracker;
import account.AccountManager;
import app.util.unicode.TimeUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Triple;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadTimeTracker {

    /**
     * Per-chapter accumulator holding a duration in millis, a last-update stamp from
     * elapsedRealtime, and the book, chapter and membership it belongs to. The ids stay null until
     * resetState or event 6 supplies them, and hasCompleteState requires all three before anything
     * is reported.
     */
    public final ChapterTimeRecord currentState = new ChapterTimeRecord(0, SystemClock.elapsedRealtime(), null, null, null);

    /**
     * elapsedRealtime base of the current segment; getSegmentMillis measures from it and
     * accumulateSegment moves it forward on each tick.
     */
    public long segmentStartMillis;
    /**
     * Sum of capped segments since the last restartSession; only restartSession zeroes it, so
     * getTotalMillis spans every tick in between.
     */
    public long accumulatedMillis;
    /**
     * Handle of the cache-loading chain started by loadRecordsAsync; dispose cancels it.
     */
    public io.reactivex.rxjava3.disposables.Disposable subscription;
    /**
     * Appended to every date key by buildDateKey, so changing it through getInstance or event 6
     * starts a separate bucket for the new book.
     */
    public String bookId = null;
    /** 距上次休息提醒的阅读时长(单位：毫秒) */
    public long readMillis;
    /** 阅读提醒时长(单位：毫秒) */
    public long readLimitMillis;
    /**
     * Set by event 4 and cleared by event 2; while it is true, updateTimes does nothing and event
     * 6 is ignored.
     */
    public boolean stopped = false;
    /**
     * Shared tracker returned by getInstance; dispose sets it back to null, so the next call
     * builds a fresh tracker with an empty map.
     */
    public static ReadTimeTracker instance;

    /**
     * Keyed by buildDateKey and constructed with a limit of 7. Pair.first is the wall-clock millis
     * of the last update and Pair.second is the unreported read millis for that key.
     */
    public final SizeLimitedTreeMap<String, Pair<Long, Long>> readTimeByDate = new SizeLimitedTreeMap<>(7);
    public final Gson gson = new Gson();
    /**
     * Threshold taken from the server's next report node. isOverRewardThreshold compares today's
     * summed durations with it, and a value of zero or below disables the check.
     */
    public long nextReportDuration;
    /** When the server last answered today's total (wall-clock millis); a shelf sync sent before it answers an older total. */
    public static long totalAnsweredAt;

    /**
     * Creates the instance lazily. A non-empty bookId replaces the stored one, while null or empty
     * keeps the previous book.
     */
    public static ReadTimeTracker getInstance(String bookId) {
        if (instance == null) {
            instance = new ReadTimeTracker();
        }
        if (!TextUtils.isEmpty(bookId)) {
            instance.bookId = bookId;
        }
        return instance;
    }

    /**
     * Example: with bookId "b7" the key is the yyyyMMdd date followed by "_b7". Without a book it
     * is the bare date, and it is "-1" if formatting yields nothing. isOverRewardThreshold relies
     * on the date being the key prefix.
     */
    public final String buildDateKey(long nowMillis) {
        String dateKey = TimeUtil.formatDate("yyyyMMdd", nowMillis);
        if (TextUtils.isEmpty(dateKey)) {
            return String.valueOf(-1);
        }
        if (TextUtils.isEmpty(bookId)) {
            return dateKey;
        } else {
            return dateKey + "_" + bookId;
        }
    }

    /**
     * Adding zero stamps today's key with nowMillis, so the first flush has a timestamp to measure
     * from instead of finding no key.
     */
    public void startSession(long elapsedStartMillis, long nowMillis) {
        segmentStartMillis = elapsedStartMillis;
        addReadTime(buildDateKey(nowMillis), nowMillis, 0);

        resetState(null, null, null);

        resetReadLimit();
    }

    public final void resetState(String bookId, String chapterId, Boolean hasMemberShip) {
        updateCurrentTimes(0, SystemClock.elapsedRealtime());
        setCurrentState(bookId, chapterId, hasMemberShip);
    }

    /**
     * Does the same seeding as startSession but reads both clocks itself, zeroes accumulatedMillis
     * and leaves the rest-reminder counter running.
     */
    public void restartSession() {
        long elapsedStartMillis = SystemClock.elapsedRealtime();
        long nowMillis = System.currentTimeMillis();
        segmentStartMillis = elapsedStartMillis;
        addReadTime(buildDateKey(nowMillis), nowMillis, 0);
        resetState(null, null, null);

        accumulatedMillis = 0L;
    }

    /**
     * Cancels a pending cache load and drops the singleton; the object itself keeps its state for
     * any caller still holding it.
     */
    public void dispose() {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;

        instance = null;
    }

    /**
     * Reads the cached JSON on the parallel pool and, only if it yields a report, submits it on
     * the main thread as event 1. With nothing to send, the Single never emits.
     */
    public void loadRecordsAsync() {
        subscription = Single.<ReadTimeReportTime>create(emitter -> loadCachedRecords(emitter))
                .subscribeOn(Schedulers.from(ThreadPoolManager.getParallelExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(report -> submitRecord(report));
    }

    /**
     * With a null report the request carries no durations and only fetches today's total and the
     * next threshold. Every path ends in handleReportResult: offline or error counts as failure,
     * and success is decided by isSuccess even when the result body is null.
     */
    public void reportToServer(final int eventType, @Nullable final ReadTimeReportTime report) {
        if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            handleReportResult(eventType, false, report);
            return;
        }

        ReaderApi.getTodayReadTime(report == null ? null : report.getReportParams(), new SimpleResponseCallback<ZHResponse<TodayReadTimeCostAndReward>>() {

            @Override
            public void onError(@Nullable ZHResponse<TodayReadTimeCostAndReward> response, int code) {
                handleReportResult(eventType, false, report);
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<TodayReadTimeCostAndReward> response, int code) {
                if (isSuccess(response)) {
                    TodayReadTimeCostAndReward todayReadTime = response.getResult();
                    if (todayReadTime != null) {
                        TodayReadTimeCostAndReward.ReportNode nextReportNode = todayReadTime.getNextReportNode();
                        if (nextReportNode != null) {
                            // Updated only when a node is present, so an answer without one keeps
                            // the old threshold.
                            nextReportDuration = nextReportNode.getDuration();
                        }
                        TodayReadTimeCostAndReward.Reward reward = todayReadTime.getReward();
                        if (reward != null) {
                            String rewardContent = reward.getNotice();
                            String rewardIcon = reward.getPropIcon();
                            Integer rewardId = reward.getPropId();
                            // The reward tip is posted only when notice, icon and id are all
                            // present.
                            if (!TextUtils.isEmpty(rewardContent) && !TextUtils.isEmpty(rewardIcon) && rewardId != null) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ReaderRewardTipsEvent(rewardIcon, rewardContent, rewardId));
                            }
                        }
                        Long totalDuration = todayReadTime.getDuration();
                        // -1 marks a missing total; only a real total updates totalAnsweredAt and
                        // replaces the sticky ReadDurationEvent.
                        if (totalDuration != null && totalDuration != -1) {
                            totalAnsweredAt = System.currentTimeMillis();
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ReadDurationEvent(totalDuration));
                        }
                    }
                    handleReportResult(eventType, true, report);
                } else {
                    handleReportResult(eventType, false, report);
                }
            }
        });
    }

    /**
     * Runs on every refresh tick. Event 3 deducts today's totals before reporting, so the check
     * fires again on the next tick only if the report fails and the totals are added back.
     */
    public void checkRewardLimit(long nowMillis) {
        if (isOverRewardThreshold(nowMillis)) {
            onEvent(3);
        }
    }

    public void resetReadLimit() {
        readMillis = 0L;
        // AppPrefs stores minutes, so 30 becomes 1,800,000 ms. A stored 0 gives a limit of 0,
        // which accumulateSegment treats as reminders off.
        readLimitMillis = AppPrefs.getReadRestTime() * 60 * 1000L;
    }

    /**
     * Always moves the timestamp to nowMillis and adds readMillis to the stored duration, counting
     * a null duration as 0. Example: entry (t0, 40000) plus 20000 at t1 becomes (t1, 60000).
     */
    public final void addReadTime(String dateKey, long nowMillis, long readMillis) {
        Pair<Long, Long> entry = readTimeByDate.getValue(dateKey);
        if (entry == null) {
            entry = new Pair<>(nowMillis, readMillis);
        } else {
            entry = new Pair<>(nowMillis, readMillis + (entry.second == null ? 0 : (long) entry.second));
        }
        readTimeByDate.put(dateKey, entry);
    }

    /**
     * Overwrites rather than adds; callers pass the full new duration.
     */
    public final void updateCurrentTimes(long readMillis, long timePage) {
        currentState.setDuration(readMillis);
        currentState.setLastStartTimePage(timePage);
    }

    public final void setCurrentState(String bookId, String chapterId, Boolean hasMemberShip) {
        currentState.setBookId(bookId);
        currentState.setChapterId(chapterId);
        currentState.setHasMemberShip(hasMemberShip);
    }

    public final String toJson(Object object) {
        return gson.toJson(object);
    }

    public final String serializeRecords() {
        return toJson(readTimeByDate);
    }

    /**
     * Returns null when no key has a positive duration. Otherwise the report receives a clone of
     * all records for restoring on failure, the positive durations for deductRecords, and their
     * JSON as the request payload.
     */
    public final ReadTimeReportTime buildReport(SizeLimitedTreeMap<String, Pair<Long, Long>> records) {
        Map<String, Long> reportParams = filterNonZero(records);
        if (reportParams.isEmpty()) {
            return null;
        }

        SizeLimitedTreeMap<String, Pair<Long, Long>> originalRecord = records.clone();
        HashMap<String, Long> filteredParams = new HashMap<>(reportParams);
        String payload = toJson(reportParams);
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        return new ReadTimeReportTime(payload, filteredParams, originalRecord);
    }

    /**
     * Anything up to one second counts as zero, and above that the value rounds: 1000 gives 0,
     * 1001 gives 1 and 1500 gives 2.
     */
    public final long msToSeconds(long milliseconds) {
        if (milliseconds <= 1000) {
            return 0;
        }
        float seconds = milliseconds * 1.0f / 1000f;
        return Math.round(seconds);
    }

    /**
     * Drops zero or null durations, so seeded keys that were never read are not sent.
     */
    public final HashMap<String, Long> filterNonZero(SizeLimitedTreeMap<String, Pair<Long, Long>> records) {
        HashMap<String, Long> result = new HashMap<>();
        for (Map.Entry<String, Pair<Long, Long>> entry : records.entries()) {
            String key = entry.getKey();
            Long value = entry.getValue().second;
            if (key != null && value != null && value > 0) {
                result.put(key, entry.getValue().second);
            }
        }
        return result;
    }

    /**
     * Adds source durations onto matching target keys while keeping the target's timestamp, and
     * copies keys the target lacks. Non-positive durations on existing keys are skipped. Returns
     * false if an exception interrupts the merge, with earlier keys already merged.
     */
    public final boolean mergeRecords(SizeLimitedTreeMap<String, Pair<Long, Long>> target, SizeLimitedTreeMap<String, Pair<Long, Long>> source) {
        try {
            for (Map.Entry<String, Pair<Long, Long>> entry : source.entries()) {
                String key = entry.getKey();
                if (target.containsKey(key)) {
                    Pair<Long, Long> existingRecord = target.getValue(key);
                    if (existingRecord != null) {
                        Long newDuration = entry.getValue().second;
                        if (newDuration != null && newDuration > 0) {
                            target.put(key, new Pair<>(existingRecord.first, (existingRecord.second == null ? 0 : existingRecord.second) + newDuration));
                        }
                    }
                } else {
                    target.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Example: a stamp 50 s before nowMillis gives 50000, while one 10 minutes away gives 180000.
     * abs makes a stamp after nowMillis count the same way, and a missing key gives 0.
     */
    public final long getCappedTime(String dateKey, long nowMillis) {
        Pair<Long, Long> entry = readTimeByDate.getValue(dateKey);
        if (entry != null && entry.first != null) {
            long diff = Math.abs(nowMillis - entry.first);
            return diff > 180000L ? 180000L : diff;
        }
        return 0;
    }

    /**
     * Removes the per-user cache that loadCachedRecords reads.
     */
    public final void clearReadTimeCost() {
        AppPrefs.removeReadTimeCost(AccountManager.getInstance().getAccount().getUserId());
    }

    @SuppressLint("SwitchIntDef")
    public final void handleReportResult(int eventType, boolean success, @Nullable ReadTimeReportTime report) {
        switch (eventType){
            case 1:{
                if(success){
                    clearReadTimeCost();
                }else{
                    if (report != null) {
                        mergeRecords(readTimeByDate, report.getOriginalRecord());
                    }
                }
                break;
            }case 3:
            case 4:{
                if (success) {
                    clearReadTimeCost();
                } else {
                    if (report != null) {
                        mergeRecords(readTimeByDate, report.getOriginalRecord());
                    }
                    // Runs after the merge, so the worker receives the live map with the restored
                    // durations included.
                    scheduleSaveWork();
                }
            }
        }
    }


    public void onEvent(int eventType) {
        handleAction(eventType, null, null, null);
    }

    /**
     * The ids are used only by events 4 and 6; onEvent passes them all as null.
     */
    public void handleAction(int eventType, @Nullable String bookId, @Nullable String chapterId, @Nullable Boolean hasMemberShip) {
        switch (eventType) {
            case 1: {
                // 冷启动，读取本地缓存的数据并发送
                startSession(SystemClock.elapsedRealtime(), System.currentTimeMillis());
                loadRecordsAsync();
                break;
            }
            case 2: {
                // 重新开始计时，并请求今日阅读时长
                stopped = false;
                restartSession();
                // A null report only asks for today's total, and handleReportResult ignores event
                // 2.
                reportToServer(eventType, null);
                break;
            }
            case 3: {
                // 阅读满额，已读总量减额
                ReadTimeReportTime report = buildReport(readTimeByDate);
                if (report != null) {
                    // Deducts before the response arrives, so ticks during the request add onto
                    // the remainder; a failure merges the snapshot back.
                    deductRecords(readTimeByDate, report.getOriginalCost());
                    reportToServer(eventType, report);
                }
                break;
            }
            case 4: {
                // 退出书籍阅读页面，记录数据发送到服务器，已读总量减额
                flushRecords(System.currentTimeMillis());

                ReadTimeReportTime report = buildReport(readTimeByDate);
                if (report != null) {
                    deductRecords(readTimeByDate, report.getOriginalCost());
                    reportToServer(eventType, report);
                }

                // Passing false reports the chapter under the ids given here. Through onEvent
                // those are null, so no turn-chapter event is tracked and the state resets to null
                // ids.
                saveReadTime(SystemClock.elapsedRealtime(), bookId, chapterId, hasMemberShip, false);
                stopped = true;
                break;
            }
            case 5: {
                if (hasPendingRecords()) {
                    // Unsent durations go to the worker before dispose drops the singleton.
                    scheduleSaveWork();
                }
                dispose();
                break;
            }
            case 6: {
                if (stopped) return;
                // 章节切换时，上报上一章节的阅读时长
                if (bookId == null || chapterId == null || hasMemberShip == null) return;
                // Setting the new book before saving means later date keys use it.
                this.bookId = bookId;
                // With no complete previous chapter there is nothing to report, so the new chapter
                // is only recorded.
                if (!hasCompleteState()) {
                    resetState(bookId, chapterId, hasMemberShip);
                    break;
                }

                // Passing true makes saveReadTime report the stored previous chapter and then
                // switch the state to the new one.
                saveReadTime(SystemClock.elapsedRealtime(), bookId, chapterId, hasMemberShip, true);
                break;
            }
        }
    }

    public final boolean hasCompleteState() {
        return currentState.getBookId() != null && currentState.getChapterId() != null && currentState.getHasMemberShip() != null;
    }

    /**
     * True only if some key holds a positive duration; seeded zero entries do not count.
     */
    public final boolean hasPendingRecords() {
        if (readTimeByDate.isEmpty()) {
            return false;
        }
        boolean hasDuration = false;
        for (Map.Entry<String, Pair<Long, Long>> entry : readTimeByDate.entries()) {
            if (entry.getValue() != null && entry.getValue().second != null && entry.getValue().second > 0) {
                hasDuration = true;
            }
        }
        return hasDuration;
    }

    /**
     * Cancelling by tag first replaces any earlier queued save with one carrying the latest
     * serialized map under params_read_time.
     */
    public final void scheduleSaveWork() {
        WorkManager mWorkManager = WorkManager.getInstance(TelsaVoApp.mApp);
        mWorkManager.cancelAllWorkByTag("TAG_SAVE_READ_TIME");
        Data data = new Data.Builder()
                .putString("params_read_time", serializeRecords())
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SaveReadTimeCostWorker.class)
                .setInputData(data).addTag("TAG_SAVE_READ_TIME").build();
        mWorkManager.enqueue(workRequest);
    }

    /**
     * 服务端将 "-2" 作为章节id时按 "0" 上报
     */
    public final String normalizeChapterId(String chapterId) {
        return String.valueOf(-2).equals(chapterId) ? String.valueOf(0) : chapterId;
    }

    /**
     * Adds the time since the last stamp to the chapter duration, then tracks it in whole seconds.
     * At one second or less nothing is tracked and the state is kept, so the short duration
     * carries into the next call. Above that, the state restarts at zero for the passed ids.
     */
    public final void saveReadTime(long elapsedTimeUs, String bookId, String chapterId, Boolean hasMemberShip, boolean readTimeHasEnd) {
        updateDuration(elapsedTimeUs);

        long readMillis = getStateDuration();
        String reportBookId = readTimeHasEnd ? currentState.getBookId() : bookId;
        String reportChapterId = readTimeHasEnd ? currentState.getChapterId() : chapterId;
        Boolean reportHasMemberShip = readTimeHasEnd ? currentState.getHasMemberShip() : hasMemberShip;
        long readTimes = msToSeconds(readMillis);
        if (readTimes > 0) {
            if (reportBookId != null && reportChapterId != null && reportHasMemberShip != null) {
                EventTracker.trackTurnChapter(TelsaVoApp.mApp, reportBookId, normalizeChapterId(reportChapterId), readTimes, reportHasMemberShip);
            }
            resetState(bookId, chapterId, hasMemberShip);
        }
    }

    public final long getStateDuration() {
        return currentState.getDuration();
    }

    /**
     * Applies the entries from buildRecordEntries through addReadTime; when there are none, the
     * map is left untouched.
     */
    public final void flushRecords(long nowMillis) {
        List<Triple<String, Long, Long>> records = buildRecordEntries(nowMillis);
        if (records.isEmpty()) {
            return;
        }
        for (Triple<String, Long, Long> record : records) {
            addReadTime(record.getFirst(), record.getSecond(), record.getThird());
        }
    }

    /**
     * On the same day, one entry adds the capped gap since today's stamp. After a day change, if
     * yesterday's key exists, its gap up to TimeUtil.endOfPreviousDay is capped and added there,
     * and the time past that boundary, capped at 180000, goes to today's new key. If neither key
     * exists nothing is returned, which is why sessions seed the key first.
     */
    public final List<Triple<String, Long, Long>> buildRecordEntries(long nowMillis) {
        List<Triple<String, Long, Long>> records = new ArrayList<>();

        String dateKey = buildDateKey(nowMillis);
        boolean isContainsKey = readTimeByDate.containsKey(dateKey);
        if (isContainsKey) {
            Pair<Long, Long> value = readTimeByDate.getValue(dateKey);
            if (value != null && value.first != null) {
                long diffTime = getCappedTime(dateKey, System.currentTimeMillis());
                records.add(new Triple<>(dateKey, nowMillis, diffTime));
            }
        } else {
            long previousMillis = TimeUtil.endOfPreviousDay(nowMillis);
            String previousDateKey = buildDateKey(previousMillis);
            if (nowMillis > previousMillis && readTimeByDate.containsKey(previousDateKey)) {
                long diffTime = Math.min(Math.abs(nowMillis - previousMillis), 180000L);
                long previousDiffTime = getCappedTime(previousDateKey, previousMillis);

                records.add(new Triple<>(previousDateKey, previousMillis, previousDiffTime));
                records.add(new Triple<>(dateKey, nowMillis, diffTime));
            }
        }
        return records;
    }

    /**
     * Subtracts each reported amount and floors the result at zero, keeping the timestamp: 90000
     * minus 60000 leaves 30000, and 90000 minus 120000 leaves 0. Keys missing from the target or
     * holding no positive duration are left alone.
     */
    public final void deductRecords(SizeLimitedTreeMap<String, Pair<Long, Long>> target, Map<String, Long> readTimeCost) {
        for (Map.Entry<String, Long> entry : readTimeCost.entrySet()) {
            String key = entry.getKey();
            if (target.containsKey(key)) {
                Pair<Long, Long> existingRecord = target.getValue(key);
                if (existingRecord != null) {
                    Long deductDuration = entry.getValue();
                    if (deductDuration != null && deductDuration > 0 && existingRecord.second != null && existingRecord.second > 0) {
                        long remainDuration = existingRecord.second - deductDuration;
                        target.put(key, new Pair<>(existingRecord.first, remainDuration > 0 ? remainDuration : 0L));
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when formatting throws a NullPointerException; isOverRewardThreshold then matches
     * keys starting with "-1".
     */
    public final Integer getDateKeyInt(long nowMillis) {
        try {
            return Integer.parseInt(TimeUtil.formatDate("yyyyMMdd", nowMillis));
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        return -1;
    }

    /**
     * Periodic tick that folds time into the day map and the chapter state, then checks the reward
     * threshold even while stopped.
     */
    public void refreshReadTime() {
        long elapsedTimeUs = SystemClock.elapsedRealtime();
        long nowMillis = System.currentTimeMillis();
        updateTimes(elapsedTimeUs, nowMillis);
        checkRewardLimit(nowMillis);
    }

    public final void updateTimes(long elapsedTimeUs, long nowMillis) {
        if (stopped) {
            return;
        }
        accumulateSegment(elapsedTimeUs);
        flushRecords(nowMillis);
        updateDuration(elapsedTimeUs);
    }

    /**
     * Adds the time since the last stamp, capped at 180000 and floored at 0, then moves the stamp
     * to elapsedTimeUs. Example: with a stamp of 5000, a call at 65000 adds 60000, while a call at
     * 400000 adds only 180000.
     */
    public final void updateDuration(long elapsedTimeUs) {
        long timePage = currentState.getLastStartTimePage();
        long readMillis = currentState.getDuration();

        long diffTime = elapsedTimeUs - timePage;
        long cappedDiffTime = diffTime > 180000 ? 180000 : diffTime;
        diffTime = Math.max(0, cappedDiffTime);
        updateCurrentTimes(readMillis + diffTime, elapsedTimeUs);
    }

    /**
     * The segment length is read from the clock at call time, while the argument becomes the start
     * of the next segment.
     */
    public final void accumulateSegment(long elapsedStartMillis) {
        long segmentMillis = getSegmentMillis();

        segmentStartMillis = elapsedStartMillis;
        accumulatedMillis += segmentMillis;

        // 阅读超过时长提醒
        if (readLimitMillis > 0) {
            notifyIfOverLimit(segmentMillis);
        }
    }

    /**
     * readMillis here is the rest-reminder counter, reset to 0 after each toast. Example: with a
     * 30-minute limit, a toast shows on the tick that pushes the counter past 1,800,000.
     */
    public final void notifyIfOverLimit(long segmentMillis) {
        readMillis += segmentMillis;
        if (readMillis > readLimitMillis) {
            ToastUtils.showLong(TelsaVoApp.mApp, "阅读时间超过" + AppPrefs.getReadRestTime() + "分钟了，建议您休息一会");
            readMillis = 0;
        }
    }

    /**
     * True once more than 20 seconds have been counted since restartSession, including the open
     * segment.
     */
    public boolean isReadingLong() {
        return getTotalMillis() > 20000L;
    }

    /**
     * abs and the 180000 cap mean a segment never counts for more than three minutes, however long
     * the gap.
     */
    public long getSegmentMillis() {
        long elapsedStartMillis = SystemClock.elapsedRealtime();
        long diff = Math.abs(elapsedStartMillis - segmentStartMillis);
        return diff > 180000 ? 180000 : diff;
    }

    public long getTotalMillis() {
        return getSegmentMillis() + accumulatedMillis;
    }

    public long getTotalSeconds() {
        return msToSeconds(getTotalMillis());
    }

    /**
     * Sums the durations of every key that starts with today's yyyyMMdd, so all books read today
     * count together.
     */
    public final boolean isOverRewardThreshold(long nowMillis) {
        if (nextReportDuration <= 0) {
            return false;
        }
        final String todayKey = String.valueOf(getDateKeyInt(nowMillis));
        long todayReadTime = 0L;
        for (Map.Entry<String, Pair<Long, Long>> entry : readTimeByDate.entries()) {
            if (!entry.getKey().startsWith(todayKey)) {
                continue;
            }
            Pair<Long, Long> value = entry.getValue();
            if (value != null && value.second != null) {
                todayReadTime += value.second;
            }
        }
        return todayReadTime > nextReportDuration;
    }

    /**
     * Emits only when the user's cached JSON yields at least one positive duration; otherwise it
     * returns without signalling.
     */
    private void loadCachedRecords(SingleEmitter<ReadTimeReportTime> emitter) throws Throwable {
        String readTimeJson = AppPrefs.getReadTimeCost(AccountManager.getInstance().getAccount().getUserId());
        if (!TextUtils.isEmpty(readTimeJson)) {
            Type type = new TypeToken<SizeLimitedTreeMap<String, Pair<Long, Long>>>() {}.getType();
            SizeLimitedTreeMap<String, Pair<Long, Long>> cachedRecords = gson.fromJson(readTimeJson, type);
            if (!cachedRecords.isEmpty()) {
                ReadTimeReportTime report = buildReport(cachedRecords);
                if (report != null) {
                    emitter.onSuccess(report);
                }
            }
        }
    }

    /**
     * Cached records go out as event 1, so on failure they are merged into the live map without
     * scheduling the worker.
     */
    private void submitRecord(ReadTimeReportTime report) throws Throwable {
        reportToServer(1, report);
    }
}
