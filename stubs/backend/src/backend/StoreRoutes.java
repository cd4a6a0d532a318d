/*
 * Part of the stand-in for the app's own server (see ReaderServer): the store on bookapi/api2/search
 * (card pages and feed, categories, ranks, search). Cards use three of the app's card kinds: commonA
 * (a recommended list), commonC (one book), feedA (the endless feed, paged by feedDataIndex).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Category;
import backend.Data.Chapter;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToLongFunction;

final class StoreRoutes {
    static final int PAGE = 10;
    static final int FEED_PAGE = 3;

    private StoreRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/sc/newCard", StoreRoutes::cardPage);
        r.put("/api/sc/newCard/data", StoreRoutes::cardPage);
        r.put("/api/sc/newFeed", StoreRoutes::feed);
        r.put("/api/book/cardRecommendData", req -> obj("bookList", beans(byClick(ReaderServer.data().books)),
                "dateStr", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())));
        r.put("/api/tab/list", req -> tabs());
        r.put("/api/catefine/page", StoreRoutes::categoryPage);
        r.put("/api/catefine/relatedtag", StoreRoutes::relatedTags);
        r.put("/api/catefine/searchConf", StoreRoutes::categoryConf);
        r.put("/api/catefine/search", StoreRoutes::categoryBooks);
        r.put("/api/catefine/header", StoreRoutes::markHeader);
        r.put("/api/profile/info", StoreRoutes::readingProfile);
        r.put("/api/bookstore/consume/preview", StoreRoutes::consumePreview);
        r.put("/api/bookstore/consume/batchBuyChapter", StoreRoutes::subscribeBook);
        r.put("/api/profile/save", StoreRoutes::saveReadingProfile);
        r.put("/api/rank/list", StoreRoutes::rank);
        r.put("/api/rank/marks", StoreRoutes::rankMarks);
        r.put("/api/rank/ranksformark", StoreRoutes::ranksForMark);
        r.put("/api/booksearch/conf", StoreRoutes::searchConf);
        r.put("/api/search/books", StoreRoutes::searchBooks);
        r.put("/api/search/word", StoreRoutes::searchWord);
        r.put("/api/keywords/list", StoreRoutes::hotKeywords);
        r.put("/app/defaultSearchWord", req -> obj("text", byClick(ReaderServer.data().books).get(0).name));
        r.put("/app/search/newRank", StoreRoutes::searchRank);
        r.put("/search/mvc/suggest.do", StoreRoutes::suggest);
    }

    /** The store's top tabs (the card pages this server serves), each with the colour of its top bar. */
    private static Object tabs() {
        List<Object> out = new ArrayList<>();
        String[][] tabs = {{"免费", "android_free"}, {"男生", "Android_nansheng"}, {"女生", "Android_nvsheng"}, {"新书", "Android_new"}};
        for (String[] t : tabs) {
            out.add(obj("tabType", "card", "jumpUrl", t[1], "showType", 0, "tabName", t[0], "tabTopColor", "#FFFFFF"));
        }
        return out;
    }

    static List<Book> byClick(List<Book> books) {
        List<Book> out = new ArrayList<>(books);
        out.sort(Comparator.comparingLong((Book b) -> b.totalClick).reversed());
        return out;
    }

    static List<Object> beans(List<Book> books) {
        List<Object> out = new ArrayList<>();
        for (Book b : books) out.add(BookRoutes.bookBean(b));
        return out;
    }

    /**
     * Books of the channel the page id names ("female"/"girl"/"nvsheng" = site 2, "male"/"boy"/"nansheng" =
     * site 1), else all.
     */
    private static List<Book> channel(String pageId) {
        String p = pageId == null ? "" : pageId.toLowerCase(Locale.ROOT);
        int site = p.contains("female") || p.contains("girl") || p.contains("nvsheng") ? 2
                : p.contains("male") || p.contains("boy") || p.contains("nansheng") ? 1 : 0;
        List<Book> out = new ArrayList<>();
        for (Book b : byClick(ReaderServer.data().books)) if (site == 0 || b.site == site) out.add(b);
        return out.isEmpty() ? byClick(ReaderServer.data().books) : out;
    }

    /** A CommonBookBean (with the "A" names NormalCardAOrCBookBean reads as well). */
    private static Map<String, Object> cardBook(Book b) {
        // The words of its chapters' text, in 万 above 10,000 as the app's own counts read (TextFormats).
        int words = b.totalWord();
        String size = words > 10000 ? String.format(Locale.ROOT, "%.1f万字", words / 10000.0) : words + "字";
        Map<String, Object> m = obj("bookId", b.bookId, "bookName", b.name, "bookDesc", b.description,
                "frontCover", b.picUrl(), "bookTypeName", BookRoutes.categoryName(b), "bookSize", size,
                "cateName", BookRoutes.categoryName(b), "status", b.serialStatus, "authorName", b.authorName,
                "label", b.tags, "lastId", b.last().chapterId, "href", "zh://?id=2&bookId=" + b.bookId);
        m.putAll(obj("bookIdA", b.bookId, "bookNameA", b.name, "bookDescA", b.description, "bookTypeNameA",
                BookRoutes.categoryName(b), "bookSizeA", size, "frontCoverA", b.picUrl(), "labelA", b.tags,
                "markA", new ArrayList<>()));
        return m;
    }

    private static Map<String, Object> card(String pageId, String cardKey, int index, Object body) {
        return obj("cardId", pageId + "_" + cardKey + "_" + index, "cardKey", cardKey, "pageIndex", index,
                "isCH", false, "body", ReaderServer.GSON.toJson(body));
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** An entry of the store's navigation card (jgq8X, five of them): a name, its icon and a zh:// protocol link. */
    private static Map<String, Object> nav(String text, String protocolId) {
        return obj("text", text, "img", ReaderServer.SELF + "/cover/nav" + protocolId.replaceAll("\\D.*", "") + ".png",
                "href", "zh://?id=" + protocolId);
    }

    /**
     * api/sc/newCard: pageId, pageIndex. Page 0 holds the navigation card, a commonA list, a commonC book and a feedA book;
     * page 1 a second commonA list; the last page hands over to the feed (feedObj). The secondary pages its
     * 更多 link opens (pageId ..._more) begin at the second list.
     */
    private static Object cardPage(Req req) {
        String pageId = req.str("pageId", "bookstore");
        int index = Math.max(0, req.integer("pageIndex", 0));
        List<Book> books = channel(pageId);
        List<Object> cards = new ArrayList<>();
        int part = index + (pageId.endsWith("_more") ? 1 : 0);
        if (part == 0) {
            cards.add(card(pageId, "jgq8X", 0, obj("data", List.of(nav("分类", "14"), nav("排行", "16"),
                    nav("书单", "8&title=" + enc("精选书单")), nav("热门", "15"),
                    nav("完本", "18")))));
            List<Object> top = new ArrayList<>();
            for (Book b : books.subList(0, Math.min(4, books.size()))) top.add(cardBook(b));
            cards.add(card(pageId, "commonA", 0, obj("data", top, "recommendNumber", Math.min(3, top.size()),
                    "title", obj("main", "主编力荐", "rightText", "更多", "href", "zh://?id=29&title1=" + enc("男生")
                            + "&pageId1=Android_nansheng_more&title2=" + enc("女生") + "&pageId2=Android_nvsheng_more"))));
            cards.add(card(pageId, "commonC", 0, obj("data", List.of(cardBook(books.get(0))), "title", obj("main", "今日精选"))));
            cards.add(card(pageId, "feedA", 0, obj("data", List.of(cardBook(books.get(books.size() - 1))), "feed", 1)));
        } else if (part == 1) {
            List<Book> fresh = new ArrayList<>(books);
            fresh.sort(Comparator.comparingLong(Book::updateTime).reversed());
            List<Object> list = new ArrayList<>();
            for (Book b : fresh) list.add(cardBook(b));
            cards.add(card(pageId, "commonA", 1, obj("data", list, "recommendNumber", list.size(), "title", obj("main", "最近更新"))));
        }
        boolean more = part < 1;
        return obj("pageId", pageId, "pageIndex", index, "recDataIndex", 0, "haveMore", more ? 1 : 0, "cards", cards,
                "feedObj", more ? null : obj("cardId", pageId + "_feed", "feedDataIndex", 0, "feedInsDataIndex", 0));
    }

    /** api/sc/newFeed: cardId, feedDataIndex (books already shown), feedInsDataIndex. */
    private static Object feed(Req req) {
        String cardId = req.str("cardId", "bookstore_feed");
        int from = Math.max(0, req.integer("feedDataIndex", 0));
        List<Book> books = channel(cardId);
        List<Object> cards = new ArrayList<>();
        int to = Math.min(books.size(), from + FEED_PAGE);
        for (int i = from; i < to; i++) {
            cards.add(card(cardId, "feedA", i, obj("data", List.of(cardBook(books.get(i))), "feed", 1)));
        }
        boolean more = to < books.size();
        return obj("pageId", cardId, "pageIndex", 0, "recDataIndex", 0, "haveMore", more ? 1 : 0, "cards", cards,
                "feedObj", obj("cardId", cardId, "feedDataIndex", to, "feedInsDataIndex", req.integer("feedInsDataIndex", 0)));
    }

    private static Map<String, Object> option(String name, String paramName, String value, int type) {
        return obj("name", name, "paramName", paramName, "paramValue", value, "type", type);
    }

    /**
     * api/catefine/page: bookType (the category screen's gender tab: "0" boys, else girls). The channel's
     * categories with their book counts, then its books' tags as marks.
     */
    private static Object categoryPage(Req req) {
        int site = site(req);
        List<Object> cats = new ArrayList<>();
        List<Object> marks = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (Category c : ReaderServer.data().categories) {
            if (c.site != site) continue;
            List<Book> books = new ArrayList<>();
            for (Book b : byClick(ReaderServer.data().books)) if (b.categoryId == c.id) books.add(b);
            cats.add(obj("itemId", c.id, "name", c.name, "bookNum", books.size(),
                    "coverUrl", books.isEmpty() ? "" : books.get(0).picUrl()));
            for (Book b : books) {
                for (String t : b.tags) {
                    if (!tags.contains(t)) {
                        tags.add(t);
                        marks.add(obj("itemId", t, "name", t, "logo", ""));
                    }
                }
            }
        }
        return obj("category", obj("name", site == 1 ? "男生分类" : "女生分类", "desc", "", "list", cats),
                "categoryMarkList", List.of(obj("name", "热门标签", "desc", "", "list", marks)));
    }

    /** The category screens' bookType is their gender tab: "0" boys (site 1), else girls (site 2). */
    private static int site(Req req) {
        return "0".equals(req.str("bookType", "0")) ? 1 : 2;
    }

    /** api/catefine/relatedtag: bookType, cateFineId. The tags of the category's books. */
    private static Object relatedTags(Req req) {
        long cate = req.num("cateFineId", 0);
        int site = site(req);
        List<String> tags = new ArrayList<>();
        for (Book b : byClick(ReaderServer.data().books)) {
            if (b.site != site || (cate > 0 && b.categoryId != cate)) continue;
            for (String t : b.tags) if (!tags.contains(t)) tags.add(t);
        }
        List<Object> top = new ArrayList<>();
        List<Object> marks = new ArrayList<>();
        for (String t : tags) {
            top.add(obj("markName", t));
            marks.add(obj("markName", t));
        }
        return obj("topMarkList", top, "markCateList", List.of(obj("markCateName", "标签", "markList", marks)));
    }

    /** The paid chapters of the book the user has not bought yet. */
    private static List<Chapter> unbought(Book b, User u) {
        List<Chapter> out = new ArrayList<>();
        for (Chapter c : b.chapters) if (!ReaderServer.data().canRead(u, c)) out.add(c);
        return out;
    }

    /**
     * The cover's whole-book subscription (extraBookInfo ndBookExtra), for books with paid chapters:
     * dingyueStatus 1 open, 2 all bought; the best-seller rank among those books (by clicks).
     */
    static Map<String, Object> subscribeState(Book b, User u) {
        int rank = 0;
        boolean paid = false;
        for (Book o : byClick(ReaderServer.data().books)) {
            boolean vip = o.chapters.stream().anyMatch(c -> c.vip);
            if (vip) rank++;
            if (o == b) {
                paid = vip;
                break;
            }
        }
        if (!paid) return null;
        return obj("dingyueStatus", unbought(b, u).isEmpty() ? 2 : 1,
                "ndMaxSaleRank", obj("naodongMaxSaleRankState", 1, "naodongMaxSaleRankNo", rank));
    }

    /** api/bookstore/consume/preview: bookId. What subscribing the rest of the book costs the user. */
    private static Object consumePreview(Req req) {
        User u = ReaderServer.user(req);
        Book b = ReaderServer.data().book(req.num("bookId", 0));
        if (b == null) return Reply.error(500, "书籍不存在");
        List<Chapter> rest = unbought(b, u);
        long total = 0;
        for (Chapter c : rest) total += c.price;
        long balance = u == null ? 0 : u.balance;
        int status = u == null ? -1 : rest.isEmpty() ? 0 : balance >= total ? 1 : 2;
        return obj("totalPrice", total, "leaveUnit", balance, "leaveReadUnit", 0,
                "needPayUnit", Math.max(0, total - balance), "needPayReadUnit", 0,
                "autoBuy", u != null && u.autoOrderBooks.contains(b.bookId), "previewStatus", status,
                "previewStatusDesc", status == 1 ? "确认订阅" : status == 2 ? "余额不足，去充值"
                        : status == 0 ? "已订阅" : "请登录",
                "login", u != null, "free", total == 0, "totalNeedBuyCount", rest.size());
    }

    /** api/bookstore/consume/batchBuyChapter: bookId, autoBuy. Buys the rest of the book from the balance. */
    private static Object subscribeBook(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Book b = ReaderServer.data().book(req.num("bookId", 0));
        if (b == null) return Reply.error(500, "书籍不存在");
        List<Chapter> rest = unbought(b, u);
        if (ReaderServer.data().buy(u, rest) < 0) return Reply.error(502, "余额不足");
        if (Boolean.parseBoolean(req.str("autoBuy", "false"))) u.autoOrderBooks.add(b.bookId);
        List<Long> ids = new ArrayList<>();
        for (Chapter c : rest) ids.add((long) c.chapterId);
        return Reply.ok("订阅成功", ids);
    }

    /** api/profile/info: the user's reading preference, the two genders and each one's categories (selected: 1). */
    private static Object readingProfile(Req req) {
        User u = ReaderServer.user(req);
        List<Object> genders = new ArrayList<>();
        List<List<Object>> cats = List.of(new ArrayList<>(), new ArrayList<>());
        for (int g = 0; g < 2; g++) {
            genders.add(obj("value", g, "desc", g == 0 ? "男生" : "女生", "selected", u != null && u.readingGender == g ? 1 : 0));
        }
        for (Category c : ReaderServer.data().categories) {
            cats.get(c.site == 2 ? 1 : 0).add(obj("cateId", c.id, "cateName", c.name,
                    "selected", u != null && u.readingCategories.contains(c.id) ? 1 : 0));
        }
        return obj("gender", genders, "maleCategory", cats.get(0), "femaleCategory", cats.get(1));
    }

    /** api/profile/save: gender (0 boys, 1 girls), cateIds (comma-joined); kept for the user. */
    private static Object saveReadingProfile(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        u.readingGender = req.integer("gender", 0);
        u.readingCategories.clear();
        for (String id : req.str("cateIds", "").split(",")) if (!id.isBlank()) u.readingCategories.add(Integer.parseInt(id.trim()));
        return obj("task", null);
    }

    /** api/catefine/header: markId (a tag), bookType. How many books of the channel carry it, and the tags beside it. */
    private static Object markHeader(Req req) {
        String mark = req.str("markId", "");
        int site = site(req);
        int n = 0;
        List<Object> related = new ArrayList<>();
        List<String> seen = new ArrayList<>(List.of(mark));
        for (Book b : byClick(ReaderServer.data().books)) {
            if (b.site != site || !b.tags.contains(mark)) continue;
            n++;
            for (String t : b.tags) {
                if (!seen.contains(t)) {
                    seen.add(t);
                    related.add(obj("markName", t, "markId", t));
                }
            }
        }
        return obj("bookType", req.integer("bookType", 0), "markId", mark,
                "desc", "共" + n + "部作品带有「" + mark + "」标签", "relatedMark", related);
    }

    /** api/catefine/searchConf: the categories of the site, the filters and the sort orders. */
    private static Object categoryConf(Req req) {
        int site = site(req);
        List<Object> cats = new ArrayList<>();
        // disType 1 (the tag page) may leave the category open
        if (req.integer("disType", 0) == 1) cats.add(option("不限分类", "cateFineId", "0", 0));
        for (Category c : ReaderServer.data().categories) {
            if (site <= 0 || c.site == site) cats.add(option(c.name, "cateFineId", String.valueOf(c.id), 0));
        }
        List<Object> words = List.of(option("全部", "totalWord", "0", 0), option("30万字以下", "totalWord", "1", 0),
                option("30万字以上", "totalWord", "2", 0));
        List<Object> status = List.of(option("全部", "serialStatus", "9", 0), option("连载", "serialStatus", "0", 0),
                option("完结", "serialStatus", "1", 0));
        return obj("categoryList", obj("list", cats), "filtrateTypeList",
                List.of(obj("filtrateOptionList", words), obj("filtrateOptionList", status)),
                "sortOptionList", sortOptions());
    }

    private static List<Object> sortOptions() {
        return List.of(option("人气", "order", "click", 0), option("更新", "order", "update", 0),
                option("字数", "order", "words", 0));
    }

    private static Comparator<Book> order(String order) {
        ToLongFunction<Book> key;
        if ("update".equals(order)) key = Book::updateTime;
        else if ("words".equals(order)) key = Book::totalWord;
        else key = b -> b.totalClick;
        return Comparator.comparingLong(key).reversed();
    }

    /** A page (1-based pageNum) of the list: {bookList, hasNext, pageNum}. */
    static Map<String, Object> page(List<Book> books, int pageNum, String listKey) {
        int p = Math.max(1, pageNum);
        int from = Math.min(books.size(), (p - 1) * PAGE);
        int to = Math.min(books.size(), from + PAGE);
        List<Object> list = new ArrayList<>();
        for (Book b : books.subList(from, to)) {
            Map<String, Object> m = BookRoutes.bookBean(b);
            m.put("label", b.tags);
            list.add(m);
        }
        return obj(listKey, list, "hasNext", to < books.size(), "pageNum", p);
    }

    /** api/catefine/search: bookType (gender tab), cateFineId, keyWords (tags, comma-joined), serialStatus, order, pageNum. */
    private static Object categoryBooks(Req req) {
        int site = site(req);
        long cate = req.num("cateFineId", 0);
        int status = req.integer("serialStatus", 9);   // 9: all
        int words = req.integer("totalWord", 0);        // 0 all, 1 under 300,000, 2 above
        String tag = req.str("keyWords", "");
        List<Book> out = new ArrayList<>();
        for (Book b : ReaderServer.data().books) {
            if (b.site != site) continue;
            if (cate > 0 && b.categoryId != cate) continue;
            if ((status == 0 || status == 1) && b.serialStatus != status) continue;
            if (words != 0 && (b.totalWord() < 300000) != (words == 1)) continue;
            if (!tag.isEmpty() && !b.tags.containsAll(List.of(tag.split(",")))) continue;
            if ("1".equals(req.str("vipType", "")) && b.chapters.stream().noneMatch(c -> c.vip)) continue;  // the VIP zone: books with VIP chapters
            out.add(b);
        }
        out.sort(order(req.str("order", req.str("sort", "click"))));
        return page(out, req.integer("pageNum", 1), "bookList");
    }

    /** The rank screens' site is their gender: "1" girls (site 2), else boys (site 1). */
    private static int rankSite(Req req) {
        return "1".equals(req.str("site", "0")) ? 2 : 1;
    }

    /** api/rank/marks: site. The rank screen's tabs: all books of the channel, then each of its categories. */
    private static Object rankMarks(Req req) {
        int site = rankSite(req);
        List<Object> out = new ArrayList<>();
        out.add(option("全部", "rankMarkId", "0", 0));
        for (Category c : ReaderServer.data().categories) {
            if (c.site == site) out.add(option(c.name, "rankMarkId", String.valueOf(c.id), 1));
        }
        return out;
    }

    private static final String[] RANKS = {"点击榜", "推荐榜", "收藏榜", "字数榜"};

    /** api/rank/ranksformark: markId, type, site. The boards of a tab (rankType 1-4), those with books only. */
    private static Object ranksForMark(Req req) {
        List<Object> out = new ArrayList<>();
        if (rankBooks(rankSite(req), req.integer("type", 0), req.num("markId", 0)).isEmpty()) return out;
        for (int i = 0; i < RANKS.length; i++) {
            out.add(obj("rankType", i + 1, "rankName", RANKS[i], "rankId", "rank" + (i + 1) + "_" + req.str("markId", "0")));
        }
        return out;
    }

    private static List<Book> rankBooks(int site, int markType, long markId) {
        List<Book> books = new ArrayList<>();
        for (Book b : ReaderServer.data().books) {
            if (b.site == site && (markType != 1 || b.categoryId == markId)) books.add(b);
        }
        return books;
    }

    /**
     * api/rank/list: rankType (1 clicks, 2 recommendations, 3 favourites, other: words), site, rankMarkId and
     * rankMarkType (1: a category), lastId (the last book shown; the next page starts after it).
     */
    private static Object rank(Req req) {
        int type = req.integer("rankType", 1);
        ToLongFunction<Book> key = type == 2 ? b -> b.totalRecommend : type == 3 ? b -> b.totalFavorite
                : type == 1 ? b -> b.totalClick : Book::totalWord;
        List<Book> books = rankBooks(rankSite(req), req.integer("rankMarkType", 0), req.num("rankMarkId", 0));
        books.sort(Comparator.comparingLong(key).reversed());
        long lastId = req.num("lastId", 0);
        int from = 0;
        for (int i = 0; i < books.size(); i++) if (books.get(i).bookId == lastId) from = i + 1;
        int to = Math.min(books.size(), from + PAGE);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Map<String, Object> m = BookRoutes.bookBean(books.get(i));
            m.put("rankNumber", String.valueOf(i + 1));
            m.put("number", String.valueOf(key.applyAsLong(books.get(i))));
            list.add(m);
        }
        return obj("header", from > 0 ? null : obj("rankDesc", "按" + RANKS[Math.max(1, Math.min(4, type)) - 1]
                        .substring(0, 2) + "排序", "rankRule", "", "rankSizeLimit", 50),
                "rankDatas", list, "hasNext", to < books.size());
    }

    private static Object searchConf(Req req) {
        List<Object> sorts = new ArrayList<>();
        sorts.add(obj("name", "综合", "paramName", "order", "paramValue", "0"));
        sorts.add(obj("name", "人气", "paramName", "order", "paramValue", "click"));
        sorts.add(obj("name", "更新", "paramName", "order", "paramValue", "update"));
        List<Object> status = List.of(obj("name", "连载", "paramValue", "0"), obj("name", "完结", "paramValue", "1"));
        return obj("searchInitHSortInfo", obj("commonSortOptionBean", sorts.get(0), "sortOptionList", sorts),
                "searchInitFiltrateInfo", obj("filtrateTypeList",
                        List.of(obj("paramName", "serialStatus", "name", "状态", "filtrateOptionList", status))));
    }

    /** Books whose title or author contains the keyword (title matches first). */
    static List<Book> search(String keyword) {
        List<Book> byTitle = new ArrayList<>();
        List<Book> byAuthor = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return byTitle;
        for (Book b : byClick(ReaderServer.data().books)) {
            if (b.name.toLowerCase(Locale.ROOT).contains(k)) byTitle.add(b);
            else if (b.authorName.toLowerCase(Locale.ROOT).contains(k)) byAuthor.add(b);
        }
        byTitle.addAll(byAuthor);
        return byTitle;
    }

    private static Object searchBooks(Req req) {
        List<Book> found = search(req.str("keyword", req.str("keyWord")));
        return page(found, req.integer("pageNum", 1), "dataList");
    }

    private static String highlight(String text, String keyword) {
        if (keyword == null || keyword.isEmpty() || !text.contains(keyword)) return text;
        return text.replace(keyword, "<font color='#ff5a4e'>" + keyword + "</font>");
    }

    /** api/search/word: keyword, pageNum, serialStatus, order. */
    private static Object searchWord(Req req) {
        String keyword = req.str("keyword", "").trim();
        int status = req.integer("serialStatus", -1);
        List<Book> found = new ArrayList<>();
        for (Book b : search(keyword)) if (status < 0 || b.serialStatus == status) found.add(b);
        String order = req.str("order", "0");
        if (!"0".equals(order)) found.sort(order(order));
        int p = Math.max(1, req.integer("pageNum", 1));
        int from = Math.min(found.size(), (p - 1) * PAGE);
        int to = Math.min(found.size(), from + PAGE);
        List<Object> list = new ArrayList<>();
        for (Book b : found.subList(from, to)) list.add(searchBook(b, keyword));
        Map<String, Object> reply = obj("pageNum", p, "bookList", list, "hasNext", to < found.size());
        // A book's whole title heads the first page with the book's card (its 加入书架 button shelves it).
        for (Book b : ReaderServer.data().books) if (p == 1 && b.name.equals(keyword)) reply.put("specialBook", searchBook(b, keyword));
        // An author whose pen name is the keyword heads the first page with a card: the author and the works.
        List<Book> works = new ArrayList<>();
        for (Book b : byClick(ReaderServer.data().books)) if (b.authorName.equals(keyword)) works.add(b);
        if (p == 1 && !works.isEmpty()) {
            List<Object> books = new ArrayList<>();
            long words = 0;
            for (Book b : works) {
                books.add(searchBook(b, keyword));
                words += b.totalWord();
            }
            Book a = works.get(0);
            reply.put("specialAuthor", obj("authorId", a.authorId, "authorName", a.authorName,
                    "coverUrl", ReaderServer.SELF + "/avatar/a" + a.authorId + ".png",
                    "description", AuthorRoutes.description(works), "totalWord", words, "books", books));
        }
        return reply;
    }

    /** SearchResultBookBean of a book found by the keyword. */
    private static Map<String, Object> searchBook(Book b, String keyword) {
        return obj("bookId", b.bookId, "name", b.name, "highlightBookName", highlight(b.name, keyword),
                "authorName", b.authorName, "highlightAuthorName", highlight(b.authorName, keyword),
                "description", b.description, "highlightDescription", b.description,
                "categoryId", b.categoryId, "categoryName", BookRoutes.categoryName(b), "coverUrl", b.picUrl(),
                "picUrl", b.picUrl(), "totalWord", b.totalWord(), "latestChapterName", b.last().name,
                "latestChapterId", b.last().chapterId, "latestChapterUpdateTime", b.updateTime(),
                "firstReaderChapterId", b.chapters.get(0).chapterId, "serialStatus", b.serialStatus,
                "site", b.site, "bookType", b.bookType(), "authorization", b.authorization());
    }

    private static Object hotKeywords(Req req) {
        List<Object> out = new ArrayList<>();
        for (Book b : byClick(ReaderServer.data().books)) out.add(obj("text", b.name, "hotType", 1, "action", 4, "data1", b.name));
        return out;
    }

    private static Object searchRank(Req req) {
        List<Object> data1 = new ArrayList<>();
        int n = 0;
        for (Book b : byClick(ReaderServer.data().books)) {
            n++;
            data1.add(obj("bookId", b.bookId, "bookName", b.name, "authorName", b.authorName,
                    "cateName", BookRoutes.categoryName(b), "coverUrl", b.picUrl(), "description", b.description,
                    "number", b.totalClick, "numberDesc", b.totalClick + "人气", "rankNo", n,
                    "serialStatus", b.serialStatus, "totalWords", String.valueOf(b.totalWord())));
        }
        return obj("ranks", List.of(obj("title", "热搜榜", "rankType", 1, "position", 0, "data1", data1)));
    }

    /** search.readerapp.example /search/mvc/suggest.do: keyword; raw {q, r}. */
    private static Object suggest(Req req) {
        String keyword = req.str("keyword", req.str("q", ""));
        List<Object> r = new ArrayList<>();
        for (Book b : search(keyword)) r.add(obj("word", b.name, "sw", keyword, "type", 1));
        return Reply.raw(obj("q", keyword, "r", r));
    }
}
