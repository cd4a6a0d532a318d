/*
 * Part of the stand-in for the app's own server (see ReaderServer): books on bookapi/api2 (detail, extra
 * info, catalogue, chapter content, update check, chapter purchase). Content goes out with enctyStatus 0
 * as plain text (paragraphs separated by \n); a chapter marked "encrypted" goes to a logged-in user with
 * enctyStatus 1, encrypted under the user's chapterKey (ChapterCipher). A paid chapter's content needs a purchase: ChapterContentBean
 * status is 1 when the content is in the reply and 0 for a paid chapter the user has not bought.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Chapter;
import backend.Data.Tome;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookRoutes {
    private BookRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/book/bookInfo", req -> withBook(req, b -> bookBean(b, ReaderServer.user(req))));
        r.put("/api/book/bookInfos", BookRoutes::bookInfos);
        r.put("/api/book/extraBookInfo", BookRoutes::extraBookInfo);
        r.put("/api/book/bookInfoWithThread", BookRoutes::bookInfoWithThread);
        r.put("/api/chapter/lastReader", BookRoutes::lastReader);
        r.put("/api/chapter/lastReaderNew", BookRoutes::lastReaderNew);
        // ExitReadData: the book books.json offers a reader who leaves this one (exitRecommend), if any
        r.put("/api/exitReaderPop", req -> {
            Book b = ReaderServer.data().book(req.num("book_id", -1));
            Book rec = b == null ? null : ReaderServer.data().book(b.exitRecommend);
            return rec == null ? obj() : obj("exitReaderPop", obj("activityId", b.bookId, "activityName", "退出推荐",
                    "imageUrl", rec.picUrl(), "pageJumpInfo", "zh://?id=2&bookId=" + rec.bookId, "bookId", rec.bookId,
                    "recommend", obj("bookId", rec.bookId, "bookName", rec.name, "authorName", rec.authorName,
                            "coverUrl", rec.picUrl(), "bookDescription", rec.description, "keywords", String.join(",", rec.tags),
                            "jumpUrl", "zh://?id=2&bookId=" + rec.bookId, "chUniqueCharId", "", "isCH", false, "sourceType", "")));
        });
        // BookCmodify type 1 carries the book's comment count (its circle threads)
        r.put("/api/book/cmodify", req -> withBook(req, b -> obj("type", 1, "count", threadCount(b))));
        // the reader menu's circle badge: threads in the book's circle since the reader last looked
        r.put("/api/forum/newThreadCount", req -> withBook(req, b -> obj("threadCount",
                String.valueOf(threadsSince(b, req.num("readTimeStamp", 0))))));
        // No treasure chests are handed out, so neither the market nor the donate chest is set
        r.put("/api/treasureChest/getBookChest", req -> withBook(req, b -> obj()));
        r.put("/api/chapter/bookState", req -> withBook(req, b -> obj("status", 0)));
        r.put("/api/chapter/tomeChapterList", req -> withBook(req, b -> catalogue(b, ReaderServer.user(req))));
        r.put("/api/chapter/list", BookRoutes::chapterContents);
        r.put("/api/chapter/getPartChapterContent", BookRoutes::partContent);
        r.put("/api/chapter/detectUpdate", BookRoutes::detectUpdate);
        r.put("/api/chapter/buy", BookRoutes::buy);
        r.put("/api/chapter/preBuy", BookRoutes::preBuy);
        r.put("/api/consume/batchBuyChapter", BookRoutes::batchBuy);
        // Download allowed (1); bookStatus 1 when VIP chapters need the purchase check, -1 when all are free
        r.put("/api/unsign/checkDownChapter", req -> withBook(req, b -> obj("downloadStatus", 1,
                "bookStatus", b.bookType() == 1 ? 1 : -1, "message", "")));
    }

    interface BookFn {
        Object apply(Book b) throws Exception;
    }

    /** Runs fn on the book named by the bookId field, or answers that there is no such book. */
    static Object withBook(Req req, BookFn fn) throws Exception {
        Book b = ReaderServer.data().book(req.num("bookId", -1));
        return b == null ? Reply.error(500, "书籍不存在") : fn.apply(b);
    }

    static String categoryName(Book b) {
        Data.Category c = ReaderServer.data().category(b.categoryId);
        return c == null ? "" : c.name;
    }

    /** The app's BookBean. */
    static Map<String, Object> bookBean(Book b) {
        return bookBean(b, null);
    }

    /** The chapter u last read in the book (reading history, else the shelf's synced progress), or its first. */
    static int lastRead(Book b, User u) {
        Data.ShelfEntry e = u == null ? null : u.readRecords.get(b.bookId);
        if (e == null && u != null) e = u.shelfEntries.get(b.bookId);
        return e != null && b.chapter(e.readChapterId) != null ? e.readChapterId : b.chapters.get(0).chapterId;
    }

    /** The app's BookBean as user u sees it (the chapter to read on at, or for no user the first). */
    static Map<String, Object> bookBean(Book b, User u) {
        Chapter last = b.last();
        return obj("bookId", b.bookId, "name", b.name, "type", b.bookType(), "description", b.description,
                "authorId", b.authorId, "authorName", b.authorName, "authorPicUrl", ReaderServer.SELF + "/avatar/a" + b.authorId + ".png",
                "picUrl", b.picUrl(), "categoryId", String.valueOf(b.categoryId), "categoryName", categoryName(b),
                "categoryPid", b.site, "cateSite", b.site, "female", b.site == 2, "serialStatus", b.serialStatus,
                "totalWord", String.valueOf(b.totalWord()), "totalClick", b.totalClick, "chapterCount", b.chapters.size(),
                "updateTime", b.updateTime(), "updateCptId", last.chapterId, "updateCpt", last.name,
                "updateCptTime", last.createTime, "authorization", b.authorization(), "keywords", String.join(",", b.tags),
                "lReadChapterId", lastRead(b, u), "readRecordChapterId", lastRead(b, u));
    }

    /** The app's ChapterBean; status 1 when the user may read it. */
    static Map<String, Object> chapterBean(Book b, Chapter c, User u) {
        String volume = "";
        for (Tome t : b.tomes) if (t.tomeId == c.tomeId) volume = t.tomeName;
        return obj("chapterId", c.chapterId, "name", c.name, "volume", volume, "wordCount", c.wordCount(),
                "createTime", c.createTime, "isVip", c.vip ? 1 : 0, "price", c.price, "srcPrice", c.price,
                "actualPrice", c.price, "status", ReaderServer.data().canRead(u, c) ? 1 : 0, "type", c.type);
    }

    private static Object bookInfos(Req req) {
        List<Object> out = new ArrayList<>();
        for (long id : ids(req.str("bookIds"))) {
            Book b = ReaderServer.data().book(id);
            if (b != null) out.add(bookBean(b));
        }
        return out;
    }

    static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<>();
        if (csv == null) return out;
        for (String s : csv.split("[,;\\s]+")) {
            try {
                if (!s.isEmpty()) out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    private static Map<String, Object> bookStat(Book b) {
        return obj("bookId", b.bookId, "totalClick", b.totalClick, "totalFavorite", b.totalFavorite,
                "totalRecommend", b.totalRecommend, "weekClick", b.totalClick / 10, "weekRecommend", b.totalRecommend / 10,
                "monthTicket", TicketRoutes.monthTickets(b), "monthTicketRank", TicketRoutes.monthRank(b),
                "monthRecommendTicket", PayRoutes.received(b.bookId, "recommend"),
                "monthRecommendTicketRank", PayRoutes.rank(b.bookId, "recommend"), "fansCount", TicketRoutes.fans(b));
    }

    /** With params (the "stat" form) only the statistics; without, also books readers liked and the book's circle. */
    private static Object extraBookInfo(Req req) throws Exception {
        return withBook(req, b -> {
            if (req.str("params") != null) {
                return obj("bookStat", bookStat(b), "site", b.site, "isfemale", b.site == 2 ? 1 : 0, "authorization", b.authorization());
            }
            List<Object> like = new ArrayList<>();
            for (Book o : ReaderServer.data().books) {
                if (o != b && o.site == b.site) like.add(obj("bookId", o.bookId, "bookName", o.name, "imageUrl", o.picUrl()));
            }
            // The book's circle (circles.json) with its three most liked threads as the cover's reviews; a book
            // without one sends neither (the stat form reads both as text, so they go in this form only).
            Data.Circle circle = null;
            for (Data.Circle c : ReaderServer.data().circles) if (c.bookId == b.bookId) circle = c;
            List<Object> reviews = new ArrayList<>();
            if (circle != null) {
                List<Data.Post> hot = new ArrayList<>(circle.threads);
                hot.sort(java.util.Comparator.comparingInt((Data.Post t) -> -(t.upvoteNum + t.replies.size())));
                for (Data.Post t : hot.subList(0, Math.min(3, hot.size()))) reviews.add(CircleRoutes.threadBean(circle, t, ReaderServer.user(req)));
            }
            // Every book has its encyclopedia and milestones (BaikeRoutes); its roles are those of roles.json.
            return obj("bookStat", bookStat(b), "site", b.site, "bookLike", like, "showType", 0,
                    "ndBookExtra", StoreRoutes.subscribeState(b, ReaderServer.user(req)),
                    "operatePos", obj("showMilestone", 1, "hasBaiKe", 1),
                    "bookroles", RoleRoutes.beans(b.bookId, ReaderServer.user(req)),
                    "forum", circle == null ? null : CircleRoutes.circleBean(circle, ReaderServer.user(req)),
                    "forumList", circle == null ? null : reviews);
        });
    }

    private static Object bookInfoWithThread(Req req) throws Exception {
        return withBook(req, b -> {
            int threads = 0;
            for (Data.Circle c : ReaderServer.data().circles) if (c.bookId == b.bookId) threads += c.threads.size();
            Map<String, Object> m = obj("bookId", b.bookId, "name", b.name, "authorId", b.authorId, "authorName", b.authorName,
                    "categoryId", b.categoryId, "categoryName", categoryName(b), "categoryPid", b.site,
                    "description", b.description, "female", b.site == 2, "keywords", new ArrayList<>(), "memberType", 0,
                    "picUrl", b.picUrl(), "serialStatus", b.serialStatus, "threadList", new ArrayList<>(),
                    "totalClick", b.totalClick, "totalRecommend", b.totalRecommend, "totalFavorite", b.totalFavorite,
                    "totalWord", b.totalWord(), "updateText", b.last().name, "monthTicketRankNo", TicketRoutes.monthRank(b),
                "fansCount", TicketRoutes.fans(b),
                    "monthTicketUrl", "", "fansUrl", "", "threadNum", threads);
            return m;
        });
    }

    /**
     * The old last-chapter page (LastReaderBean): the threads of the book's circles, the book's ranks by the tickets
     * and tips it received, and the other books of its channel; no roles are sent.
     */
    private static Object lastReader(Req req) throws Exception {
        return withBook(req, b -> {
            List<Object> threads = new ArrayList<>();
            for (Data.Circle c : ReaderServer.data().circles) {
                if (c.bookId == b.bookId) for (Data.Post t : c.threads) threads.add(CircleRoutes.threadBean(c, t));
            }
            List<Object> rec = new ArrayList<>();
            for (Book o : ReaderServer.data().books) {
                if (o != b && o.site == b.site) {
                    rec.add(obj("bookId", o.bookId, "itemName", o.name, "authorId", o.authorId, "authorName", o.authorName,
                            "coverUrl", o.picUrl(), "isCH", false));
                }
            }
            return obj("female", b.site == 2, "site", b.site, "authorization", b.authorization(),
                    "rankData", obj("monthTicketRankNo", TicketRoutes.monthRank(b), "recTicketRankNo", PayRoutes.rank(b.bookId, "recommend"),
                            "donateTimes", TicketRoutes.tips(b), "redPackTime", 0),
                    "recBookList", rec, "bookroles", new ArrayList<>(), "bookShortgeRecList", new ArrayList<>(),
                    "threadList", threads);
        });
    }

    /**
     * The last-chapter page (BookRecommendResultBean, one page): the other books of the book's channel, and the book's
     * month tickets, rank and tips with its circle's threads.
     */
    private static Object lastReaderNew(Req req) throws Exception {
        return withBook(req, b -> {
            List<Object> list = new ArrayList<>();
            for (Book o : ReaderServer.data().books) {
                if (o != b && o.site == b.site) {
                    list.add(obj("bookId", o.bookId, "bookName", o.name, "coverUrl", o.picUrl(), "desc", o.description,
                            "isCH", false, "sourceType", "", "jumpLink", "zh://?id=2&bookId=" + o.bookId));
                }
            }
            long forumId = 0;
            for (Data.Circle c : ReaderServer.data().circles) if (c.bookId == b.bookId) forumId = c.forumId;
            String text = "本书本月获得" + TicketRoutes.monthTickets(b) + "张月票，月票榜第" + TicketRoutes.monthRank(b) + "名";
            return obj("list", list, "hasMore", false, "pageSign", "", "chUniqueCharId", "", "isCH", false,
                    "rankData", obj("forumId", forumId, "threadNum", threadCount(b), "donateTimes", String.valueOf(TicketRoutes.tips(b)),
                            "monthTicketInfoText", text, "textRefreshFlag", 0, "monthTicketNum", String.valueOf(TicketRoutes.monthTickets(b)),
                            "monthTicketRankNo", String.valueOf(TicketRoutes.monthRank(b)), "donateHintType", 0));
        });
    }

    static long threadsSince(Book b, long since) {
        long threads = 0;
        for (Data.Circle c : ReaderServer.data().circles) {
            if (c.bookId == b.bookId) threads += c.threads.stream().filter(p -> p.createTime > since).count();
        }
        return threads;
    }

    static int threadCount(Book b) {
        int threads = 0;
        for (Data.Circle c : ReaderServer.data().circles) if (c.bookId == b.bookId) threads += c.threads.size();
        return threads;
    }

    static Map<String, Object> catalogue(Book b, User u) {
        List<Object> tomes = new ArrayList<>();
        for (Tome t : b.tomes) {
            List<Object> chapters = new ArrayList<>();
            for (Chapter c : b.chapters) if (c.tomeId == t.tomeId) chapters.add(chapterBean(b, c, u));
            tomes.add(obj("tome", obj("tomeId", t.tomeId, "bookId", b.bookId, "level", tomes.size() + 1, "tomeName", t.tomeName,
                    "tomeBrief", ""), "chapters", chapters));
        }
        return obj("bookType", b.bookType(), "serialStatus", b.serialStatus, "updateTime", b.updateTime(), "lasttqTime", b.updateTime(),
                "freeDayEndTimeStamp", 0, "tomeChapters", tomes);
    }

    /** api2 api/chapter/list: bookId, chapterIds (comma list). */
    private static Object chapterContents(Req req) throws Exception {
        return withBook(req, b -> {
            User u = ReaderServer.user(req);
            List<Object> out = new ArrayList<>();
            for (long id : ids(req.str("chapterIds"))) {
                Chapter c = b.chapter((int) id);
                if (c == null) continue;
                boolean readable = ReaderServer.data().canRead(u, c);
                boolean enc = readable && c.encrypted && u != null;
                out.add(obj("bookId", b.bookId, "chapterId", c.chapterId, "chapterName", c.name,
                        "content", enc ? ChapterCipher.encrypt(u, c.text()) : readable ? c.text() : "", "status", readable ? 1 : 0,
                        "enctyStatus", enc ? 1 : 0, "decryptType", 0, "watermarkState", c.watermark));
            }
            return out;
        });
    }

    /** api2 api/watermark/state: bookId; the ids of the book's chapters whose pages carry the reader's watermark. */
    static Object watermarked(Req req) throws Exception {
        return withBook(req, b -> b.chapters.stream().filter(c -> c.watermark).map(c -> (long) c.chapterId).toArray());
    }

    /** The opening of a chapter (readable without buying). */
    private static Object partContent(Req req) throws Exception {
        return withBook(req, b -> {
            Chapter c = b.chapter(req.integer("chapterId", -1));
            if (c == null) return Reply.error(500, "章节不存在");
            String text = c.paragraphs.isEmpty() ? "" : c.paragraphs.get(0);
            return text.length() > 200 ? text.substring(0, 200) : text;
        });
    }

    /** Chapters after lastChapterId (the id the client has last). */
    private static Object detectUpdate(Req req) throws Exception {
        return withBook(req, b -> {
            User u = ReaderServer.user(req);
            int lastId = req.integer("lastChapterId", 0);
            int from = 0;
            for (int i = 0; i < b.chapters.size(); i++) if (b.chapters.get(i).chapterId == lastId) from = i + 1;
            List<Object> news = new ArrayList<>();
            for (int i = from; i < b.chapters.size(); i++) news.add(chapterBean(b, b.chapters.get(i), u));
            return obj("bookId", b.bookId, "bookType", b.bookType(), "tomeUpd", 0, "currTimeMis", System.currentTimeMillis(),
                    "lasttqTime", b.updateTime(), "deleteBook", false, "freeDayEndTimeStamp", 0,
                    "newChapterList", news, "specialChapterList", new ArrayList<>());
        });
    }

    static List<Chapter> chosen(Book b, Req req) {
        String csv = req.str("chapters", req.str("chapterIds", req.str("chapterId")));
        Map<Integer, Chapter> out = new LinkedHashMap<>();
        for (long id : ids(csv)) {
            Chapter c = b.chapter((int) id);
            if (c != null) out.put(c.chapterId, c);
        }
        return new ArrayList<>(out.values());
    }

    /**
     * bookapi api/chapter/buy: bookId, chapters (comma list), optional autoOrder (1/0, kept for the book).
     * afford 0 when the balance is too low.
     */
    private static Object buy(Req req) throws Exception {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        return withBook(req, b -> {
            List<Chapter> chapters = chosen(b, req);
            if (chapters.isEmpty()) return Reply.error(500, "章节不存在");
            long paid = ReaderServer.data().buy(u, chapters);
            if (paid >= 0 && req.str("autoOrder") != null) {
                if ("1".equals(req.str("autoOrder"))) u.autoOrderBooks.add(b.bookId); else u.autoOrderBooks.remove(b.bookId);
            }
            long wanted = 0;
            StringBuilder fail = new StringBuilder();
            for (Chapter c : chapters) {
                if (!u.bought.contains(c.chapterId) && c.vip) {
                    wanted += c.price;
                    fail.append(fail.length() == 0 ? "" : ",").append(c.chapterId);
                }
            }
            return obj("response", paid >= 0 ? 1 : 0, "afford", paid >= 0 ? 1 : 0, "balance", u.balance,
                    "totalprice", paid >= 0 ? paid : wanted, "failChapterIds", fail.toString(),
                    "currentTime", System.currentTimeMillis());
        });
    }

    /** bookapi api/chapter/preBuy: may the user read this chapter (status 1), with its price and the balance. */
    private static Object preBuy(Req req) throws Exception {
        User u = ReaderServer.user(req);
        return withBook(req, b -> {
            Chapter c = b.chapter((int) req.num("chapterId", -1));
            if (c == null) return Reply.error(500, "章节不存在");
            return obj("bookId", b.bookId, "bookType", b.bookType(), "status", ReaderServer.data().canRead(u, c) ? 1 : 0,
                    "totalPrice", c.price, "userBalance", u == null ? 0 : u.balance);
        });
    }

    /** bookapi api/consume/batchBuyChapter: the ids bought, or an error when the balance is too low. */
    private static Object batchBuy(Req req) throws Exception {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        return withBook(req, b -> {
            List<Chapter> chapters = chosen(b, req);
            if (chapters.isEmpty()) return Reply.error(500, "章节不存在");
            if (ReaderServer.data().buy(u, chapters) < 0) return Reply.error(502, "余额不足");
            List<Integer> ids = new ArrayList<>();
            for (Chapter c : chapters) ids.add(c.chapterId);
            return obj("orderedChapterIds", ids);
        });
    }
}
