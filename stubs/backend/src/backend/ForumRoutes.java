/*
 * Part of the stand-in for the app's own server (see ReaderServer): the circle tab's feeds and following a
 * circle on forum.readerapp.example. Which circles a user follows is kept for the run (User.forums).
 * The feed (flag 1 recommended, flag 2 followed) is a list of typed cards whose res is the card's JSON:
 * recommended lists the circles not followed, then the threads of every circle; followed lists the circles
 * followed, then their threads; threads newest first. Pages by mark: the position of the last card sent.
 * A circle's page (v1/detail) carries the caller's follow and check-in state; checking in (followers only, once a
 * day) answers the caller's place among today's check-ins. No one is on the white list of recommenders.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Circle;
import backend.Data.Post;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ForumRoutes {
    /** Today's check-ins by circle: the users in the order they checked in. */
    private static final Map<String, LinkedHashSet<Long>> checkIns = new ConcurrentHashMap<>();

    /** Whom each user follows (user ids), for the run. */
    static final Map<Long, Set<Long>> following = new ConcurrentHashMap<>();

    private ForumRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/forum/v2/feeds", ForumRoutes::feeds);
        r.put("/api/forum/c", req -> follow(req, true));
        // nc serves both ways: the app sends it to quit a followed circle and to follow from the circle lists.
        r.put("/api/forum/nc", req -> follow(req, !followsIt(req)));
        r.put("/api/forum/v1/detail", ForumRoutes::detail);
        r.put("/api/forum/checkIn", ForumRoutes::checkIn);
        r.put("/api/forumSystem/whitelist", req -> obj("addRecThread", false));
        r.put("/api/forum/discover", ForumRoutes::discover);
        r.put("/api/forum/followList", ForumRoutes::followList);
        r.put("/api/user/social/f", ForumRoutes::followUser);
        following.clear();
        checkIns.clear();
    }

    /** The users u follows. */
    static Set<Long> following(User u) {
        return following.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
    }

    private static Circle circle(long forumId) {
        for (Circle c : ReaderServer.data().circles) if (c.forumId == forumId) return c;
        return null;
    }

    static int followers(long forumId) {
        int n = 0;
        for (User u : ReaderServer.data().users.values()) if (u.forums.contains(forumId)) n++;
        return n;
    }

    private static boolean followsIt(Req req) {
        User u = ReaderServer.user(req);
        return u != null && u.forums.contains(req.num("forumId", -1));
    }

    private static Object follow(Req req, boolean on) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        if (c == null) return Reply.error(501, "圈子不存在");
        if (on) u.forums.add(c.forumId);
        else u.forums.remove(c.forumId);
        return on ? "关注成功" : "已取消关注";
    }

    private static LinkedHashSet<Long> today(long forumId) {
        return checkIns.computeIfAbsent(LocalDate.now() + "/" + forumId, k -> new LinkedHashSet<>());
    }

    /** The circle (forumId, else the circle of bookId) as CircleBean; checkInStatus -1 not followed, 0 not checked in, else today's count. */
    private static Object detail(Req req) {
        User u = ReaderServer.user(req);
        Circle c = circle(req.num("forumId", -1));
        if (c == null) for (Circle x : ReaderServer.data().circles) if (x.bookId == req.num("bookId", -1)) c = x;
        if (c == null) return Reply.error(501, "圈子不存在");
        boolean follows = u != null && u.forums.contains(c.forumId);
        LinkedHashSet<Long> signed = today(c.forumId);
        List<String> images = new ArrayList<>();
        for (long id : signed) {
            User s = ReaderServer.data().users.get(id);
            if (s != null) images.add(s.avatar());
        }
        Map<String, Object> m = CircleRoutes.circleBean(c, u);
        m.put("forumId", c.forumId);
        m.put("forumName", c.name);
        m.put("followerNum", followers(c.forumId));
        m.put("followerStatus", follows ? 1 : 0);
        m.put("checkInStatus", !follows ? -1 : u != null && signed.contains(u.userId) ? signed.size() : 0);
        m.put("latestCheckInUserImages", images);
        m.put("hasHotTab", 1);
        return m;
    }

    private static Object checkIn(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        if (c == null) return Reply.error(501, "圈子不存在");
        if (!u.forums.contains(c.forumId)) return Reply.error(500, "关注圈子后才能签到");
        LinkedHashSet<Long> signed = today(c.forumId);
        synchronized (signed) {
            if (signed.contains(u.userId)) return Reply.error(500, "今天已经签到过了");
            signed.add(u.userId);
            return String.valueOf(signed.size());
        }
    }

    /** Follows (t 1) or unfollows (t 2) the user u. */
    private static Object followUser(Req req) {
        User me = ReaderServer.user(req);
        if (me == null) return ReaderServer.LOGIN_AGAIN;
        User u = ReaderServer.data().users.get(req.num("u", -1));
        if (u == null) return Reply.error(500, "用户不存在");
        if (u == me) return Reply.error(500, "不能关注自己");
        Set<Long> mine = following(me);
        if (req.integer("t", 1) == 2) {
            mine.remove(u.userId);
            return "已取消关注";
        }
        mine.add(u.userId);
        return "关注成功";
    }

    /** A circle in the find-circles lists, with the caller's follow state; userFavId is the followed list's cursor. */
    private static Map<String, Object> listed(Circle c, User u) {
        Map<String, Object> m = CircleRoutes.circleBean(c, u);
        m.put("followerNum", followers(c.forumId));
        m.put("followerStatus", u != null && u.forums.contains(c.forumId) ? 1 : 0);
        m.put("userFavId", c.forumId);
        return m;
    }

    /** All circles, most followed first (then most threads), 10 a page by pageNum. */
    private static Object discover(Req req) {
        User u = ReaderServer.user(req);
        List<Circle> all = new ArrayList<>(ReaderServer.data().circles);
        all.sort(Comparator.comparingInt((Circle c) -> -followers(c.forumId)).thenComparingInt(c -> -c.threads.size()));
        int page = Math.max(1, req.integer("pageNum", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) out.add(listed(all.get(i), u));
        return obj("forumList", out, "pageCount", (all.size() + 9) / 10);
    }

    /** The circles user u (or the caller) follows, by forum id, 10 after the cursor lastId. */
    private static Object followList(Req req) {
        User caller = ReaderServer.user(req);
        User u = req.num("u", 0) > 0 ? ReaderServer.data().users.get(req.num("u", 0)) : caller;
        if (u == null) return caller == null ? ReaderServer.LOGIN_AGAIN : Reply.error(500, "用户不存在");
        List<Object> out = new ArrayList<>();
        for (Circle c : ReaderServer.data().circles) {
            if (u.forums.contains(c.forumId) && c.forumId > req.num("lastId", 0) && out.size() < 10) out.add(listed(c, caller));
        }
        return out;
    }

    private static Map<String, Object> card(String type, Object res, boolean hasMore) {
        return obj("type", type, "res", ReaderServer.GSON.toJson(res), "hasMore", hasMore);
    }

    private static Object feeds(Req req) {
        User u = ReaderServer.user(req);
        boolean followed = req.integer("flag", 1) == 2;
        if (followed && u == null) return ReaderServer.LOGIN_AGAIN;
        List<Circle> circles = new ArrayList<>();
        for (Circle c : ReaderServer.data().circles) {
            if (followed == (u != null && u.forums.contains(c.forumId))) circles.add(c);
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Object> forums = new ArrayList<>();
        for (Circle c : circles) {
            Book b = ReaderServer.data().book(c.bookId);
            String img = b == null ? null : b.picUrl();
            forums.add(followed ? obj("id", c.forumId, "title", c.name, "imgUrl", img)
                    : obj("id", c.forumId, "title", c.name, "imgUrl", img, "threadNum", c.threads.size(),
                    "followerNum", followers(c.forumId), "followerStatus", 0));
        }
        if (!forums.isEmpty()) cards.add(card(followed ? "style_followForum_5000" : "style_recForum_3000", forums, false));
        List<Object[]> threads = new ArrayList<>();
        for (Circle c : followed ? circles : ReaderServer.data().circles) for (Post t : c.threads) threads.add(new Object[]{c, t});
        threads.sort(Comparator.comparingLong((Object[] ct) -> -((Post) ct[1]).createTime));
        for (Object[] ct : threads) {
            Circle c = (Circle) ct[0];
            Map<String, Object> t = CircleRoutes.threadBean(c, (Post) ct[1], u);
            t.put("forumsName", c.name);
            t.put("currentFollowForumStatus", u != null && u.forums.contains(c.forumId) ? 1 : 0);
            cards.add(card("style_thread_2000", t, false));
        }
        int from = Math.max(0, (int) req.num("mark", 0));
        int to = Math.min(cards.size(), from + req.integer("pageSize", 20));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            cards.get(i).put("mark", String.valueOf(i + 1));
            cards.get(i).put("score", (long) (cards.size() - i));
            page.add(cards.get(i));
        }
        return obj("status", 0, "data", page);
    }
}
