package app.card.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsavo.reader.ui.card.secondary.SecondaryCardPageActivity;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.common.activitycenter.ActivityCenter;
import com.telsavo.reader.ui.common.preference.ActivityReadingPreferences;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.common.webview.ActivityMonthTicketHowToGetWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.cover.FansRankActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.friendscircle.activity.CommentActivity;
import com.telsavo.reader.ui.gifts.ActivityGiftsCenter;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.home.bookcard.ActivityBookCardList;
import com.telsavo.reader.ui.incentivetask.ActivityTaskCenter;
import com.telsavo.reader.ui.redpacket.RPCenterActivity;
import com.telsavo.reader.ui.store.KingKongDistrictActivity;
import com.telsavo.reader.ui.store.category.ActivityCategory;
import com.telsavo.reader.ui.store.detail.CategoryDetailActivity;
import com.telsavo.reader.ui.store.mark.MarkActivity;
import com.telsavo.reader.ui.store.rank.RankBoardActivity;
import com.telsavo.reader.ui.user.MyMessageActivity;
import com.telsavo.reader.ui.user.account.AccountActivity;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.ui.user.login.LoginTempActivity;
import com.telsavo.reader.ui.user.property.PropertyRecordActivity;
import com.telsavo.reader.ui.user.setting.ActivityPrivacySet;
import com.telsavo.reader.ui.user.setting.AvatarFrameActivity;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthVote;
import com.telsavo.reader.ui.user.vote.activity.ActivityRecommendVote;
import com.telsavo.reader.ui.zonghengvip.books.ZHVipBookActivity;
import com.telsavo.reader.ui.zonghengvip.manager.VipManagerActivity;
import com.telsavo.reader.ui.zonghengvip.pay.ZHVipPayActivity;

import app.util.unicode.Logger;
import account.AccountHelper;
import account.AccountManager;
import app.event.ActivityEvent;
import app.event.EventHelper;
import analytics.EventTracker;
import app.circle.detail.CircleConfig;
import app.reader.page.BookOpener;
import app.readtask.ui.RewardAdHelper;
import app.shelf.LevelUpDialogs;
import app.shelf.ShelfUtils;
import g.t.o.t.w.consignment.ConsignmentHelper;
import app.login.LoginHelper;
import app.upgrade.UpgradeController;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator2;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import app.util4.StringUtils;
import app.toast.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class ProtocolExecutor {
    /**
     * Forwards to the shared web view screen only when there is a context and a non-empty URL. The
     * other arguments pass through unchanged, so cases 1 and 41 in execute decide the title,
     * immersive mode and refresh behaviour.
     */
    public static void startWithOptions(Context context, String tabUrl, boolean isFull, int type, String title, String isOriginalTitle, boolean refresh, boolean showTitle) {
        if (context == null || TextUtils.isEmpty(tabUrl)) {
            return;
        }
        ActivityCommonWebView.startWithOptions(context, tabUrl, isFull, type, title, isOriginalTitle, refresh, showTitle);
    }

    /**
     * uri must be non-null, because getQuery runs here, outside parseParams' catch. Every
     * key=value pair of the query comes back in one map; see parseParams for the splitting rules.
     */
    public static HashMap<String, String> parseQueryParams(Uri uri, String... paramsToIgnore) {
        return parseParams(uri.getQuery(), paramsToIgnore);
    }

    public static HashMap<String, String> parseParams(String query, String... paramsToIgnore) {
        // Each segment between & is split at its first =, so a=b=c gives key a and value b=c. A
        // segment with no = (flag) or with = at position 0 (=x) is dropped, and a repeated key
        // keeps its last value. A null query throws inside the try and yields an empty map.
        // Example: "id=20&event=open&src=card&flag" with ignore "event" gives {src=card}.
        HashMap<String, String> params = new HashMap<>();
        try {
            String[] segs = query.split("&");

            for (String seg : segs) {
                int idx = seg.indexOf("=");
                if (idx > 0) {
                    String key = seg.substring(0, idx);
                    String value = seg.substring(idx + 1);
                    params.put(key, value);
                }
            }

            // The protocol key id is removed before the caller's names, so case 20 forwards only
            // the extra parameters and never the protocol number.
            params.remove("id");
            if (paramsToIgnore != null) {
                for (String ignore : paramsToIgnore) {
                    params.remove(ignore);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public static void openBookVote(Context mContext, Uri uri) {
        // Opens the book cover in vote mode and serves both case 43 and case 62. bookId and
        // voteType are required and must parse as int. activityId goes in as a string and may be
        // null, and treasureId is added as a long only when present. Any parse failure lands in
        // the catch, so nothing is started.
        if (mContext == null) {
            return;
        }

        try {
            String bookId = uri.getQueryParameter("bookId");
            String voteType = uri.getQueryParameter("voteType");
            String activityId = uri.getQueryParameter("activityId");
            String treasureId = uri.getQueryParameter("treasureId");

            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(voteType)) {
                return;
            }

            Intent intent = new Intent(mContext, BookCoverActivity.class);
            intent.putExtra("bookId", Integer.parseInt(bookId));
            intent.putExtra("voteType", Integer.parseInt(voteType));
            intent.putExtra("activityId", activityId);

            if (!TextUtils.isEmpty(treasureId)) {
                intent.putExtra("treasureId", Long.parseLong(treasureId));
            }
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openShelf(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }
        try {
            String shelfType = uri.getQueryParameter("shelfType");
            if (TextUtils.isEmpty(shelfType)) {
                return;
            }

            // The main activity is restarted with a flag that names the section and the raw
            // shelfType string. Nothing is parsed here, so the value reaches the main screen
            // exactly as written in the link.
            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("goto_book_shelf", true);
            intent.putExtra("shelfType", shelfType);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void openBookStore(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }

        try {
            String bookStoreType = uri.getQueryParameter("bookStoreType");
            if (TextUtils.isEmpty(bookStoreType)) {
                return;
            }

            // Same pattern as openShelf: the goto_book_store flag plus the unparsed bookStoreType
            // string.
            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("goto_book_store", true);
            intent.putExtra("bookStoreType", bookStoreType);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void openCircleHome(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }

        try {
            String forumType = uri.getQueryParameter("forumType");
            if (TextUtils.isEmpty(forumType)) {
                return;
            }

            // Same pattern again: the goto_circle_home flag plus the raw forumType string.
            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("goto_circle_home", true);
            intent.putExtra("forumType", forumType);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void openReadingPreferences(Context mContext) {
        if (mContext == null) {
            return;
        }

        try {
            Intent intent = new Intent(mContext, ActivityReadingPreferences.class);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开“个人”页面
     */
    public static void openPersonal(Context mContext) {
        if (mContext == null) {
            return;
        }

        try {
            // Unlike the other main-section helpers, this one reads no query parameter; only the
            // goto_personal flag is set.
            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("goto_personal", true);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void openSecondaryCards(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }

        // These reads sit outside the try, so uri must be non-null. Only the left title and page
        // id are required; the right pair may be null and is passed as it is.
        String leftTitle = uri.getQueryParameter("title1");
        String leftPageId = uri.getQueryParameter("pageId1");
        String rightTitle = uri.getQueryParameter("title2");
        String rightPageId = uri.getQueryParameter("pageId2");

        try {
            String selectedIndex = uri.getQueryParameter("selectedIndex");
            if (TextUtils.isEmpty(leftTitle) || TextUtils.isEmpty(leftPageId)) {
                return;
            }

            // A missing selectedIndex gives 0, and selectedIndex=1 passes 1 into FetchParams. A
            // non-numeric value throws NumberFormatException, which the catch below handles, so no
            // screen opens.
            int index = TextUtils.isEmpty(selectedIndex) ? 0 : Integer.parseInt(selectedIndex);
            SecondaryCardPageActivity.FetchParams params = new SecondaryCardPageActivity.FetchParams(leftTitle, leftPageId, rightTitle, rightPageId, index);
            Intent intent = new Intent(mContext, SecondaryCardPageActivity.class);
            intent.putExtra("fetchParams", params);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void openVipBooks(Context mContext) {
        if (mContext == null) {
            return;
        }

        try {
            Intent intent = new Intent(mContext, ZHVipBookActivity.class);
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openVipManager(Context mContext) {
        if (mContext == null) {
            return;
        }

        try {
            Intent intent = new Intent(mContext, VipManagerActivity.class);
            // The manager screen is opened for a result with request code 100, so the answer
            // returns to the calling activity's onActivityResult. With a non-Activity context
            // nothing is opened at all.
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  Vip 支付
     */
    public static void openVipPay(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }

        // Without a valid account, the stored account is logged out and the default login flow
        // starts. The method then ends without opening the pay screen.
        if (!AccountManager.getInstance().hasValidAccount()) {
            AccountManager.getInstance().logout();
            LoginHelper.getInstance().loginDefault(mContext);
            return;
        }

        // bookId is optional. When it is present but not numeric, parseInt throws before the start
        // call and the catch skips the launch.
        String bookId = uri.getQueryParameter("bookId");
        try {
            Intent intent = new Intent(mContext, ZHVipPayActivity.class);
            if (!TextUtils.isEmpty(bookId)) {
                intent.putExtra("bookId", Integer.parseInt(bookId));
            }
            ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param bookIds
     *            多个书用逗号分开
     */
    public static void addBooksToShelf(String bookIds) {
        // Ids are comma separated, and blanks around them are allowed. Empty segments, as in
        // "12,,34, ", are skipped; each other segment is trimmed and parsed, so "12, 34" adds
        // books 12 and 34 with second argument 0. A non-numeric segment throws out of this method
        // after the earlier ids were already added.
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        String[] ids = bookIds.split(",");
        for (String id : ids) {
            if (!TextUtils.isEmpty(id.trim())) {
                ShelfUtils.addBookToShelf(Integer.parseInt(id.trim()),0);
            }
        }

    }

    public static void sendLoginMessage(Context mContext, Uri uri) {
        if (mContext == null) {
            return;
        }

        // msg may be null. It is handed to the login flow together with the fixed arguments 1 and
        // true.
        String msg = uri.getQueryParameter("msg");
        LoginHelper.getInstance().loginWithParams(mContext, 1, true, msg, null, null);
    }

    public static void execute(Context mContext, String uriStr) {
        if (TextUtils.isEmpty(uriStr) || !isZhScheme(uriStr)) {
            return;
        }

        final Uri uri = Uri.parse(uriStr);
        // Everything after parsing sits inside a catch for Throwable. A bad number, or a context
        // of the wrong type in a case that casts it, ends here with a printed stack trace.
        try {
            String id = uri.getQueryParameter("id");
            // id selects the protocol, so a link without it is ignored. A non-numeric id also
            // returns below, before the switch and before any jump report.
            if (StringUtils.isNullOrEmpty(id)) {
                return;
            }

            int protocolId;
            try {
                protocolId = Integer.parseInt(id);
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }

            switch (protocolId) {
                case 1: // 打开内部浏览器（任意外链）
                    String url = uri.getQueryParameter("url");
                    String originTitle = uri.getQueryParameter("rlink");
                    String defaultTitle = uri.getQueryParameter("rtitle");
                    String navigationType = uri.getQueryParameter("navtype");
                    boolean isFullScreen = uri.getBooleanQueryParameter("isImmersive", false);
                    boolean hasTitle = uri.getBooleanQueryParameter("hasTitle", true);
                    String needRefresh = uri.getQueryParameter("closeRefresh");
                    // rtitle becomes the title and rlink the isOriginalTitle argument. navtype is
                    // parsed with default 0, isImmersive defaults to false and hasTitle to true.
                    // Only closeRefresh=1 turns refresh on; for example,
                    // navtype=abc&closeRefresh=true gives type 0 and refresh false.
                    ProtocolExecutor.startWithOptions(mContext, url, isFullScreen, StringUtils.parseIntOrDefault(navigationType, 0), defaultTitle, originTitle, "1".equals(needRefresh), hasTitle);
                    break;
                case 2: // 打开书籍封面
                    openBookById(mContext, uri.getQueryParameter("bookId"));
                    break;
                case 3: // 跳转指定圈子
                    openCircleDetail(mContext, uri.getQueryParameter("circleId"), false);
                    break;
                case 4: // 打开帖子详情 id=4&circleId=?&commentId=?
                    openPostDetails(mContext, uri.getQueryParameter("circleId"), uri.getQueryParameter("commentId"));
                    break;
                case 5: // 我的消息
                    openMyMessages(mContext);
                    break;
                case 6: // 礼物中心
                    // index defaults to 0, and showGiftsCenter turns any value other than 1 into
                    // 0.
                    int index = StringUtils.parseIntOrDefault(uri.getQueryParameter("index"), 0);
                    showGiftsCenter(mContext, index);
                    break;
                case 8: // 书单列表
                    openBookCardList(mContext, uri.getQueryParameter("title"));
                    break;
                case 9: // 立即更新
                    // A new controller is created for each link, with a null second argument, and
                    // asked to download the given url directly.
                    new UpgradeController(mContext, null).startDownload(uri.getQueryParameter("url"));
                    break;
                case 10: // 系统浏览器打开（任意外链）
                    String isUrl = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(isUrl)) {
                        openExternalUrl(mContext, isUrl);
                    }
                    break;
                case 12: // 打开作家页面
                    String authorId = uri.getQueryParameter("authorId");
                    // A missing authorId returns instead of breaking, which also skips the p1
                    // report. A non-numeric value makes parseLong throw into the outer catch.
                    if (!TextUtils.isEmpty(authorId) && authorId != null) {
                        openAuthor(mContext, Long.parseLong(authorId));
                    } else {
                        return;
                    }
                    break;
                case 13: // 打开活动中心列表
                    openActivityCenter(mContext);
                    break;
                case 14: // 打开分类页面
                    String gender = uri.getQueryParameter("gender");
                    // With no gender, the plain category screen opens and the method returns,
                    // skipping the p1 report. Otherwise gender is passed as a string extra.
                    if (TextUtils.isEmpty(gender)) {
                        ActivityNavigator.openActivity(mContext, ActivityCategory.class);
                        return;
                    } else {
                        ActivityNavigator.openActivityWithExtra(mContext, ActivityCategory.class, "gender", gender);
                    }
                    break;
                case 15: // 打开金刚区中热门子页
                    // Cases 15, 17 and 18 open the same activity and differ only in the type
                    // constant they pass.
                    KingKongDistrictActivity.startActivity(mContext, KingKongDistrictActivity.TYPE_HOT);
                    break;
                case 16: // 看榜单
                    openRankBoard(mContext, uri);
                    break;
                case 17: // 打开金刚区中新书子页
                    KingKongDistrictActivity.startActivity(mContext, KingKongDistrictActivity.TYPE_NEW);
                    break;
                case 18: // 打开金刚区中完本子页
                    KingKongDistrictActivity.startActivity(mContext, KingKongDistrictActivity.TYPE_FINISHED);
                    break;
                case 19: // 拉起阅读器，进入指定章节
                    // id=19&bookId=?&chapterId=?
                    String chapterStr = uri.getQueryParameter("chapterId");
                    // chapterId defaults to 0 when absent. A non-numeric value throws into the
                    // outer catch before any book is opened.
                    int chapterId = StringUtils.isNullOrEmpty(chapterStr) ? 0 : Integer.parseInt(chapterStr);

                    String bId = uri.getQueryParameter("bookId");
                    // Without bookId the case breaks, so the p1 report below still runs even
                    // though nothing was opened.
                    if (StringUtils.isNullOrEmpty(bId)) {
                        break;
                    }

                    // Only forceAddShelf=1 sets addShelf; any other value, or none, leaves it
                    // false.
                    boolean addShelf  = TextUtils.equals(uri.getQueryParameter("forceAddShelf"), "1");

                    String p10 = uri.getQueryParameter("p10");
                    // Without p10, the shelf flag comes from forceAddShelf. With p10, the book
                    // opens with the last argument fixed to true and the click is tracked with
                    // p10, the book id and the chapter. Example: bookId=100&chapterId=5&p10=x
                    // opens book 100 at chapter 5 and tracks it. Both paths cast the context to
                    // Activity.
                    if (TextUtils.isEmpty(p10) || TextUtils.isEmpty(bId)) {
                        if (!StringUtils.isNullOrEmpty(bId)) {
                            BookOpener.openBook((Activity) mContext, Integer.parseInt(bId), false, true, "ProtocolExecutor -> execute", null, chapterId, addShelf);
                        }
                    } else {
                        int bookId = Integer.parseInt(bId);
                        BookOpener.openBook((Activity) mContext, bookId, false, true, "ProtocolExecutor -> execute", null, chapterId, true);
                        analytics.events.EventTracker.trackClickToBook(p10, bookId, chapterId);
                    }
                    break;
                case 20: // 上报埋点
                    String event = uri.getQueryParameter("event");
                    // event is left out of the map, and parseParams also drops id. So
                    // id=20&event=e sends a plain event e, while id=20&event=e&from=card sends e
                    // with {from=card}.
                    HashMap<String, String> params = parseQueryParams(uri, "event");
                    if (params.isEmpty()) {
                        EventTracker.trackEvent(event);
                    } else {
                        EventTracker.trackEventWithMap(event, params);
                    }
                    break;
                case 21: // 直接加入书架
                    String bookIds = uri.getQueryParameter("bookId");
                    // The bookId value here may list several ids separated by commas.
                    addBooksToShelf(bookIds);
                    break;
                case 22: // 登录
                    LoginHelper.getInstance().loginDefault(mContext);
                    break;
                case 23: // 登出并显示指定信息
                    showMessageAndClose(mContext, uri);
                    break;
                case 24:
                    sendLoginMessage(mContext, uri);
                    break;
                case 25: // 分类详情
                    openCategoryDetail(mContext, uri);
                    break;
                case 26: // 标签
                    openMark(mContext, uri);
                    break;
                case 28: // 红包广场
                    ActivityNavigator.openActivityDirect(mContext, RPCenterActivity.class);
                    break;
                case 29: // 跳转到一个合并二联card流页面，并跳转到指定tab
                    openSecondaryCards(mContext, uri);
                    break;
                case 30: // 跳转到主页的书城的指定tab
                    openBookStore(mContext, uri);
                    break;
                case 31: // 跳转到主页的书架的指定tab
                    openShelf(mContext, uri);
                    break;
                case 32: // 跳转到主页的圈子的指定tab
                    openCircleHome(mContext, uri);
                    break;
                case 33: // 跳转到主页的个人
                    openPersonal(mContext);
                    break;
                case 34: // 阅读偏好设置
                    openReadingPreferences(mContext);
                    break;
                case 35: // 跳转到账户与安全设置
                    ActivityNavigator.openActivity(mContext, AccountActivity.class);
                    break;
                case 36: // 跳转到任务中心
                    // Cases 36, 61 and 68 share this gate. Without a valid account they log out,
                    // start the default login and return, which also skips the p1 report.
                    if (!AccountManager.getInstance().hasValidAccount()) {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(mContext);
                        return;
                    }
                    ActivityNavigator.openActivity(mContext, ActivityTaskCenter.class);
                    break;
                case 37: // 跳转到资产的收支记录界面
                    String recordType = uri.getQueryParameter("recordType");
                    // recordType defaults to "1" and is passed on as a string extra.
                    if (TextUtils.isEmpty(recordType)) {
                        recordType = String.valueOf(1);
                    }
                    ActivityNavigator.openActivityWithExtra(mContext, PropertyRecordActivity.class, "recordType", recordType);
                    break;
                case 38: // 跳转到包月管理界面
                    openVipManager(mContext);
                    break;
                case 39: // VIP支付，简单理解为包月
                    openVipPay(mContext, uri);
                    break;
                case 40: // 进入包月畅读列表
                    openVipBooks(mContext);
                    break;
                case 41: // 跳转到web页
                    ProtocolExecutor.startWithOptions(mContext, uri.getQueryParameter("url"), true, 0, "", "", true, true);
                    break;
                case 42: // 拉起登录界面
                    LoginTempActivity.start(mContext, 1, true);
                    break;
                case 43: // 打开书籍封面投票
                    openBookVote(mContext, uri);
                    break;
                case 44: // 圈子详情（公共评论）
                    openCircleDetail(mContext, uri.getQueryParameter("circleId"), true);
                    break;
                case 45: // 红包中心
                    openRedPacket(mContext, uri);
                    break;
                case 46: // 激励视频
                    if (mContext instanceof Activity) {
                        RewardAdHelper.INSTANCE.openAdFromUri(uri, (Activity) mContext, null);
                    }
                    break;
                case 53:
                    AccountHelper.refreshUserLevel();
                    break;
                case 58: // 评论
                    // Here an invalid account only shows a toast from a string resource and
                    // returns. Unlike the other gated cases, it does not log out or start a login.
                    if (!AccountManager.getInstance().hasValidAccount()) {
                        ToastUtils.showLong(mContext, StringUtils.getTrimmedString(mContext,
                                2131822386));
                        return;
                    }
                    // circleId falls back to -1 and fType to 0. Only comType=1 reaches the comment
                    // screen; any other or missing value returns without the p1 report.
                    long circleId = StringUtils.parseLongOrDefault(uri.getQueryParameter("circleId"), -1L);
                    int comType = StringUtils.parseIntOrDefault(uri.getQueryParameter("comType"), -1);
                    if (comType != 1) {
                        return;
                    }
                    int fType = StringUtils.parseIntOrDefault(uri.getQueryParameter("fType"), 0);
                    String forumTag = uri.getQueryParameter("topic");
                    CommentActivity.startActivity(mContext, circleId, false, null, 0, false, fType, forumTag);
                    break;
                case 59: // 隐私设置
                    // The privacy screen receives a text that is read from one of the context's
                    // string resources.
                    ActivityPrivacySet.startActivity(mContext, mContext.getString(2131821945));
                    break;
                case 60: // 粉丝榜
                    // bookId is required here. A missing or non-numeric value makes parseInt throw
                    // into the outer catch.
                    int bookId = Integer.parseInt(uri.getQueryParameter("bookId"));
                    ActivityNavigator.openActivityWithInt(mContext, FansRankActivity.class, "bookId", bookId);
                    break;
                case 61: // 投票
                    if (!AccountManager.getInstance().hasValidAccount()) {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(mContext);
                        return;
                    }
                    // voteType=1 opens the recommend vote. A value of 0, a missing value or any
                    // other number opens the month vote.
                    int type = StringUtils.parseIntOrDefault(uri.getQueryParameter("voteType"), 0);
                    Intent intent = new Intent();
                    if (type == 1) {
                        intent.setClass(mContext, ActivityRecommendVote.class);
                    } else {
                        intent.setClass(mContext, ActivityMonthVote.class);
                    }
                    ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
                    break;
                case 62:
                    openBookVote(mContext, uri);
                    break;
                case 63: // 等级提升
                    showLevelUp(mContext, uri);
                    break;
                case 64: // 寄售处理，之后继续执行打开书籍封面
                    // Case 64 has no break. After starting the consignment flow, it falls through
                    // into case 66 and opens the book cover from the same link's bookId. With a
                    // non-Activity context, showConsignment does nothing but the cover still
                    // opens.
                    showConsignment(mContext, uri);
                case 66: // 打开书籍封面
                    openBookCover(mContext, uri);
                    break;
                case 65:
                    openTicketWebView(mContext, uri);
                    break;
                case 67:
                    // Posts a fresh EventHelper on the default EventBus; whatever subscribes to it
                    // decides the effect.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventHelper());
                    break;
                case 68: // 头像框
                    if (!AccountManager.getInstance().hasValidAccount()) {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(mContext);
                        return;
                    }
                    AvatarFrameActivity.startActivity(mContext);
                    break;
                default:
                    // Unknown ids only log an error and then still reach the p1 report below.
                    Logger.logErrorChunked(ProtocolExecutor.class.getSimpleName(), " 不识别ID，建议兼容");
                    break;
            }

            // This runs only when the switch ended by break; cases that return skip it. The
            // unparsed uriStr is what gets reported.
            if (!TextUtils.isEmpty(uri.getQueryParameter("p1"))) {
                JumpHelper.INSTANCE.reportJump(uriStr, true, 2, "ProtocolExecutor -> execute");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 从uri中获取书籍Id
     */
    public static String getBookId(Uri uri) {
        // Returns null both for a null uri and for a link without bookId.
        if (uri != null) {
            return uri.getQueryParameter("bookId");
        }
        return null;
    }

    public static String getQueryParam(String link, String queryKey) {
        // Returns "" for empty inputs or a parse failure, but null when the link has no such key,
        // so callers must handle both values.
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(queryKey)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(link);
            if (uri != null) {
                return uri.getQueryParameter(queryKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否是第19种链接
     *
     * @param link
     *          链接
     */
    public static boolean isType19Link(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        // Any failure, including a non-numeric id that makes isType19Id throw, is caught here and
        // reported as false.
        try {
            Uri uri = Uri.parse(link);
            String id = uri.getQueryParameter("id");
            return isType19Id(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是第19种链接
     *
     * @param id
     *          链接的id
     */
    public static boolean isType19Id(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // A non-empty id that is not a number throws NumberFormatException to the caller. Only
        // isType19Link catches it.
        int codeId = Integer.parseInt(id);
        return codeId == 19;
    }

    public static boolean isZhScheme(String link) {
        if (!TextUtils.isEmpty(link)) {
            return link.startsWith("zh://");
        }
        return false;
    }

    /**
     * 分类页面
     */
    public static void openCategoryDetail(Context mContext, Uri uri) {
        if (mContext == null) return;

        String bookType = uri.getQueryParameter("bookType");
        String cateFineId = uri.getQueryParameter("cateFineId");
        String totalWord = uri.getQueryParameter("totalWord");
        String serialStatus = uri.getQueryParameter("serialStatus");
        String order = uri.getQueryParameter("order");

        // All five filter values are required; if any one is empty, no screen opens.
        if (TextUtils.isEmpty(bookType) || TextUtils.isEmpty(cateFineId) || TextUtils.isEmpty(totalWord) || TextUtils.isEmpty(order) || TextUtils.isEmpty(serialStatus)) {
            return;
        } else {
            CategoryDetailActivity.Companion.startActivity(mContext, bookType, cateFineId, totalWord, serialStatus, order);
        }
    }

    /**
     * 标签页面
     */
    public static void openMark(Context mContext, Uri uri) {
        if (mContext == null) return;

        // The value read from bookType is held in url and passed first. All three values are
        // required.
        String url = uri.getQueryParameter("bookType");
        String markName = uri.getQueryParameter("markName");
        String aggId = uri.getQueryParameter("markId");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(markName) || TextUtils.isEmpty(aggId)) {
            return;
        } else {
            MarkActivity.Companion.startActivity(mContext, url, markName, aggId);
        }
    }

    /**
     * 榜单页面
     */
    public static void openRankBoard(Context mContext, Uri uri) {
        if (mContext == null) return;

        String gender = uri.getQueryParameter("gender");
        String rankMarkId = uri.getQueryParameter("rankMarkId");
        String rankMarkType = uri.getQueryParameter("rankMarkType");
        String rankType = uri.getQueryParameter("rankType");
        String filterId = uri.getQueryParameter("filterId");
        String type = uri.getQueryParameter("type");

        // If any of the four main keys is missing, the rank board opens with its own defaults.
        // filterId and type are optional and may be null.
        if (TextUtils.isEmpty(gender) || TextUtils.isEmpty(rankMarkId) || TextUtils.isEmpty(rankMarkType) || TextUtils.isEmpty(rankType)) {
            ActivityNavigator.openActivity(mContext, RankBoardActivity.class);
            return;
        } else {
            RankBoardActivity.RankBoardLauncher.startActivity(mContext, gender, rankMarkId, rankMarkType, rankType, filterId, type);
        }
    }

    /**
     * 登出并显示提示信息
     */
    public static void showMessageAndClose(Context mContext, Uri uri) {
        try {
            // Logout failures are swallowed, so the message and the closing step still happen.
            AccountHelper.logout();
        } catch (Exception ignored) {
        }
        String msg = uri.getQueryParameter("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(mContext, msg);
        }
        // Only a web view screen is finished; from any other context, no screen is closed.
        if (mContext instanceof ActivityCommonWebView) {
            ((ActivityCommonWebView) mContext).finish();
        }
    }

    /**
     * 活动中心
     */
    public static void openActivityCenter(Context mContext) {
        // There is no null check here. The intent is built on whatever context
        // ClickUtils.getContext returns and is started from that same context.
        Context context = ClickUtils.getContext(mContext);
        Intent intent = new Intent(context, ActivityCenter.class);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    /**
     * 打开作者页面
     * @param authorId 作者ID
     */
    public static void openAuthor(Context mContext, long authorId) {
        if (mContext == null) return;
        AuthorActivity.startActivity(mContext, authorId);
    }

    /**
     * 打开书籍封面
     */
    public static void openBookCover(Context mContext, Uri uri) {
        if (mContext == null) return;

        try {
            String bookIdStr = uri.getQueryParameter("bookId");
            if (TextUtils.isEmpty(bookIdStr)) {
                return;
            }
            // Differs from openBookById by the extra true argument. A non-numeric bookId is caught
            // here, so nothing opens.
            BookCoverActivity.startActivity(mContext, Integer.parseInt(bookIdStr), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void openBookById(Context mContext, String bookId) {
        // There is no context check and no catch. A non-numeric bookId throws to the caller, which
        // in execute is the outer catch.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        BookCoverActivity.startActivity(mContext, Integer.parseInt(bookId));
    }

    /**
     * 打开圈子详情
     * @param circleIdString id
     */
    public static void openCircleDetail(Context mContext, String circleIdString, boolean gotoPublicComment) {
        if (mContext == null) return;

        try {
            Bundle bundle = new Bundle();
            // A null or non-numeric circleId makes parseLong throw NumberFormatException, caught
            // below, so nothing opens. Case 44 passes true for the public comment flag and case 3
            // passes false.
            bundle.putLong("circleId", Long.parseLong(circleIdString));
            bundle.putBoolean("circlePublicComment", gotoPublicComment);
            ActivityNavigator.openActivityWithBundle(mContext, CirCleDetailActivity.class, bundle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开帖子详情
     */
    public static void openPostDetails(Context mContext, String circleId, String commentId) {
        if (mContext == null) return;

        // Missing or non-numeric ids become -1 instead of failing. The config carries the context
        // and both ids to the post screen.
        CircleConfig circleConfig = new CircleConfig(mContext, StringUtils.parseIntOrDefault(circleId, -1), StringUtils.parseIntOrDefault(commentId, -1));
        ActivityPostDetails.Companion.startActivity(circleConfig);
    }

    /**
     * 礼物中心
     */
    public static void showGiftsCenter(Context mContext, int index) {
        if (mContext == null) return;

        Bundle bundle = new Bundle();
        // Only index 1 is kept; every other value, negatives included, selects 0.
        if (index == 1) {
            bundle.putInt("GiftCenterSelect", 1);
        } else {
            bundle.putInt("GiftCenterSelect", 0);
        }
        ActivityNavigator.openActivityWithBundle(mContext, ActivityGiftsCenter.class, bundle);
    }

    /**
     * 显示等级提升界面
     */
    public static void showLevelUp(Context mContext, Uri uri) {
        if (mContext == null) return;

        try {
            String color = uri.getQueryParameter("levelUpColor");
            String bgImg = uri.getQueryParameter("levelUpImage");
            String newLevelName = uri.getQueryParameter("newLevelName");
            String oldLevelName = uri.getQueryParameter("oldLevelName");
            // All four parameters are required; with any one missing, no dialog is shown.
            if (TextUtils.isEmpty(color) || TextUtils.isEmpty(bgImg)) {
                return;
            }

            if (TextUtils.isEmpty(newLevelName) || TextUtils.isEmpty(oldLevelName)) {
                return;
            }

            LevelUpDialogs.showDialog(mContext, bgImg, color, oldLevelName, newLevelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的消息界面
     */
    public static void openMyMessages(Context mContext) {
        if (mContext == null) return;
        ActivityNavigator2.INSTANCE.startActivity(mContext, new Intent(mContext, MyMessageActivity.class));
    }

    /**
     * 我的寄售
     */
    public static void showConsignment(Context mContext, Uri uri) {
        // An Activity is required because both the consignment flow and its completion event take
        // one.
        if (!(mContext instanceof Activity)) return;

        // type=1 gives isPrice 0, and anything else, including no type, gives 1. page defaults to
        // market.
        int isPrice = "1".equals(uri.getQueryParameter("type")) ? 0 : 1;
        String page = uri.getQueryParameter("page");
        if (TextUtils.isEmpty(page)) {
            page = "market";
        }

        ConsignmentHelper.startConsignment((Activity) mContext, isPrice, page, new ConsignmentHelper.OnConsignmentDoneListener() {
            @Override
            public void onDone() {
                // When the flow reports done, an ActivityEvent carrying the same activity is
                // posted on the default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityEvent((Activity) mContext));
            }
        });
    }

    public static void openTicketWebView(Context mContext, Uri uri) {
        if (mContext != null && uri != null) {
            // When the device is offline, a toast from a string resource is shown and nothing
            // opens. When online, a url parameter is still required.
            if (NetworkUtils.isDisconnected(mContext)) {
                ToastUtils.showLong(mContext, mContext.getString(2131821523));
                return;
            }
            String url = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ActivityMonthTicketHowToGetWebView.start(mContext, url);
        }
    }

    /**
     * 红包广场
     */
    public static void openRedPacket(Context mContext, Uri uri) {
        if (mContext == null) return;

        try {
            String redPacketId = uri.getQueryParameter("redPacketId");
            // A missing redPacketId opens with 0. A non-numeric one throws and is caught, so
            // nothing opens.
            RPCenterActivity.startActivity(mContext, Integer.parseInt(TextUtils.isEmpty(redPacketId) ? "0" : redPacketId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开书单列表
     */
    public static void openBookCardList(Context mContext, String title) {
        if (mContext == null) return;

        Intent intent = new Intent();
        // title may be null when the link lacks it; it is still added as an extra.
        intent.putExtra("title", title);
        intent.setClass(mContext, ActivityBookCardList.class);
        ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
    }

    /**
     * 用系统浏览器打开网络链接
     * @param url 网络链接
     */
    public static void openExternalUrl(Context mContext, String url) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        // An ACTION_VIEW intent lets the system pick the app that handles the URL's scheme, so the
        // page opens outside this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityNavigator2.INSTANCE.startActivity(mContext, intent);
    }
}
