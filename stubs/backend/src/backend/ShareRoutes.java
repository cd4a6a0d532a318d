/*
 * Part of the stand-in for the app's own server (see ReaderServer): share set-up on api2. The share title
 * and text come from what is shared: a book (actType "book", itemValue the book id), a circle thread
 * ("thread", "<forumId>_<threadId>") or a page ("subject", its URL). No share gift bags are offered
 * (gbId 0), so claiming one is refused. A reader may share five quotes from a book's text a day, of at most
 * 200 characters each; each ask for the share limits counts as one share.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Circle;
import backend.Data.Post;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.Map;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/activity/shareInfo", ShareRoutes::shareInfo);
        r.put("/api/activity/shareGiftGet", req -> Reply.error(500, "暂无可领取的分享礼包"));
        r.put("/api/sharectrl/params", req -> {
            Data.User u = ReaderServer.user(req);
            String key = (u == null ? "guest" : String.valueOf(u.userId)) + "_" + java.time.LocalDate.now();
            return obj("remainingShareTimesToday", Math.max(0, 5 - QUOTES_SHARED.merge(key, 1, Integer::sum) + 1),
                    "maxShareWords", 200);
        });
    }

    private static final Map<String, Integer> QUOTES_SHARED = new java.util.concurrent.ConcurrentHashMap<>();

    private static Object shareInfo(Req req) {
        String type = req.str("actType", "");
        String item = req.str("itemValue", "");
        Data data = ReaderServer.data();
        switch (type) {
            case "book": {
                Book b = item.matches("\\d+") ? data.book(Long.parseLong(item)) : null;
                if (b == null) return Reply.error(500, "书籍不存在");
                return share(b.name, "《" + b.name + "》" + b.authorName, b.description);
            }
            case "thread": {
                String[] ids = item.split("_");
                if (ids.length == 2 && ids[0].matches("\\d+") && ids[1].matches("\\d+")) {
                    for (Circle c : data.circles) {
                        if (c.forumId != Long.parseLong(ids[0])) continue;
                        for (Post t : c.threads) {
                            if (t.id == Long.parseLong(ids[1])) return share(t.title, c.name + "：" + t.title, t.content);
                        }
                    }
                }
                return Reply.error(500, "帖子不存在");
            }
            case "subject":
                if (item.isEmpty()) return Reply.error(500, "缺少分享页面");
                return share("分享", "分享给你一个页面", item);
            default:
                return Reply.error(500, "不支持的分享类型");
        }
    }

    private static Map<String, Object> share(String title, String shareTitle, String shareText) {
        return obj("gbId", 0, "gbName", "", "title", title, "shareTitle", shareTitle, "shareText", shareText);
    }
}
