/*
 * Part of the stand-in for the app's own server (see ReaderServer): the legacy loopj facade of the app
 * (com.telsavo.reader.net.response.Downloader) on api1.reader.example: token and member checks, SMS codes
 * for binding a phone, the binding itself, SMS sign-in, the purchased chapter ids of books, and the chapter
 * list and price check of the chapter purchase screens (the purchase itself is BookRoutes' api/chapter/buy),
 * and the circle search.
 * A phone may be bound only after api/system/checkCode accepted a code sent to it for this user.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Chapter;
import backend.Data.Circle;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LegacyRoutes {
    /** The phone whose SMS code each user last passed, by user id. */
    private static final Map<Long, String> checkedPhones = new ConcurrentHashMap<>();

    private LegacyRoutes() {
    }

    static void register(Map<String, Route> r) {
        checkedPhones.clear();
        r.put("/api/user/checkToken", req -> obj("isvalid", ReaderServer.user(req) != null));
        r.put("/api/user/checkMember", LegacyRoutes::checkMember);
        r.put("/api/system/sendSmsCode", LegacyRoutes::sendSmsCode);
        r.put("/api/system/checkCode", LegacyRoutes::checkCode);
        r.put("/api/userinfo/bindMobile", LegacyRoutes::bindMobile);
        r.put("/api/user/dynamic/signIn", LegacyRoutes::dynamicSignIn);
        r.put("/api/chapter/getOrderedChapterIds", LegacyRoutes::orderedChapterIds);
        r.put("/api/chapter/chapterList", req -> BookRoutes.withBook(req, b -> {
            List<Object> out = new ArrayList<>();
            for (Chapter c : b.chapters) out.add(BookRoutes.chapterBean(b, c, ReaderServer.user(req)));
            return out;
        }));
        r.put("/api/chapter/check", LegacyRoutes::checkBalance);
        r.put("/api/forumSystem/v2/search", LegacyRoutes::searchCircles);
    }

    /** The circles whose name holds the keyword, with their followers and whether the caller follows them. */
    private static Object searchCircles(Req req) {
        String keyword = req.str("keyword", "");
        User u = ReaderServer.user(req);
        List<Object> out = new ArrayList<>();
        for (Circle c : ReaderServer.data().circles) {
            if (c.name.contains(keyword)) {
                out.add(obj("id", c.forumId, "title", c.name, "bookId", c.bookId, "threadNum", c.threads.size(),
                        "followerNum", ForumRoutes.followers(c.forumId), "followerStatus", u != null && u.forums.contains(c.forumId) ? 1 : 0));
            }
        }
        return out;
    }

    /** The caller's VIP membership (users.json): result 1 while it lasts, expireDate the end of its last day (0: never a member). */
    private static Object checkMember(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        java.time.LocalDate end = PayRoutes.memberEnd(u);
        long expire = end == null ? 0L : end.plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return obj("currentTime", System.currentTimeMillis(), "result", expire > System.currentTimeMillis() ? 1 : 0, "expireDate", expire);
    }

    private static Object sendSmsCode(Req req) {
        String phone = req.str("mobile");
        if (!AccountRoutes.isPhone(phone)) return Reply.error(500, "手机号格式不正确");
        ReaderServer.data().newSmsCode(phone);
        return "验证码已发送";
    }

    private static Object checkCode(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String phone = req.str("mobile");
        String code = phone == null ? null : ReaderServer.data().smsCodes.get(phone);
        if (code == null || !code.equals(req.str("code"))) return Reply.error(500, "验证码错误");
        ReaderServer.data().smsCodes.remove(phone);
        checkedPhones.put(u.userId, phone);
        return "验证成功";
    }

    private static Object bindMobile(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String phone = req.str("mobile");
        if (phone == null || !phone.equals(checkedPhones.get(u.userId))) return Reply.error(500, "请先验证手机号");
        User other = ReaderServer.data().userByMobile(phone);
        if (other != null && other != u) return Reply.error(500, "该手机号已绑定其他账号");
        u.mobile = phone;
        u.guest = false;
        checkedPhones.remove(u.userId);
        return "绑定成功";
    }

    /** Sign-in with the SMS code sent to loginname; a new number gets a new account. */
    private static Object dynamicSignIn(Req req) {
        Data data = ReaderServer.data();
        String phone = req.str("loginname");
        String code = phone == null ? null : data.smsCodes.get(phone);
        if (code == null || !code.equals(req.str("vcode"))) return Reply.error(500, "验证码错误");
        data.smsCodes.remove(phone);
        User u = data.register(phone);
        return AccountRoutes.account(u, data.issueToken(u));
    }

    /** For each book of bookIds, the ids of the paid chapters this user bought, comma-joined. */
    private static Object orderedChapterIds(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        List<Object> list = new ArrayList<>();
        String ids = req.str("bookIds", "");
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Book b = ReaderServer.data().book(Long.parseLong(id.trim()));
            if (b == null) continue;
            StringBuilder bought = new StringBuilder();
            for (Chapter c : b.chapters) {
                if (c.vip && u.bought.contains(c.chapterId)) {
                    if (bought.length() > 0) bought.append(',');
                    bought.append(c.chapterId);
                }
            }
            list.add(obj("bookId", b.bookId, "chapterIds", bought.toString()));
        }
        return list;
    }

    /** What buying the chosen chapters (the unbought paid ones) costs, whether the balance covers it, and the book's auto-order flag. */
    private static Object checkBalance(Req req) throws Exception {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        return BookRoutes.withBook(req, b -> {
            long total = 0;
            for (Chapter c : BookRoutes.chosen(b, req)) if (c.vip && !u.bought.contains(c.chapterId)) total += c.price;
            return obj("afford", total <= u.balance ? 1 : 0, "autoOrder", u.autoOrderBooks.contains(b.bookId),
                    "balance", u.balance, "totalprice", total, "currentTime", System.currentTimeMillis());
        });
    }
}
