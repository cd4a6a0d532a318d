/*
 * Part of the stand-in for the app's own server (see ReaderServer): a book's encyclopedia and milestones on
 * api2.readerapp.example, made from the book's data. Encyclopedia cards: the introduction (type 5, text), the
 * tags (type 1, a JSON list of texts) and the roles of data/roles.json (type 7, JSON list). Milestones: the book's
 * serial, its first and latest chapters and every tenth, newest first; mainType carries the page (only page 1 has items).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class BaikeRoutes {
    private BaikeRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/author/bookbaike", BaikeRoutes::baike);
        r.put("/api/author/milestonenew", BaikeRoutes::milestones);
    }

    private static Object baike(Req req) {
        Book b = ReaderServer.data().book(req.num("bookId", -1));
        if (b == null) return Reply.error(500, "作品不存在");
        List<Object> cards = new ArrayList<>();
        cards.add(obj("title", "作品简介", "type", 5, "contents", b.description));
        if (!b.tags.isEmpty()) cards.add(obj("title", "作品标签", "type", 1, "contents", ReaderServer.GSON.toJson(b.tags)));
        List<Object> roles = new ArrayList<>();
        for (RoleRoutes.Role x : RoleRoutes.roles) {
            if (x.bookId != b.bookId) continue;
            List<String> tags = new ArrayList<>();
            for (RoleRoutes.Item m : x.marks) tags.add(m.name);
            roles.add(obj("role", x.role, "name", x.name, "tag", tags, "img", ReaderServer.SELF + "/cover/role" + x.id + ".png"));
        }
        if (!roles.isEmpty()) cards.add(obj("title", "作品角色", "type", 7, "contents", ReaderServer.GSON.toJson(roles)));
        return cards;
    }

    private static Object milestones(Req req) {
        Book b = ReaderServer.data().book(req.num("mainId", -1));
        if (b == null) return Reply.error(500, "作品不存在");
        List<Object> out = new ArrayList<>();
        if (req.integer("mainType", 1) > 1 || b.chapters.isEmpty()) return out;
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        List<Object> steps = new ArrayList<>();
        for (int i = b.chapters.size() - 1; i >= 0; i--) {
            if (i != 0 && i != b.chapters.size() - 1 && (i + 1) % 10 != 0) continue;
            Data.Chapter c = b.chapters.get(i);
            steps.add(obj("dataDesc", day.format(new Date(c.createTime)) + " 更新至" + c.name, "dataType", 1, "orderNum", i + 1));
        }
        out.add(obj("dataDesc", b.name + " 连载" + b.chapters.size() + "章", "dataType", 1, "orderNum", 1, "childMilestone", steps));
        out.add(obj("dataDesc", "累计收藏 " + b.totalFavorite, "dataType", 2, "orderNum", 2));
        return out;
    }
}
