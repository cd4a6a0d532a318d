/*
 * Part of the stand-in for the app's own server (see ReaderServer): the roles of a book on
 * bookapi.readerapp.example (role list, role card, its tags and relations) and likes on them.
 * Roles come from data/roles.json; roles, tags (marks), relations and pictures have ids of one id space, so a
 * like (mainId) names one of them whatever its mainType. Likes are kept per user for the run.
 */
package backend;

import static backend.ReaderServer.obj;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RoleRoutes {
    static final class Role {
        long id;
        int bookId;
        String name;
        String role;
        String shortDesc;
        String desc;
        String summary;
        long upvoteNum;
        List<Item> images = new ArrayList<>();
        List<Item> marks = new ArrayList<>();
        List<Item> relations = new ArrayList<>();
    }

    /** A tag, a picture or a relation (with: the other role). */
    static final class Item {
        long id;
        String name;
        long with;
        String relation;
        long upvoteNum;
    }

    static List<Role> roles = new ArrayList<>();
    /** Who liked what: mainId -> user ids. */
    private static final Map<Long, Set<Long>> likes = new ConcurrentHashMap<>();

    private RoleRoutes() {
    }

    static void register(Map<String, Route> r) {
        try {
            String text = new String(Files.readAllBytes(new File(ReaderServer.dataDir(), "roles.json").toPath()), StandardCharsets.UTF_8);
            roles = ReaderServer.GSON.fromJson(text, new TypeToken<List<Role>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("roles.json", e);
        }
        likes.clear();
        r.put("/api/bookrole/list", RoleRoutes::list);
        r.put("/api/bookrole/exist", req -> !of(req.num("bookId", -1)).isEmpty());
        r.put("/api/bookrole/detail", RoleRoutes::detail);
        r.put("/api/bookrole/marklist", req -> items(req, "roleMarkList", false));
        r.put("/api/bookrole/relationlist", req -> items(req, "roleRelationList", true));
        r.put("/api/bookrole/like", RoleRoutes::like);
    }

    private static List<Role> of(long bookId) {
        List<Role> out = new ArrayList<>();
        for (Role x : roles) if (x.bookId == bookId) out.add(x);
        return out;
    }

    private static Role role(Req req) {
        for (Role x : of(req.num("bookId", -1))) if (x.id == req.num("roleId", -1)) return x;
        return null;
    }

    private static Set<Long> likers(long id) {
        return likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** The like count and whether the caller likes it, into m. */
    private static Map<String, Object> liked(Map<String, Object> m, long id, long base, User u) {
        m.put("upvoteNum", base + likers(id).size());
        m.put("isLike", u != null && likers(id).contains(u.userId));
        return m;
    }

    private static <T> List<T> page(List<T> all, Req req, Map<String, Object> out) {
        int size = Math.max(1, req.integer("pageSize", 10));
        int page = Math.max(1, req.integer("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        out.put("pageNum", page);
        out.put("hasNext", all.size() > page * size);
        return all.subList(from, Math.min(all.size(), page * size));
    }

    private static String name(long roleId) {
        for (Role x : roles) if (x.id == roleId) return x.name;
        return "";
    }

    private static Map<String, Object> mark(Item m, User u) {
        return liked(obj("id", m.id, "name", m.name), m.id, m.upvoteNum, u);
    }

    private static Map<String, Object> relation(Role r, Item rel, User u) {
        List<Object> both = new ArrayList<>();
        both.add(obj("roleId", r.id, "name", r.name));
        both.add(obj("roleId", rel.with, "name", name(rel.with)));
        return liked(obj("id", rel.id, "character", both, "relation", rel.relation), rel.id, rel.upvoteNum, u);
    }

    private static Object list(Req req) {
        User u = ReaderServer.user(req);
        Map<String, Object> out = obj();
        List<Object> beans = new ArrayList<>();
        for (Role x : page(of(req.num("bookId", -1)), req, out)) beans.add(bean(x, u));
        out.put("bookRoleResp", beans);
        return out;
    }

    /** BookRoleBeans of all the book's roles (the cover's role row). */
    static List<Object> beans(long bookId, User u) {
        List<Object> beans = new ArrayList<>();
        for (Role x : of(bookId)) beans.add(bean(x, u));
        return beans;
    }

    private static Map<String, Object> bean(Role x, User u) {
        List<String> marks = new ArrayList<>();
        for (Item m : x.marks) marks.add(m.name);
        return liked(obj("id", x.id, "name", x.name, "role", x.role, "headImg", image(x.id), "desc", x.desc,
                "shortDesc", x.shortDesc, "mark", String.join(" ", marks), "type", 1), x.id, x.upvoteNum, u);
    }

    private static String image(long id) {
        return ReaderServer.SELF + "/cover/role" + id + ".png";
    }

    private static Object detail(Req req) {
        User u = ReaderServer.user(req);
        Role x = role(req);
        if (x == null) return Reply.error(500, "角色不存在");
        List<String> markNames = new ArrayList<>();
        List<Object> marks = new ArrayList<>();
        for (Item m : x.marks) {
            markNames.add(m.name);
            marks.add(mark(m, u));
        }
        List<Object> images = new ArrayList<>();
        for (Item p : x.images) images.add(liked(obj("id", p.id, "imgUrl", image(p.id)), p.id, p.upvoteNum, u));
        List<Object> relations = new ArrayList<>();
        for (Item rel : x.relations) relations.add(relation(x, rel, u));
        Map<String, Object> like = liked(obj(), x.id, x.upvoteNum, u);
        return obj("isLike", like.get("isLike"), "totalLike", like.get("upvoteNum"),
                "roleBaseMsg", obj("name", x.name, "role", x.role, "desc", x.desc, "mark", markNames, "roleImgList", images),
                "roleRelation", relations, "roleMark", marks, "roleSummary", x.summary);
    }

    private static Object items(Req req, String key, boolean relations) {
        User u = ReaderServer.user(req);
        Role x = role(req);
        if (x == null) return Reply.error(500, "角色不存在");
        Map<String, Object> out = obj();
        List<Object> beans = new ArrayList<>();
        for (Item i : page(relations ? x.relations : x.marks, req, out)) beans.add(relations ? relation(x, i, u) : mark(i, u));
        out.put(key, beans);
        return out;
    }

    /** isLike 1 likes mainId (a role, tag, picture or relation of the book), -1 takes the like back. */
    private static Object like(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        long id = req.num("mainId", -1);
        boolean known = false;
        for (Role x : of(req.num("bookId", -1))) {
            known |= x.id == id;
            for (List<Item> l : List.of(x.images, x.marks, x.relations)) for (Item i : l) known |= i.id == id;
        }
        if (!known) return Reply.error(500, "点赞的内容不存在");
        boolean on = req.integer("isLike", 1) == 1;
        if (on ? !likers(id).add(u.userId) : !likers(id).remove(u.userId)) {
            return Reply.error(500, on ? "已经点过赞了" : "还没有点赞");
        }
        return on ? "点赞成功" : "已取消点赞";
    }
}
