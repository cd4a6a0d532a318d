/*
 * Part of the stand-in for the app's own server (see ReaderServer): the pages the app shows in its web views, as
 * HTML. The user is the one of the token cookie the web view sets. The auto-purchase lists (app/subscribe/list:
 * ordertype 0 the books bought on as they are read, 1 the books whose updates are bought as they come) and the
 * recharge page (andorid/payview), whose amounts call the app's pay bridge (the pay stand-ins answer unpaid), a sent
 * red packet's pay page (its two ways call the bridge's packet pay), a packet's page (app/redPacket/detail), the
 * month-ticket market's page (app/monthTicket/market: the open rewards, each opening its book's cover to sell on) and
 * the reader's chapter report form (app/chapterReport/page), whose submit keeps the report in Data.reports;
 * a path with no page answers HTTP 404 with a page naming it.
 */
package backend;

import backend.Data.Book;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

final class Pages {
    private Pages() {
    }

    static void register(Map<String, Route> r) {
        r.put("/app/subscribe/list", Pages::subscriptions);
        r.put("/andorid/payview", Pages::recharge);
        r.put("/redpacket/andorid/payview", Pages::redPacketPay);
        r.put("/app/redPacket/detail", Pages::redPacketDetail);
        r.put("/app/monthTicket/market", Pages::market);
        r.put("/app/chapterReport/page", Pages::chapterReport);
        r.put("/app/chapterReport/submit", Pages::submitChapterReport);
    }

    static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
        return Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound(String path) {
        Reply r = page("404", "<h1>404</h1><p>没有这个页面：" + escape(path) + "</p>");
        r.http = 404;
        return r;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The web view's user: the token cookie, else the request's own token. */
    private static User user(Req req) {
        String cookie = req.exchange.getRequestHeaders().getFirst("Cookie");
        String token = req.token;
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) if (part.startsWith("token=")) token = part.substring(6);
        }
        return token == null ? null : ReaderServer.data().userByToken(token);
    }

    private static Object subscriptions(Req req) {
        User u = user(req);
        boolean updates = "1".equals(req.str("ordertype", "0"));
        String title = updates ? "更新自动购买" : "自动购买下一章";
        if (u == null) return page(title, "<p>请先登录</p>");
        Set<Integer> books = updates ? u.autoBuyBooks : u.autoOrderBooks;
        StringBuilder list = new StringBuilder("<ul>");
        for (int id : books) {
            Book b = ReaderServer.data().book(id);
            if (b != null) list.append("<li>《").append(escape(b.name)).append("》 ").append(escape(b.authorName)).append("</li>");
        }
        list.append("</ul>");
        return page(title, books.isEmpty() ? "<p>暂无" + title + "的作品</p>" : list.toString());
    }

    private static Object recharge(Req req) {
        User u = user(req);
        if (u == null) return page("充值", "<p>请先登录</p>");
        StringBuilder body = new StringBuilder("<h1>充值</h1><p>余额：" + u.balance + "书币</p><ul>");
        for (int yuan : new int[]{6, 30, 50, 98, 198}) {
            body.append("<li>").append(yuan).append("元 = ").append(yuan * 100).append("书币");
            for (int type = 1; type <= 2; type++) {
                String call = "{\"apiName\":\"native_call\",\"handlerId\":\"pay\",\"params\":{\"appFunc\":\"pay_function\","
                        + "\"data\":{\"payType\":" + type + ",\"payValue\":" + yuan + "}}}";
                body.append(" <button onclick='telsavo.getJsCall(").append(escape(ReaderServer.GSON.toJson(call)))
                        .append(")'>").append(type == 1 ? "微信支付" : "支付宝").append("</button>");
            }
            body.append("</li>");
        }
        return page("充值", body.append("</ul>").toString());
    }

    /** The pay page of the user's own unpaid red packet: its money and the two ways to pay it, through the app's bridge. */
    private static Object redPacketPay(Req req) {
        User u = user(req);
        PayRoutes.RedPacket p = PayRoutes.packet(req.integer("redPacketId", -1));
        if (u == null) return page("红包充值", "<p>请先登录</p>");
        if (p == null || p.userId != u.userId || p.paid) return page("红包充值", "<p>红包不存在或已支付</p>");
        Book b = ReaderServer.data().book(p.bookId);
        StringBuilder body = new StringBuilder("<h1>红包充值</h1><p>《" + escape(b == null ? "" : b.name) + "》" + p.itemNum
                + "个红包，共" + p.money + "书币（" + p.money / 100.0 + "元）</p>");
        for (int type = 1; type <= 2; type++) {
            String call = "{\"apiName\":\"native_call\",\"handlerId\":\"pay\",\"params\":{\"appFunc\":\"pay_lucky_function\","
                    + "\"data\":{\"payType\":" + type + ",\"luckyId\":" + p.id + "}}}";
            body.append(" <button onclick='telsavo.getJsCall(").append(escape(ReaderServer.GSON.toJson(call)))
                    .append(")'>").append(type == 1 ? "微信支付" : "支付宝").append("</button>");
        }
        return page("红包充值", body.toString());
    }

    /** A paid red packet's page: its book, sender and words, how much of it is grabbed, the caller's share and who got what. */
    private static Object redPacketDetail(Req req) {
        PayRoutes.RedPacket p = PayRoutes.packet(req.integer("id", -1));
        if (p == null || !p.paid) return page("红包详情", "<p>红包不存在</p>");
        User u = user(req), sender = ReaderServer.data().users.get(p.userId);
        Book b = ReaderServer.data().book(p.bookId);
        int grabbed = 0;
        StringBuilder list = new StringBuilder("<ul>");
        for (Map.Entry<Long, Integer> g : p.grabs.entrySet()) {
            User who = ReaderServer.data().users.get(g.getKey());
            grabbed += g.getValue();
            list.append("<li>").append(escape(who == null ? "书友" : who.nickName)).append(" ").append(g.getValue()).append("书币</li>");
        }
        Integer mine = u == null ? null : p.grabs.get(u.userId);
        String state = p.grabs.size() >= p.itemNum ? "，已抢完" : p.expired() ? "，已过期" : "";
        return page("红包详情", "<h1>《" + escape(b == null ? "" : b.name) + "》的红包</h1><p>"
                + escape(sender == null ? "" : sender.nickName) + "：" + escape(p.message) + "</p>"
                + (mine == null ? "" : "<p>你抢到了" + mine + "书币</p>")
                + "<p>已领取" + p.grabs.size() + "/" + p.itemNum + "个，共" + grabbed + "/" + p.money + "书币" + state + "</p>"
                + list.append("</ul>"));
    }

    /** The month-ticket market: the open rewards of others, each leading to its book's cover, where the vote's 集市 sells. */
    private static Object market(Req req) {
        User u = user(req);
        if (u == null) return page("月票集市", "<p>请先登录</p>");
        StringBuilder body = new StringBuilder("<h1>月票集市</h1><p>我的月票：" + u.monthTicket + "张</p><ul>");
        for (PayRoutes.MarketReward m : PayRoutes.market(u)) {
            Book b = ReaderServer.data().book(m.bookId);
            User who = ReaderServer.data().users.get(m.userId);
            String call = "{\"apiName\":\"native_call\",\"handlerId\":\"cover\",\"params\":{\"appFunc\":\"jump_book_cover\","
                    + "\"data\":{\"bookId\":" + m.bookId + "}}}";
            body.append("<li>《").append(escape(b.name)).append("》 ").append(escape(who == null ? "" : who.nickName)).append("悬赏，每张")
                    .append(m.rewardPerTicket).append("书币，剩余").append(m.amount).append("书币 <button onclick='telsavo.getJsCall(")
                    .append(escape(ReaderServer.GSON.toJson(call))).append(")'>去卖出</button></li>");
        }
        return page("月票集市", body.append(PayRoutes.market(u).isEmpty() ? "<li>暂无悬赏</li></ul>" : "</ul>").toString());
    }

    /** What a reader can report about a chapter. */
    private static final String[] REPORT_REASONS = {"错别字", "内容缺失或重复", "章节顺序错乱", "违规内容", "其他"};

    /** The chapter named by bookId and chapterId, or null. */
    private static Data.Chapter reportedChapter(Req req) {
        Book b = ReaderServer.data().book((int) req.num("bookId", -1));
        return b == null ? null : b.chapter((int) req.num("chapterId", -1));
    }

    /** The report form of a chapter: a reason, a note, and a submit to app/chapterReport/submit. */
    private static Object chapterReport(Req req) {
        Data.Chapter c = reportedChapter(req);
        if (c == null) return page("章节举报", "<p>章节不存在</p>");
        Book b = ReaderServer.data().book((int) req.num("bookId", -1));
        StringBuilder body = new StringBuilder("<h1>章节举报</h1><p>《" + escape(b.name) + "》 " + escape(c.name) + "</p>"
                + "<form method=\"post\" action=\"/app/chapterReport/submit\">"
                + "<input type=\"hidden\" name=\"bookId\" value=\"" + b.bookId + "\">"
                + "<input type=\"hidden\" name=\"chapterId\" value=\"" + c.chapterId + "\"><p>举报原因</p>");
        for (String reason : REPORT_REASONS) {
            body.append("<label><input type=\"radio\" name=\"reason\" value=\"").append(reason).append("\"> ")
                    .append(reason).append("</label><br>");
        }
        body.append("<p>补充说明</p><textarea name=\"content\" rows=\"4\"></textarea><p><button type=\"submit\">提交</button></p></form>");
        return page("章节举报", body.toString());
    }

    /** Keeps the caller's report of a chapter (a listed reason is needed) and answers a page saying so. */
    private static Object submitChapterReport(Req req) {
        User u = user(req);
        if (u == null) return page("章节举报", "<p>请先登录</p>");
        Data.Chapter c = reportedChapter(req);
        if (c == null) return page("章节举报", "<p>章节不存在</p>");
        String reason = req.str("reason", "");
        if (!java.util.Arrays.asList(REPORT_REASONS).contains(reason)) return page("章节举报", "<p>请选择举报原因</p>");
        ReaderServer.data().reports.add(ReaderServer.obj("userId", u.userId, "bookId", req.num("bookId", -1),
                "chapterId", c.chapterId, "reason", reason, "content", req.str("content", "")));
        return page("章节举报", "<p>举报已提交，我们会尽快处理</p>");
    }
}
