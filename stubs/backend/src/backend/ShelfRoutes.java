/*
 * Part of the stand-in for the app's own server (see ReaderServer): the user's cloud shelf on bookapi/api2.
 * The shelf lives in memory per user (Data.User.shelfEntries); adding, deleting and syncing change it and
 * later calls see the change. Calls without a known token get code 401 (log in again).
 * The reading history (User.readRecords, one record a book) takes the shelf's synced progress, the reader's uploads
 * (rr/uploadRecord: the chapter and the device) and the footprint a book read off the shelf leaves when the reader
 * closes (userRecord/uploadFootPrint); it is listed grouped by day (rr/list) or flat (rr/list_old) and deleted by book.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.ShelfEntry;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ShelfRoutes {
    private ShelfRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/shelf/addBook", req -> change(req, true));
        r.put("/api/shelf/delBook", req -> change(req, false));
        r.put("/api/shelf/syncBookList", ShelfRoutes::cloudShelf);
        r.put("/api/shelf/sync", ShelfRoutes::sync);
        r.put("/api/shelf/books", ShelfRoutes::userBooks);
        r.put("/api/shelf/getLastChapters", ShelfRoutes::lastChapters);
        r.put("/api/jpush/bookInfo", ShelfRoutes::updateAlertBooks);
        r.put("/api/sc/topBookShelf", ShelfRoutes::topCard);
        r.put("/api/rr/list", ShelfRoutes::readRecords);
        r.put("/api/rr/list_old", ShelfRoutes::readTracks);
        r.put("/api/rr/delRecord", ShelfRoutes::deleteReadRecords);
        r.put("/api/rr/uploadRecord", req -> footprint(req, true));
        r.put("/api/userRecord/uploadFootPrint", req -> footprint(req, false));
        r.put("/api/userRecord/getFootPrint", ShelfRoutes::getFootprint);
        r.put("/api/userRecord/delFootPrint", req -> PayRoutes.withUser(req, u -> {
            u.readRecords.remove(req.integer("bookId", -1));
            return "";
        }));
        r.put("/api/unsign/bookStatus", req -> obj("status", ReaderServer.data().book(req.num("bookId", 0)) == null ? -1 : 1));
        r.put("/api/shelf/threadNum", ShelfRoutes::threadNum);
    }

    /** shelf/threadNum: bookId; the number of threads in the book's circle (0 without one). */
    private static Object threadNum(Req req) {
        long id = req.num("bookId", 0);
        for (Data.Circle c : ReaderServer.data().circles) {
            if (c.bookId == id) return c.threads.size();
        }
        return 0;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The user's shelf books, newest first. */
    static List<Book> books(User u) {
        List<ShelfEntry> entries = new ArrayList<>(u.shelfEntries.values());
        entries.sort(Comparator.comparingLong((ShelfEntry e) -> e.addTime).reversed());
        List<Book> out = new ArrayList<>();
        for (ShelfEntry e : entries) {
            Book b = ReaderServer.data().book(e.bookId);
            if (b != null) out.add(b);
        }
        return out;
    }

    /** PageHomeBookBean list (the books on a user's home page). */
    static List<Object> shelfBooks(User u) {
        List<Object> out = new ArrayList<>();
        for (Book b : books(u)) {
            out.add(obj("bookId", b.bookId, "name", b.name, "picUrl", b.picUrl(), "female", b.site == 2,
                    "bookType", b.bookType(), "authorization", b.authorization()));
        }
        return out;
    }

    /** addBook / delBook: bookId (one id or a comma list). */
    private static Object change(Req req, boolean add) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        List<Long> ok = new ArrayList<>();
        List<Long> fail = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long id : BookRoutes.ids(req.str("bookId", req.str("bookIds")))) {
            Book b = ReaderServer.data().book(id);
            if (b == null) {
                fail.add(id);
            } else if (add) {
                ShelfEntry e = new ShelfEntry();
                e.bookId = b.bookId;
                e.addTime = now;
                u.shelfEntries.putIfAbsent(b.bookId, e);
                ok.add(id);
            } else if (u.shelfEntries.remove(b.bookId) != null) {
                ok.add(id);
            } else {
                fail.add(id);
            }
        }
        return obj("succBookList", ok, "failBookList", fail, "addShelfTime", time(now),
                "errMsg", fail.isEmpty() ? "" : "部分书籍操作失败");
    }

    /**
     * syncBookList: bookId = the client's book ids. Returns the cloud add times of those the cloud has, and
     * the cloud books the client lacks.
     */
    private static Object cloudShelf(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Set<Long> client = new HashSet<>(BookRoutes.ids(req.str("bookId")));
        List<Object> known = new ArrayList<>();
        List<Object> server = new ArrayList<>();
        for (Book b : books(u)) {
            ShelfEntry e = u.shelfEntries.get(b.bookId);
            if (client.contains((long) b.bookId)) {
                known.add(obj("bookId", b.bookId, "addShelfTime", time(e.addTime)));
            } else {
                Data.Chapter read = e.readChapterId > 0 ? b.chapter(e.readChapterId) : null;
                server.add(obj("bookInfo", BookRoutes.bookBean(b), "addShelfTime", time(e.addTime),
                        "readChapterId", e.readChapterId, "readChapterName", read == null ? "" : read.name));
            }
        }
        return obj("clientBookIdTimes", known, "serverBookInfos", server);
    }

    /**
     * api2 api/shelf/sync: bookIds = JSON [{bookId, operateTime, delete, progress, lastReadChapterId}], groups,
     * operateType. Applies the client's changes, then returns the whole cloud shelf (syncCode 1).
     */
    private static Object sync(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String json = req.str("bookIds");
        if (json != null && json.trim().startsWith("[")) {
            for (JsonElement el : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                int id = o.has("bookId") ? o.get("bookId").getAsInt() : 0;
                if (ReaderServer.data().book(id) == null) continue;
                if (o.has("delete") && !o.get("delete").isJsonNull() && o.get("delete").getAsInt() == 1) {
                    u.shelfEntries.remove(id);
                    continue;
                }
                ShelfEntry e = u.shelfEntries.computeIfAbsent(id, k -> {
                    ShelfEntry n = new ShelfEntry();
                    n.bookId = k;
                    n.addTime = System.currentTimeMillis();
                    return n;
                });
                if (o.has("operateTime")) e.readTime = o.get("operateTime").getAsLong();
                if (o.has("progress")) e.progress = o.get("progress").getAsInt();
                if (o.has("lastReadChapterId")) e.readChapterId = o.get("lastReadChapterId").getAsInt();
                if (e.readChapterId > 0 && e.readTime > 0) {
                    ShelfEntry rec = new ShelfEntry();
                    rec.bookId = id;
                    rec.readChapterId = e.readChapterId;
                    rec.readTime = e.readTime;
                    rec.installId = req.str("installId");
                    u.readRecords.put(id, rec);
                }
            }
        }
        // status 2: a book on sale, which the app fetches and puts on the local shelf (it takes 2 or 199); an unread
        // book's reading starts at its first chapter, as in bookBean.
        List<Object> info = new ArrayList<>();
        for (Book b : books(u)) {
            ShelfEntry e = u.shelfEntries.get(b.bookId);
            info.add(obj("bookId", b.bookId, "bookFromType", 0, "operateTime", Math.max(e.readTime, e.addTime),
                    "progress", e.progress,
                    "lastReadChapterId", e.readChapterId > 0 ? e.readChapterId : b.chapters.get(0).chapterId, "description", b.description,
                    "authorName", b.authorName, "bookName", b.name, "coverUrl", b.picUrl(), "status", 2,
                    "isBanned", false, "serialStatus", b.serialStatus));
        }
        JsonArray groups = new JsonArray();
        String g = req.str("groups");
        if (g != null && g.trim().startsWith("[")) groups = JsonParser.parseString(g).getAsJsonArray();
        List<Object> names = new ArrayList<>();
        for (JsonElement el : groups) {
            JsonObject o = el.getAsJsonObject();
            if (o.has("groupId") && o.has("groupName")) {
                names.add(obj("id", o.get("groupId").getAsLong(), "groupName", o.get("groupName").getAsString()));
            }
        }
        return obj("bookInfo", info, "addIdAndNames", names, "readDuration",
                u.readTime.getOrDefault(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()), 0L), "syncCode", 1, "groups", groups);
    }

    /** //api/shelf/books: u (a user id; default the caller), pageNum. */
    private static Object userBooks(Req req) {
        long id = req.num("u", req.num("userId", -1));
        User u = id > 0 ? ReaderServer.data().users.get(id) : ReaderServer.user(req);
        if (u == null) return id > 0 ? Reply.error(500, "用户不存在") : ReaderServer.LOGIN_AGAIN;
        List<Book> all = books(u);
        int p = Math.max(1, req.integer("pageNum", 1));
        int from = Math.min(all.size(), (p - 1) * StoreRoutes.PAGE);
        int to = Math.min(all.size(), from + StoreRoutes.PAGE);
        List<Object> list = new ArrayList<>();
        for (Book b : all.subList(from, to)) {
            list.add(obj("bookId", b.bookId, "name", b.name, "authorName", b.authorName, "description", b.description,
                    "coverUrl", b.picUrl(), "picUrl", b.picUrl(), "categoryId", b.categoryId,
                    "categoryName", BookRoutes.categoryName(b), "totalWord", b.totalWord(), "serialStatus", b.serialStatus,
                    "latestChapterName", b.last().name, "latestChapterId", b.last().chapterId, "site", b.site));
        }
        return obj("hasNext", to < all.size(), "pageNum", p, "dataList", list);
    }

    /**
     * getLastChapters: bookId = comma list; the newest chapter of each. A book asked about on its own (the store's
     * 继续阅读 card asks about the book last left in the reader) is one to offer to continue: showContinueReading.
     */
    private static Object lastChapters(Req req) {
        List<Object> out = new ArrayList<>();
        List<Long> ids = BookRoutes.ids(req.str("bookId", req.str("bookIds")));
        for (long id : ids) {
            Book b = ReaderServer.data().book(id);
            if (b == null) continue;
            out.add(obj("bookId", b.bookId, "bookName", b.name, "authorName", b.authorName, "coverUrl", b.picUrl(),
                    "lastChapterName", b.last().name, "lastChapterId", b.last().chapterId, "bookType", b.bookType(),
                    "female", b.site == 2 ? 1 : 0, "authorization", b.authorization(), "chapterModifyTime", b.updateTime(),
                    "site", b.site, "serialStatus", b.serialStatus, "chapterCount", b.chapters.size(), "enable", true,
                    "isBanned", false, "showContinueReading", ids.size() == 1));
        }
        return obj("lastChapterList", out);
    }

    /** jpush/bookInfo: the latest chapter of each book in bookIdList (update-alert settings). */
    private static Object updateAlertBooks(Req req) {
        List<Object> out = new ArrayList<>();
        for (long id : BookRoutes.ids(req.str("bookIdList"))) {
            Book b = ReaderServer.data().book(id);
            if (b == null) continue;
            out.add(obj("bookId", b.bookId, "bookName", b.name, "coverUrl", b.picUrl(), "authorId", b.authorId,
                    "authorName", b.authorName, "latestUpdateChapterName", b.last().name,
                    "newChapterCreateTime", b.updateTime(), "serialStatus", b.serialStatus));
        }
        return out;
    }

    /** sc/topBookShelf: a card of books recommended above the shelf (those not on it yet). */
    private static Object topCard(Req req) {
        User u = ReaderServer.user(req);
        List<Object> body = new ArrayList<>();
        for (Book b : StoreRoutes.byClick(ReaderServer.data().books)) {
            if (u != null && u.shelfEntries.containsKey(b.bookId)) continue;
            body.add(obj("bookId", b.bookId, "title", b.name, "img", b.picUrl(), "summary", b.description,
                    "isCH", false, "isAutoRecommend", true));
            if (body.size() == 3) break;
        }
        String pageId = req.str("pageid", "shelf");
        return obj("card", obj("body", body, "cardid", pageId + "_top", "cardname", "为你推荐", "cardkey", "topBookShelf",
                "pageindex", 0, "isCH", false), "haveMore", 0, "pageid", pageId, "pageindex", 0, "title", "为你推荐");
    }

    /** One page (20) of the user's reading history, newest first. */
    private static List<ShelfEntry> historyPage(User u, int page) {
        List<ShelfEntry> all = new ArrayList<>(u.readRecords.values());
        all.removeIf(e -> ReaderServer.data().book(e.bookId) == null);
        all.sort(Comparator.comparingLong((ShelfEntry e) -> e.readTime).reversed());
        return all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20));
    }

    /** A history record as ReadTrackBean; recordId is the book id. */
    private static Map<String, Object> track(ShelfEntry e) {
        Book b = ReaderServer.data().book(e.bookId);
        Data.Chapter c = b.chapter(e.readChapterId);
        return obj("recordId", b.bookId, "bookId", b.bookId, "bookName", b.name, "authorName", b.authorName,
                "coverUrl", b.picUrl(), "bookStatus", 0, "chapterId", e.readChapterId, "chapterName", c == null ? "" : c.name,
                "lastReadTime", e.readTime, "bookInfo", BookRoutes.bookBean(b));
    }

    /** api2 api/rr/list: the user's reading history, newest first, 20 a page, grouped under "今天" and "更早". */
    private static Object readRecords(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        int page = (int) Math.max(1, req.num("pageNum", 1));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        Map<String, List<Object>> groups = new java.util.LinkedHashMap<>();
        for (ShelfEntry e : historyPage(u, page)) {
            String title = today.equals(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(e.readTime))) ? "今天" : "更早";
            groups.computeIfAbsent(title, k -> new ArrayList<>()).add(track(e));
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((title, tracks) -> list.add(obj("title", title, "list", tracks)));
        return obj("pageNum", page, "pageSize", 20, "resultList", list, "hasNext", u.readRecords.size() > page * 20);
    }

    /** api2 api/rr/list_old: the same history as one list (ReadTrackInfo), 20 a page. */
    private static Object readTracks(Req req) throws Exception {
        return PayRoutes.withUser(req, u -> {
            int page = (int) Math.max(1, req.num("pageNum", 1));
            List<Object> list = new ArrayList<>();
            for (ShelfEntry e : historyPage(u, page)) list.add(track(e));
            return obj("pageNum", page, "pageSize", 20, "resultList", list, "hasNext", u.readRecords.size() > page * 20);
        });
    }

    /**
     * The reader's record of a book (bookId): with a chapter (rr/uploadRecord: chapterId, installDesc, the device's
     * installId) where and on what it was read; else (uploadFootPrint) the book enters the history at the chapter
     * last known, or its first.
     */
    private static Object footprint(Req req, boolean chapter) throws Exception {
        return PayRoutes.withUser(req, u -> BookRoutes.withBook(req, b -> {
            ShelfEntry e = u.readRecords.computeIfAbsent(b.bookId, k -> {
                ShelfEntry n = new ShelfEntry();
                n.bookId = k;
                ShelfEntry shelved = u.shelfEntries.get(k);
                n.readChapterId = shelved != null && shelved.readChapterId > 0 ? shelved.readChapterId : b.chapters.get(0).chapterId;
                return n;
            });
            if (chapter) {
                Data.Chapter c = b.chapter(req.integer("chapterId", -1));
                if (c == null) return Reply.error(500, "章节不存在");
                e.readChapterId = c.chapterId;
                e.installDesc = req.str("installDesc");
            }
            e.installId = req.str("installId");
            e.readTime = System.currentTimeMillis();
            return "";
        }));
    }

    /** userRecord/getFootPrint: the caller's record of bookId (ReadRecordBean), or none. */
    private static Object getFootprint(Req req) throws Exception {
        return PayRoutes.withUser(req, u -> {
            ShelfEntry e = u.readRecords.get(req.integer("bookId", -1));
            Book b = e == null ? null : ReaderServer.data().book(e.bookId);
            if (b == null) return null;
            Data.Chapter c = b.chapter(e.readChapterId);
            return obj("chapterId", e.readChapterId, "chapterName", c == null ? "" : c.name, "installId", e.installId,
                    "installDesc", e.installDesc, "recordTimeDesc", time(e.readTime));
        });
    }

    /** api2 api/rr/delRecord: recordIds, comma-separated (book ids). */
    private static Object deleteReadRecords(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        for (String id : req.str("recordIds", "").split(",")) {
            if (id.trim().matches("\\d+")) u.readRecords.remove(Integer.parseInt(id.trim()));
        }
        return "";
    }
}
