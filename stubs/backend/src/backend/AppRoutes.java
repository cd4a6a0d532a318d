/*
 * Part of the stand-in for the app's own server (see ReaderServer): start-up and configuration on api2
 * (startup, SDK switches, upgrade check against releases.json and the release download, the home operation
 * pop-up of popups.json and its gift claim, reader settings), and the statistics the app reports, which are
 * accepted and only logged (ReaderServer.requests()). The start-up reply keeps ads, hotfix and the splash
 * image empty, and the SDK switches off (so no third-party upload domain is handed out).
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
        r.put("/api/push/startup", req -> obj("spImgUrl", "", "spLinkUrl", "", "spBookId", 0, "spAction", 0,
                "redPacketPollingTime", 0, "globalBlack", 0, "forumSearchKeywords", "",
                "switchControl", obj("hasnd", 0, "chapterIssueTimeLimit", 0L, "exposureTime", 1000L,
                        "teenagerRemindSwitch", 0, "closeLastPage", 0, "threadContentMaxLength", 2000,
                        "threadContentReplyMaxLength", 500, "passwdSwitch", 0)));
        r.put("/api/7cat/conf", req -> obj("atQMSdkOpen", 0, "adShuMengSdkOpen", 0, "adXtySdkOpen", 0, "atQMDomainURL", ""));
        r.put("/api/push/upgrade", AppRoutes::upgrade);
        r.put("/app/download", AppRoutes::download);
        r.put("/api/giftBag/popup", AppRoutes::popup);
        r.put("/api/giftBag/claim", AppRoutes::claim);
        r.put("/api/watermark/state", req -> new long[0]);
        r.put("/api/reader/setting/info", req -> obj("isDoubleMonthTicket", 0, "monthTicketTopMsg", ""));
        r.put("/api/copyAndLabel", req -> obj("label", "", "button", "", "firstPay", 0, "instructions", "",
                "fastLoginFlag", 0, "loginMethod", 0));
        // statistics: accepted and logged only
        for (String p : new String[]{"/api/ld/r", "/api/rr/uploadRecord", "/api/userRecord/uploadFootPrint",
                "/api/userRecord/delFootPrint", "/app/readTail/feedExposure", "/app/bookshelf/guide/exposure",
                "/api/7cat/hw/distribute", "/api/system/notifyStatistics"}) {
            r.put(p, req -> "");
        }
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

    /** An operation pop-up of popups.json: a gift book for signed-in readers. */
    static final class Popup {
        long popId;
        int bookId;
        String title;
    }

    private static List<Popup> popups() throws Exception {
        File f = new File(ReaderServer.dataDir(), "popups.json");
        return ReaderServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Popup>>() {}.getType());
    }

    /**
     * The home pop-up: to a signed-in reader whose shelf is empty, the first gift whose book exists, as an
     * operation window (its image the book's cover; tapping it claims the book through operateUrl).
     */
    private static Object popup(Req req) throws Exception {
        Data.User u = ReaderServer.user(req);
        if (u == null || !u.shelfEntries.isEmpty()) return obj();
        for (Popup p : popups()) {
            Data.Book b = ReaderServer.data().book(p.bookId);
            if (b == null) continue;
            return obj("popup", obj("type", "recommendDialog", "recommendDialog", obj("popId", p.popId, "popType", 0,
                    "imageUrl", b.picUrl(), "taskName", p.title, "triggerType", 2,
                    "operateUrl", "https://api2.readerapp.example/api/giftBag/claim?popId=" + p.popId)));
        }
        return obj();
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
