/*
 * Part of the stand-in for the app's own server (see ReaderServer): start-up and configuration on api2
 * (startup, SDK switches, upgrade check against releases.json and the release download, the home operation
 * pop-up of popups.json and its gift claim, reader settings, the listening voices, the pictures the app caches by name), and the statistics
 * the app reports, which are kept in Data.statistics (the analytics SDK's events in Data.events).
 * The start-up reply hands out the splash ad and hot-fix patch of startup.json, keeps ads empty and the SDK
 * switches off (so no third-party upload domain is handed out).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

final class AppRoutes {
    private AppRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/push/startup", AppRoutes::startup);
        r.put("/ad/splash-1.png", req -> Reply.bytes("image/png", ReaderServer.png(req.path.hashCode())));
        r.put("/hotfix/patch", AppRoutes::patch);
        r.put("/api/7cat/conf", req -> obj("atQMSdkOpen", 0, "adShuMengSdkOpen", 0, "adXtySdkOpen", 0, "atQMDomainURL", ""));
        r.put("/api/push/upgrade", AppRoutes::upgrade);
        r.put("/app/download", AppRoutes::download);
        r.put("/api/giftBag/popup", AppRoutes::popup);
        r.put("/api/giftBag/claim", AppRoutes::claim);
        r.put("/api/watermark/state", BookRoutes::watermarked);
        r.put("/api/reader/setting/info", req -> obj("isDoubleMonthTicket", 0, "monthTicketTopMsg", ""));
        r.put("/api/copyAndLabel", req -> obj("label", "", "button", "", "firstPay", 0, "instructions", "",
                "fastLoginFlag", 0, "loginMethod", 0));
        r.put("/sa", AppRoutes::analytics);
        r.put("/api/listen/conf", AppRoutes::listenConf);
        // the me tab: a book to read next, and startup.json's banners (meBanners: a title, a summary, the book it opens)
        r.put("/app/myRecommend", AppRoutes::myRecommend);
        r.put("/app/home/Rec", req -> {
            List<Object> list = new java.util.ArrayList<>();
            for (Map<String, Object> m : startupData().meBanners) {
                long bookId = ((Number) m.get("bookId")).longValue();
                list.add(obj("image", ReaderServer.SELF + "/cover/banner-" + bookId + ".png", "title", m.get("title"),
                        "summary", m.get("summary"), "linkUrl", "zh://?id=2&bookId=" + bookId));
            }
            return list;
        });
        // the main screen's activity entry beside its tabs (NetMainActiveBean): startup.json's bottomActivity; none there
        r.put("/app/bottom/coinRec", req -> {
            Map<String, Object> a = startupData().bottomActivity;
            return a == null ? obj() : a;
        });
        // the pictures the app keeps by name (ImageResourceHelper): the shelf's recharge count-down animation
        r.put("/api/push/loadPic", req -> obj("pics", obj("charge_count_down_anim", ReaderServer.SELF + "/cover/charge_count_down_anim.png")));
        // statistics: kept in Data.statistics
        for (String p : new String[]{"/api/ld/r", "/app/readTail/feedExposure", "/app/bookshelf/guide/exposure",
                "/api/7cat/hw/distribute", "/api/system/notifyStatistics"}) {
            r.put(p, req -> {
                ReaderServer.data().statistics.add(obj("path", req.path, "form", new java.util.LinkedHashMap<>(req.form)));
                return "";
            });
        }
    }

    /**
     * The listening voices (SpeechVoiceConfBean): each voice's name and its pack under the static host's
     * app/android/declaim/, the first the default. The packs themselves are not served (see README).
     */
    private static Object listenConf(Req req) {
        String[][] voices = {
                {"清朗男声", "duxiaoyao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"},
                {"甜美女声", "duxiaojiao_mand_eng_high_am-tac-csubgan16k_v4.9.0_20221010_20221024180557"},
                {"知性女声", "duxiaolu_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"},
                {"萌萌童声", "duxiaowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"},
                {"沉稳男声", "duxiaoqiao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"},
                {"活泼童声", "dumiduo_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"},
                {"成熟男声", "dubowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311"}};
        List<Object> timbres = new java.util.ArrayList<>();
        for (String[] v : voices) {
            timbres.add(obj("name", v[0], "downloadUrl", "https://static.novelapp.example/app/android/declaim/bd_etts_common_speech_"
                    + v[1] + ".dat", "isDefault", timbres.isEmpty()));
        }
        return obj("timbreData", timbres);
    }

    /**
     * The analytics host's upload (analytics.example/sa): data_list is a JSON array of events, base64 of its gzip
     * when gzip is 1; the events are kept in Data.events. (Req decodes form values twice, which turns base64's '+'
     * into ' '; base64 has no spaces, so they are turned back.)
     */
    private static Object analytics(Req req) throws IOException {
        String list = req.str("data_list", "");
        byte[] bytes = java.util.Base64.getDecoder().decode(list.replace(' ', '+'));
        if ("1".equals(req.str("gzip", "0"))) {
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        List<Map<String, Object>> events = ReaderServer.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        ReaderServer.data().events.addAll(events);
        return "";
    }

    /**
     * startup.json: the splash ad every start is told of, the hot-fix patch of the app's current version, and whether
     * the app reminds of teenager mode (1: the me tab's prompt shows).
     */
    static final class Startup {
        int redPacketPollingTime;           // seconds between the red-packet status polls (0: none)
        Map<String, Object> splash;
        Patch patch;
        int teenagerRemindSwitch;
        List<Map<String, Object>> meBanners = new java.util.ArrayList<>();
        Map<String, Object> bottomActivity;
    }

    /** RecommendBookData: the first book neither on the caller's shelf nor read by the caller; none when all are. */
    private static Object myRecommend(Req req) {
        Data.User u = ReaderServer.user(req);
        for (Data.Book b : ReaderServer.data().books) {
            if (u != null && (u.shelfEntries.containsKey(b.bookId) || u.readRecords.containsKey(b.bookId))) continue;
            return obj("img", b.picUrl(), "title", b.name, "link", "zh://?id=2&bookId=" + b.bookId, "bookId", b.bookId,
                    "isCH", false, "chUniqueCharId", "", "sourceType", "");
        }
        return null;
    }

    static final class Patch {
        String version;
        String notes;
    }

    private static Startup startupData() throws Exception {
        File f = new File(ReaderServer.dataDir(), "startup.json");
        return ReaderServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Startup.class);
    }

    /**
     * The start-up reply: switches, the splash ad of startup.json (its image on this server) and, to a caller whose
     * hotfixVersion is below the patch's, the patch's address and md5.
     */
    private static Object startup(Req req) throws Exception {
        Startup s = startupData();
        Map<String, Object> reply = obj("spLinkUrl", "", "spBookId", 0, "spAction", 0,
                "redPacketPollingTime", s.redPacketPollingTime, "globalBlack", ReaderServer.data().globalBlack ? 1 : 0,
                "forumSearchKeywords", "", "bookShelfBackGroundImg", "",
                "switchControl", obj("hasnd", 0, "chapterIssueTimeLimit", 0L, "exposureTime", 1000L,
                        "teenagerRemindSwitch", s.teenagerRemindSwitch, "closeLastPage", 0, "threadContentMaxLength", 2000,
                        "threadContentReplyMaxLength", 500, "passwdSwitch", 0));
        reply.putAll(s.splash);
        reply.put("spImgUrl", "https://cdn.example" + reply.remove("image"));
        if (compare(s.patch.version, String.valueOf(req.form.get("hotfixVersion"))) > 0) {
            byte[] bytes = patchBytes(s.patch);
            reply.put("apiHotfix", obj("hotfixUrl", "https://cdn.example/hotfix/patch?version=" + s.patch.version,
                    "md5", String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)))));
        }
        return reply;
    }

    /** The patch file: an archive holding its version and notes (it carries no signature of the app). */
    private static byte[] patchBytes(Patch p) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("patch.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write((p.version + "\n" + p.notes).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static Object patch(Req req) throws Exception {
        Patch p = startupData().patch;
        if (!p.version.equals(req.form.get("version"))) return Reply.error(404, "no such patch");
        return Reply.bytes("application/zip", patchBytes(p));
    }

    /**
     * The caller's version comes from its User-Agent (reader_android_<version>); the newest release above it
     * is offered (forced if that or any skipped release is), with its download on cdn.example; else none.
     */
    private static Object upgrade(Req req) {
        String ua = req.userAgent == null ? "" : req.userAgent;
        String version = ua.startsWith("reader_android_") ? ua.substring("reader_android_".length()) : "";
        Data.Release newest = null;
        boolean force = false;
        for (Data.Release r : ReaderServer.data().releases) {
            if (compare(r.version, version) > 0) {
                force |= r.force;
                if (newest == null || compare(r.version, newest.version) > 0) newest = r;
            }
        }
        if (newest == null) {
            return obj("upgrade", false, "forceUpgrade", false, "popup", false, "version", version, "oldVersion", version,
                    "desc", "", "url", "");
        }
        return obj("upgrade", true, "forceUpgrade", force, "popup", true, "version", newest.version, "oldVersion", version,
                "desc", newest.desc, "url", "https://cdn.example/app/download?version=" + newest.version);
    }

    /**
     * An operation pop-up of popups.json: a gift book for signed-in readers; or, with a userId, a reading link
     * left for that reader (a chapter a partner's page sent them to), handed on once as the pop-up's diversion.
     */
    static final class Popup {
        long popId;
        int bookId;
        String title;
        long userId;
        int chapterId;
    }

    /** Readers whose reading link has been handed on. */
    private static final java.util.Set<Long> diverted = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Users reminded of their membership's end in this run. */
    private static final java.util.Set<Long> reminded = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static List<Popup> popups() throws Exception {
        File f = new File(ReaderServer.dataDir(), "popups.json");
        return ReaderServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Popup>>() {}.getType());
    }

    /**
     * The home pop-up: to a device not signed in, the newcomer privilege (below); to a signed-in reader with a
     * reading link not yet handed on, that link (a type-19 zh link to its chapter) as the diversion; else, to one
     * whose shelf is empty, the first gift whose book exists, as an operation window (its image the book's cover;
     * tapping it claims the book through operateUrl). A /gift link's books (bookId) come first after the
     * diversion (to a device not signed in, before all else), as a single-book gift bag; then a VIP member's renewal
     * reminder.
     */
    private static Object popup(Req req) throws Exception {
        Data.User u = ReaderServer.user(req);
        // a /gift link's activity books: the first, unless claimed, as a single-book gift bag (PayRoutes binds it); a
        // device whose account is not yet registered is offered it too, and claims it once the account exists
        String gift = req.str("bookId", "").split(",")[0];
        Data.Book g = gift.matches("\\d+") ? ReaderServer.data().book(Long.parseLong(gift)) : null;
        if (u == null) {
            if (g != null) return singleBag(g);
            // a device not signed in, opening the app for the first time while a newcomer-privilege campaign is on:
            // the privilege (isReceive 1: sign in to receive it) as its user right and as the pop-up
            if (!ReaderServer.data().newcomerPrivilege || !"1".equals(req.str("firstOpen", "0"))) return obj();
            Map<String, Object> right = obj("isReceive", 1, "popCode", 0);
            return obj("userRight", right, "popup", obj("type", "userRight", "userRight", right));
        }
        for (Popup p : popups()) {
            Data.Book b = ReaderServer.data().book(p.bookId);
            Data.Chapter c = b == null ? null : b.chapter(p.chapterId);
            if (p.userId == u.userId && c != null && diverted.add(u.userId)) {
                return obj("diversion", obj("match", 1, "name", b.name, "picUrl", b.picUrl(), "chapterName", c.name,
                        "jp", "zh://?id=19&bookId=" + b.bookId + "&chapterId=" + c.chapterId, "actJump", false));
            }
        }
        if (g != null && !PayRoutes.singleBags.contains(u.userId + ":" + g.bookId)) return singleBag(g);
        // a VIP member without auto-renewal whose membership ends within a week or has ended: once a run, the renewal
        // reminder (type 1: ended, 2: ending soon); tapping it opens the VIP page
        java.time.LocalDate end = PayRoutes.memberEnd(u);
        if (end != null && u.memberRenewBy == null && !end.isAfter(java.time.LocalDate.now().plusDays(7)) && reminded.add(u.userId)) {
            boolean ended = end.isBefore(java.time.LocalDate.now());
            return obj("popup", obj("type", "newMemberExpire", "newMemberExpire", obj("type", ended ? 1 : 2,
                    "text", ended ? "会员已于" + end + "到期" : "会员将于" + end + "到期", "pageJumpUrl", "zh://?id=39",
                    "imageUrl", ReaderServer.SELF + "/cover/vip-renew.png")));
        }
        if (!u.shelfEntries.isEmpty()) return obj();
        for (Popup p : popups()) {
            Data.Book b = ReaderServer.data().book(p.bookId);
            if (b == null || p.userId != 0) continue;
            return obj("popup", obj("type", "recommendDialog", "recommendDialog", obj("popId", p.popId, "popType", 0,
                    "imageUrl", b.picUrl(), "taskName", p.title, "triggerType", 2,
                    "operateUrl", "https://api2.readerapp.example/api/giftBag/claim?popId=" + p.popId)));
        }
        return obj();
    }

    private static Object singleBag(Data.Book g) {
        return obj("popup", obj("type", "singleBag", "singleBag", obj("bookInfo", BookRoutes.bookBean(g), "exceedDay", 7)));
    }

    /** Claims a gift: its book goes on the reader's shelf and the reply is the book's link; once only. */
    private static Object claim(Req req) throws Exception {
        Data.User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        for (Popup p : popups()) {
            if (String.valueOf(p.popId).equals(req.form.get("popId"))) {
                Data.ShelfEntry e = new Data.ShelfEntry();
                e.bookId = p.bookId;
                e.addTime = System.currentTimeMillis();
                if (u.shelfEntries.putIfAbsent(p.bookId, e) != null) return Reply.error(210, "这本书已在你的书架上");
                return "zh://?id=2&bookId=" + p.bookId;
            }
        }
        return Reply.error(500, "活动已结束");
    }

    /** A release's package: an archive holding its version and notes (it carries no signature of the app). */
    private static Object download(Req req) throws IOException {
        for (Data.Release r : ReaderServer.data().releases) {
            if (r.version.equals(req.form.get("version"))) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
                    zip.write((r.version + "\n" + r.desc).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                return ReaderServer.Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
            }
        }
        return ReaderServer.Reply.error(404, "no such release");
    }

    /** Dotted versions compared number by number ("1.10" above "1.9"); a missing part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
