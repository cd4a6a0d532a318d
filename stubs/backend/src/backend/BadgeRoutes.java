/*
 * Part of the stand-in for the app's own server (see ReaderServer): badges on api2.readerapp.example.
 * The badges and their levels come from data/badges.json; a user holds a level when what it measures (books on the
 * shelf, books read, circles followed, posts and replies in the circles) reaches its need, counted from the run's
 * data when asked. uId names whose badges are shown (0: the caller's). After an action (badge/show, e.g. a follow) the
 * caller is told once of each level reached and not yet told of.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Circle;
import backend.Data.Post;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BadgeRoutes {
    static final class Badge {
        int badgeType;
        String measure;
        List<Level> levels = new ArrayList<>();
    }

    static final class Level {
        String title;
        String cont;
        int need;
    }

    private static List<Badge> badges = new ArrayList<>();

    private BadgeRoutes() {
    }

    static void register(Map<String, Route> r) {
        try {
            String text = new String(Files.readAllBytes(new File(ReaderServer.dataDir(), "badges.json").toPath()), StandardCharsets.UTF_8);
            badges = ReaderServer.GSON.fromJson(text, new TypeToken<List<Badge>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("badges.json", e);
        }
        r.put("/api/badge/all", BadgeRoutes::all);
        r.put("/api/badge/detail", BadgeRoutes::detail);
        r.put("/api/badge/show", BadgeRoutes::show);
    }

    /** Per user: how many levels of each badge type the user has been told of. */
    private static final Map<Long, Map<Integer, Integer>> told = new java.util.concurrent.ConcurrentHashMap<>();

    private static User owner(Req req) {
        long id = req.num("uId", 0);
        return id > 0 ? ReaderServer.data().users.get(id) : ReaderServer.user(req);
    }

    private static int posts(List<Post> posts, long userId) {
        int n = 0;
        for (Post p : posts) n += (p.userId == userId ? 1 : 0) + posts(p.replies, userId);
        return n;
    }

    private static int measure(User u, String what) {
        switch (what) {
            case "shelf":
                return u.shelfEntries.size();
            case "read":
                return u.readRecords.size();
            case "forums":
                return u.forums.size();
            default:
                int n = 0;
                for (Circle c : ReaderServer.data().circles) n += posts(c.threads, u.userId);
                return n;
        }
    }

    /** How many levels of b the user holds. */
    private static int held(User u, Badge b) {
        int m = measure(u, b.measure);
        int n = 0;
        for (Level l : b.levels) if (m >= l.need) n++;
        return n;
    }

    private static String image(Badge b, int level) {
        return ReaderServer.SELF + "/cover/badge" + b.badgeType + "_" + level + ".png";
    }

    private static Object all(Req req) {
        User u = owner(req);
        if (u == null) return req.num("uId", 0) > 0 ? Reply.error(500, "用户不存在") : ReaderServer.LOGIN_AGAIN;
        List<Object> list = new ArrayList<>();
        int count = 0;
        for (Badge b : badges) {
            int held = held(u, b);
            if (held > 0) count++;
            Level shown = b.levels.get(Math.max(0, held - 1));
            list.add(obj("badgeType", b.badgeType, "badgeName", shown.title, "imgUrl", image(b, Math.max(1, held)), "status", held > 0 ? 1 : 0));
        }
        return obj("nickName", u.nickName, "imgUrl", u.avatar(), "autograph", u.autograph == null ? "" : u.autograph,
                "badgeCnt", count, "badgeList", list);
    }

    private static Object detail(Req req) {
        User u = owner(req);
        if (u == null) return req.num("uId", 0) > 0 ? Reply.error(500, "用户不存在") : ReaderServer.LOGIN_AGAIN;
        for (Badge b : badges) {
            if (b.badgeType != req.integer("badgeType", -1)) continue;
            int held = held(u, b);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < b.levels.size(); i++) {
                Level l = b.levels.get(i);
                list.add(obj("title", l.title, "cont", l.cont, "imgUrl", image(b, i + 1), "nickName", u.nickName,
                        "status", i < held ? 1 : 0, "getMils", 0));
            }
            return obj("badgeMaxLevel", held, "badgeList", list);
        }
        return Reply.error(500, "徽章不存在");
    }

    /** BadgeAlertBean: the levels the caller has reached since last told (each once), for the unlock pop-up. */
    private static Object show(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Map<Integer, Integer> mine = told.computeIfAbsent(u.userId, k -> new java.util.concurrent.ConcurrentHashMap<>());
        List<Object> list = new ArrayList<>();
        for (Badge b : badges) {
            int held = held(u, b);
            for (int i = mine.getOrDefault(b.badgeType, 0); i < held; i++) {
                Level l = b.levels.get(i);
                list.add(obj("badgeType", b.badgeType, "imgUrl", image(b, i + 1), "title", l.title, "cont", l.cont));
            }
            mine.put(b.badgeType, Math.max(held, mine.getOrDefault(b.badgeType, 0)));
        }
        return obj("badgeList", list);
    }
}
