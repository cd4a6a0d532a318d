/*
 * Part of the stand-in for the app's own server (see ReaderServer): the pages the app shows in its web views, as
 * HTML. The user is the one of the token cookie the web view sets. The auto-purchase lists (app/subscribe/list:
 * ordertype 0 the books bought on as they are read, 1 the books whose updates are bought as they come) and the
 * recharge page (andorid/payview), whose amounts call the app's pay bridge (the pay stand-ins answer unpaid);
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
}
