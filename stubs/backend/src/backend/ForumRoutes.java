/*
 * Part of the stand-in for the app's own server (see ReaderServer): the circle tab's feeds and following a
 * circle on forum.readerapp.example. Which circles a user follows is kept for the run (User.forums).
 * The feed (flag 1 recommended, flag 2 followed) is a list of typed cards whose res is the card's JSON:
 * recommended lists the circles not followed, then the threads of every circle; followed lists the circles
 * followed, then their threads; threads newest first. Pages by mark: the position of the last card sent.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Circle;
import backend.Data.Post;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ForumRoutes {
    private ForumRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/forum/v2/feeds", ForumRoutes::feeds);
        r.put("/api/forum/c", req -> follow(req, true));
        r.put("/api/forum/nc", req -> follow(req, false));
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

    private static Object follow(Req req, boolean on) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        if (c == null) return Reply.error(501, "圈子不存在");
        if (on) u.forums.add(c.forumId);
        else u.forums.remove(c.forumId);
        return on ? "关注成功" : "已取消关注";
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
            Map<String, Object> t = CircleRoutes.threadBean(c, (Post) ct[1]);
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
