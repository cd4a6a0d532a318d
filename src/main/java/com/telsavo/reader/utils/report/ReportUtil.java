package com.telsavo.reader.utils.report;

import android.content.Context;

import com.telsavo.reader.system.TelsaVoApp;

import java.util.HashMap;

import analytics.events.EventTracker;

/**
 * Analytics reports of the circle pages and the floating tip, sent through EventTracker.
 */
public class ReportUtil {

    public static void reportShare(Context context, String pageModule, String pagePath, int giftId, String giftName) {
        EventTracker.trackGiftShareButtonClick(context, pageModule, pagePath, giftId, giftName);
    }

    /** A thread detail page was viewed. */
    public static void reportThreadView(Context context, String threadId, String circleId, String circleName,
                                        String recommendType, long postNum, long upvoteNum, boolean upvoted,
                                        String preEvent, long bookId) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("thread_id", threadId);
        info.put("quanzi_id", circleId);
        info.put("quanzi_name", circleName);
        info.put("recommend_type", recommendType);
        info.put("post_num", postNum);
        info.put("upvote_num", upvoteNum);
        info.put("is_upvote", upvoted);
        info.put("pre_event", preEvent);
        info.put("book_id", String.valueOf(bookId));
        EventTracker.trackView(context, "quanziThreadDetail", null, info);
    }

    /** A page came to the front. */
    public static void onPageResume(Context context) {
        EventTracker.trackView(context, context.getClass().getSimpleName(), null, null);
    }

    /** The floating tip was shown for the page at url. */
    public static void reportTipShown(String url) {
        EventTracker.trackView(TelsaVoApp.mApp, "floatingTip", url, null);
    }
}
