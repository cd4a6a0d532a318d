/*
 * Drives offline speech synthesis. initSynthesizer obtains the engine from SpeechManager and
 * registers internalListener, and speak then turns a map of id to text into bags and submits them
 * in chunks of at most 100. Every engine event passes through internalListener, which forwards it
 * to the optional callback and, on errors, may resend the bags still stored in the bags field.
 * That field and retryCount are the shared state: speak replaces the list, onSynthesizeFinish
 * removes finished bags and resets the count, and cancelAll also resets the count. Utterance ids
 * carry the segment position after "&&", which the parsing helpers at the end read back.
 */
package app.speech.v2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.telsavo.reader.system.TelsaVoApp;

import app.audio.control.SpeechManager;
import app.toast.ToastUtils;
import app.util.unicode.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 离线语音转换工具类
 */
public class SpeechController {
    /**
     * Held weakly so the controller does not keep the context alive; if the context has been
     * collected, initSynthesizer returns without creating an engine.
     */
    public final WeakReference<Context> contextRef;

    /**
     * May be null. Every dispatch method checks it, so events are dropped until setListener is
     * called.
     */
    public SpeechCallback callback;
    /**
     * Counts resends since the last finished segment. onError increments it after each retry
     * attempt, and onSynthesizeFinish and cancelAll set it back to zero.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * 待播放数据 用于百度重试
     */
    public List<SpeechSynthesizeBag> bags;

    public void setListener(SpeechCallback callback) {
        this.callback = callback;
    }

    /**
     * Null until initSynthesizer runs with a live context. While it is null, speak submits nothing
     * and the retry path in onError skips resending.
     */
    public SpeechSynthesizer synthesizer;
    //播放引擎回调接口
    public SpeechSynthesizerListener internalListener = new SpeechSynthesizerListener() {

        @Override
        public void onError(String utteranceId, SpeechError error) {
            if (error != null) {
                logMessage(" error.code = " + error.code + " -- " + error.description + " " + "retryCount.get() = " + retryCount.get());
            } else {
                logMessage(" onError " + " retryCount.get() = " + retryCount.get());

            }
            /**
             * 重试
             */
            if (((error == null || SpeechErrorHelper.isRetryableError(error.code))
                    && retryCount.get() <= 3)) {
                // This branch runs for a null error or a retryable code while retryCount is 0, 1,
                // 2 or 3. At most four resends happen before errors fall through to the reporting
                // branch, and the count only drops back after a segment finishes or after
                // cancelAll.
                if (bags != null && synthesizer != null && bags.size() > 0) {
                    // Resends the bags still pending in calls of at most 100 bags each.
                    if (batchSpeak2(bags)) {
                        logMessage(" onError retry batchSpeak failed");
                    }
                    Logger.logErrorChunked("SpeechControl", " onError retry batchSpeak id = " + joinUtteranceIds());
                }
                // Incremented even when nothing was pending to resend, so repeated errors still
                // use up the limit.
                retryCount.incrementAndGet();
            } else {
                // A null error past the retry limit ends here, with no toast and no dispatch to
                // the callback.
                if (error == null) {
                    return;
                }
                try {
                    switch (error.code) {
                        case -111:
                            showMessage("暂无离线文件，请先下载", true);
                            break;
                        case -117:
                            showMessage("无离线授权文件", true);
                            break;
                        case -400:
                            showMessage("声音错误", true);
                            // Unlike the other codes, -400 returns right after its toast, so it is
                            // neither logged again nor passed to the callback.
                            return;
                        default:
                            // Codes that SpeechErrorHelper gives no message for show no toast, but
                            // they are still logged and dispatched below.
                            String errorMsg = SpeechErrorHelper.getErrorMessage(error.code);
                            if (errorMsg != null) {
                                showMessage(errorMsg, true);
                            }
                    }
                    logMessage("error.code = " + error.code + " -- " + error.description);
                    dispatchError(utteranceId, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            dispatchSpeechFinish(utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            dispatchSpeechProgress(utteranceId, progress);
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            dispatchSpeechStart(utteranceId);
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int length) {
            dispatchSynthesizeData(utteranceId, data, progress, length);
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            dispatchSynthesizeFinish(utteranceId);
            // Removes only the first bag whose id matches, so after a retry resends the list, the
            // pending set shrinks as each segment completes.
            if (bags != null && bags.size() > 0) {
                for (int i = 0; i < bags.size(); i++) {
                    SpeechSynthesizeBag bag = bags.get(i);
                    if (TextUtils.equals(utteranceId, bag.getUtteranceId())) {
                        bags.remove(bag);
                        break;
                    }
                }
                if (bags.size() == 0) {
                    // An emptied list is dropped so that the retry branch in onError finds nothing
                    // left to resend.
                    bags = null;
                }
            }
            // Any finished segment restores the full retry budget, so the four-resend limit
            // applies to a stretch of consecutive errors.
            retryCount.set(0);
            Logger.logErrorChunked("SpeechControl", "  onSynthesizeFinish utteranceId = " + utteranceId);
        }

        @Override
        public void onSynthesizeStart(String utteranceId) {
            dispatchSynthesizeStart(utteranceId);
            Logger.logErrorChunked("SpeechControl", " onSynthesizeStart  utteranceId = " + utteranceId);
        }

    };

    public final void dispatchSynthesizeStart(String utteranceId) {
        if (callback != null) {
            callback.onSynthesizeStart(utteranceId);
        }
    }

    public final void dispatchSynthesizeFinish(String utteranceId) {
        if (callback != null) {
            callback.onSynthesizeFinish(utteranceId);
        }
    }

    public final void dispatchSynthesizeData(String utteranceId, byte[] data, int progress, int length) {
        if (callback != null) {
            callback.onSynthesizeDataArrived(utteranceId, data, progress, length);
        }
    }

    public final void dispatchSpeechStart(String utteranceId) {
        if (callback != null) {
            callback.onSpeechStart(utteranceId);
        }
    }

    public final void dispatchSpeechProgress(String utteranceId, int progress) {
        if (callback != null) {
            callback.onSpeechProgressChanged(utteranceId, progress);
        }
    }

    public final void dispatchSpeechFinish(String utteranceId) {
        if (callback != null) {
            callback.onSpeechFinish(utteranceId);
        }
    }

    public final void dispatchError(String utteranceId, SpeechError error) {
        if (callback != null) {
            callback.onError(utteranceId, error);
        }
    }

    public SpeechController(Context mContext) {
        contextRef = new WeakReference<>(mContext);
        LoggerProxy.printable(false);
    }

    /**
     * 切换音色
     */
    public boolean switchVoice(int spearkerId) {
        // Returns false with no side effects when the requested speaker is already active, so the
        // engine is not rebuilt.
        if (SpeechManager.getInstance().getSpeakerId() == spearkerId) {
            return false;
        } else {
            // The current engine is released before the speaker changes. A new synthesizer is then
            // built, which also registers internalListener again; the bags field is left as it is.
            cancelAll();
            SpeechManager.getInstance().setSpeaker(spearkerId);
            initSynthesizer();
            return true;
        }
    }

    /**
     * 设置合成速度
     */
    public void setSpeed(int speed) {
        SpeechManager.getInstance().setSpeed(speed);
    }

    /**
     * 停止合成并重置重试次数
     */
    public void cancelAll() {
        try {
            SpeechManager.getInstance().release();
            // The reset comes after release, so a release that throws leaves the count unchanged.
            retryCount.set(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void stopSpeech() {
        SpeechManager.getInstance().pause();
    }

    /**
     * 停止播放
     */
    public void release() {
        SpeechManager.getInstance().stop();
    }


    public final void logMessage(String message) {
        showMessage(message, false);
    }

    public final void showMessage(String message, boolean ifToast) {
        Logger.logErrorChunked("SpeechControl", message + "");
        if (ifToast) {
            // Toasts use TelsaVoApp.mApp rather than contextRef, so they do not depend on the
            // stored context.
            ToastUtils.showLong(TelsaVoApp.mApp, message + "");
        }
    }

    /**
     * 添加语音转换片段
     */
    public final void addBag(List<SpeechSynthesizeBag> bags, SpeechSynthesizeBag bag) {
        if (bags != null && bag != null) {
            bags.add(bag);
        }
    }

    /**
     * 将文本拆分为合成片段
     */
    public final List<SpeechSynthesizeBag> buildBags(Map<String, String> map) {
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        // Bags come out in the order of map.keySet(), so a HashMap gives no fixed order while a
        // LinkedHashMap keeps insertion order. For key "a" with text "你好，世界。", splitText yields
        // "你好，" and "世界。". That gives ids "a&&0-2-1" and "a&&3-2-2", each holding the character
        // offset, the segment count and the 1-based position.
        for (String id : map.keySet()) {
            ArrayList<String> regionList = splitText(map.get(id));
            int originIndex = 0;
            for (int i = 0; i < regionList.size(); i++) {
                String region = regionList.get(i);
                SpeechSynthesizeBag bag = createBag(region, id + "&&" + originIndex + "-" + regionList.size() + "-" + (i + 1));
                addBag(bags, bag);
                // The offset is the running sum of segment lengths, which gives 0 and then 3 in
                // the example above.
                originIndex += region.length();
            }
        }
        return bags;
    }

    public final SpeechSynthesizeBag createBag(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        // Returns null only when the bag reports null text, and addBag then skips it, so such a
        // segment gets no bag.
        return bag.getText() == null ? null : bag;
    }

    /**
     * 语音播放实现
     */
    public void speak(Map<String, String> textMap) {
        // A null or empty map is reported straight to the callback with a null error, and the
        // retry state is not touched.
        boolean showError = textMap == null || textMap.size() <= 0;
        if (!showError) {
            List<SpeechSynthesizeBag> list = buildBags(textMap);
            try {
                // With no synthesizer, nothing is spoken and showError stays false, so no error is
                // reported. An exception caught below is reported to the callback directly.
                if (synthesizer != null) {
                    // The new list replaces any bags still pending from an earlier request, so
                    // later retries resend only this request's segments.
                    bags = list;
                    showError = batchSpeak2(list);
                }
            } catch (OutOfMemoryError e) { // 如果文本太大会导致合成失败
                System.gc();
                e.printStackTrace();
                dispatchError(null, null);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(null, null);
            }
        }

        if (showError) {
            // For a non-empty request, the internal call may resend stored bags under the retry
            // rule, but it never dispatches a null error, so the callback is told directly.
            if (textMap != null && textMap.size() > 0) {
                internalListener.onError(null, null);
            }
            dispatchError(null, null);
        }
    }

    /**
     * 超过100条时分批合成
     */
    public final boolean batchSpeak2(List<SpeechSynthesizeBag> bags) {
        boolean showError = false;
        if (bags != null && bags.size() > 100) {
            // The number of chunks is the size divided by 100, rounded up. For example, 250 bags
            // give 3 calls covering indexes 0-100, 100-200 and 200-250.
            int lists = bags.size() % 100 == 0 ? bags.size() / 100 : bags.size() / 100 + 1;
            for (int i = 0; i < lists; i++) {
                List<SpeechSynthesizeBag> temp;
                int result;
                if (i < lists - 1) {
                    temp = bags.subList(i * 100, (i + 1) * 100);
                } else {
                    temp = bags.subList(i * 100, bags.size());
                }
                result = synthesizer.batchSpeak(temp);
                // Any negative return marks the whole call as failed, but the remaining chunks are
                // still submitted.
                showError |= result < 0;
            }
        } else {
            int result = synthesizer.batchSpeak(bags);
            showError |= result < 0;
        }
        return showError;
    }


    public void initSynthesizer() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // The listener is set after the engine is obtained from SpeechManager, and speak does
        // nothing until this has run with a live context.
        synthesizer = SpeechManager.getInstance().initSynthesizer(context);
        SpeechManager.getInstance().setSynthesizerListener(internalListener);
    }

    // 按标点分段，超过60字的片段再切分
    public static ArrayList<String> splitText(String content) {
        // Each match is a run of non-punctuation characters plus the punctuation that follows it,
        // covering both ASCII and full-width marks.
        Pattern pattern = Pattern.compile("([^.。,，、;；!！?？]+[.。,，、;；!！?？]*)");
        Matcher m = pattern.matcher(content);
        ArrayList<String> articleSegments = new ArrayList<>();
        while (m.find()) {
            String tempText;
            try {
                tempText = m.group();
                // Runs longer than 60 characters are cut from the front, so a 130-character run
                // becomes pieces of 60, 60 and 10.
                while (tempText.length() > 60) {
                    String cutText = tempText.substring(0, 60);
                    tempText = tempText.substring(60);
                    articleSegments.add(cutText);
                }
                articleSegments.add(tempText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When nothing matches, for example with an empty string or text made only of punctuation,
        // the whole content becomes a single segment.
        if (articleSegments.size() == 0) {
            articleSegments.add(content);
        }
        return articleSegments;
    }


    public boolean isLastSegment(String utteranceId) {
        String segmentInfo = getSegmentInfo(utteranceId);
        if (TextUtils.isEmpty(segmentInfo)) {
            return true;
        }
        String[] curSegmentPart = segmentInfo.split("-");
        // A segment is last when its count equals its 1-based position, as in "a&&3-2-2". Ids with
        // no "&&" part, or without exactly three fields, also count as last.
        return curSegmentPart.length == 3 ? (curSegmentPart[1]).equals(curSegmentPart[2]) : true;
    }

    /**
     * 获取utteranceId的唯一标识
     */
    public String baseIdOf(String baseId) {
        // Returns the text before the first "&&", or the argument itself when it is null or empty.
        // For a non-empty id this matches stripSegmentInfo.
        if (baseId != null && !TextUtils.isEmpty(baseId)) {
            String[] curSegmentPart = baseId.split("&&");
            return curSegmentPart[0];
        }
        return baseId;
    }

    public int parseSegmentIndex(String utteranceId) {
        try {
            String segmentInfo = getSegmentInfo(utteranceId);
            if (TextUtils.isEmpty(segmentInfo)) {
                return 0;
            }
            String[] curSegmentPart = segmentInfo.split("-");
            // Returns the first field, which is the character offset, so "a&&3-2-2" gives 3. A
            // missing or non-numeric field yields 0.
            return curSegmentPart.length > 0 ? Integer.parseInt(curSegmentPart[0]) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final String getSegmentInfo(String utteranceId) {
        if (!TextUtils.isEmpty(utteranceId)) {
            // Only the part between the first and second "&&" is returned, so base ids must not
            // contain "&&" themselves.
            String[] array = utteranceId.split("&&");
            if (array.length > 1) {
                return array[1];
            }
        }
        return "";
    }

    public final String joinUtteranceIds() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < bags.size(); i++) {
            SpeechSynthesizeBag bag = bags.get(i);
            data.append(" ,  ");
            data.append(bag.getUtteranceId());
        }
        return data.toString();
    }

    /**
     * 获取实际截去附带信息的id
     */
    public String stripSegmentInfo(String utteranceId) {
        if (!TextUtils.isEmpty(utteranceId)) {
            String[] array = utteranceId.split("&&");
            if (array.length > 0) {
                return array[0];
            }
        }
        return utteranceId;
    }

}
