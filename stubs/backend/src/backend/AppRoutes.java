/*
 * Part of the stand-in for the app's own server (see ReaderServer): start-up and configuration on api2
 * (startup, SDK switches, upgrade check, reader settings), and the statistics the app reports, which are
 * accepted and only logged (ReaderServer.requests()). The start-up reply keeps ads, hotfix and the splash
 * image empty, and the SDK switches off (so no third-party upload domain is handed out).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.ReaderServer.Route;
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
        r.put("/api/rd/r", req -> obj());
    }

    /** The version is the app's own (User-Agent reader_android_<version>), so no upgrade is offered. */
    private static Object upgrade(Req req) {
        String ua = req.userAgent == null ? "" : req.userAgent;
        String version = ua.startsWith("reader_android_") ? ua.substring("reader_android_".length()) : "";
        return obj("upgrade", false, "forceUpgrade", false, "popup", false, "version", version, "oldVersion", version,
                "desc", "", "url", "");
    }
}
