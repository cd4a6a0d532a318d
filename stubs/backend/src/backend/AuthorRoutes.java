/*
 * Part of the stand-in for the app's own server (see ReaderServer): the author page on api2 (the author's
 * profile, works and the circles of the works) and the me tab's author-centre entry. Authors are the
 * authorId/authorName of the books.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Circle;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AuthorRoutes {
    private AuthorRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/author/authorinfo", AuthorRoutes::authorInfo);
        r.put("/api/author/works", AuthorRoutes::works);
        r.put("/api/author/forumslist", AuthorRoutes::forums);
        r.put("/api/rc/authorCenterRcData", AuthorRoutes::authorCenter);
    }

    /** The author's books, most read first. */
    private static List<Book> books(Req req) {
        long id = req.num("authorId", 0);
        List<Book> out = new ArrayList<>();
        for (Book b : StoreRoutes.byClick(ReaderServer.data().books)) if (b.authorId == id) out.add(b);
        return out;
    }

    /** api/author/authorinfo: authorId. Name, works and words, readers following (the works' favourites). */
    private static Object authorInfo(Req req) {
        List<Book> books = books(req);
        if (books.isEmpty()) return Reply.error(500, "作者不存在");
        Book first = books.get(0);
        long words = 0;
        long fans = 0;
        for (Book b : books) {
            words += b.totalWord();
            fans += b.totalFavorite;
        }
        return obj("userId", first.authorId, "pseudonym", first.authorName, "description", description(books),
                "coverUrl", "", "totalBook", books.size(), "totalWord", words, "followerNum", fans,
                "followingUserNum", 0, "showMilestone", 0, "hasBaiKe", 0, "authorPrivacyStatus", 1,
                "hasFollowThisAuthor", false, "relatedAuthorList", new ArrayList<>());
    }

    /** The author's line (the author page's and the search's author card): the pen name and the works. */
    static String description(List<Book> books) {
        StringBuilder desc = new StringBuilder(books.get(0).authorName + "，著有");
        for (Book b : books) desc.append("《").append(b.name).append("》");
        return desc.toString();
    }

    /**
     * api/rc/authorCenterRcData: the me tab's entry (type 3) to the writers' site: a user who writes books
     * goes to the author centre, a reader to becoming an author.
     */
    private static Object authorCenter(Req req) {
        Data.User u = ReaderServer.user(req);
        boolean writes = u != null && ReaderServer.data().books.stream().anyMatch(b -> b.authorId == u.userId);
        String page = "https://zuozhe.novelapp.example/app/view/author/" + (writes ? "home" : "apply");
        return obj("type", "3", "recommendData", obj("title", writes ? "作家中心" : "成为作家", "imageUrl", "",
                "linkUrl", "zh://?id=1&url=" + URLEncoder.encode(page, StandardCharsets.UTF_8)));
    }

    /** api/author/works: authorId. */
    private static Object works(Req req) {
        List<Object> list = new ArrayList<>();
        for (Book b : books(req)) {
            list.add(obj("bookId", b.bookId, "bookName", b.name, "description", b.description,
                    "serialStatus", b.serialStatus, "catePid", b.site, "catePname", BookRoutes.categoryName(b),
                    "totalWord", b.totalWord(), "coverUrl", b.picUrl()));
        }
        List<Book> books = books(req);
        return obj("authorId", req.num("authorId", 0), "authorName", books.isEmpty() ? "" : books.get(0).authorName,
                "list", list);
    }

    /** api/author/forumslist: authorId. The circles of the author's works and how many follow them. */
    private static Object forums(Req req) {
        List<Object> list = new ArrayList<>();
        long fans = 0;
        for (Book b : books(req)) {
            for (Circle c : ReaderServer.data().circles) {
                if (c.bookId != b.bookId) continue;
                for (Data.User u : ReaderServer.data().users.values()) if (u.forums.contains(c.forumId)) fans++;
                list.add(obj("id", c.forumId, "title", c.name, "imgUrl", b.picUrl(), "threadNum", c.threads.size(),
                        "bookId", b.bookId));
            }
        }
        return obj("totalForum", list.size(), "totalFans", fans, "forumList", list);
    }
}
