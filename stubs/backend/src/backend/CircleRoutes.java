/*
 * Part of the stand-in for the app's own server (see ReaderServer): the threads of the book circles on
 * forum.readerapp.example (and the legacy client's api/forum/v1/threads on api1). Threads, their replies and
 * the replies within a reply come from data/circles.json (Data.circles); what the app posts is added there for
 * the run, so later lists, details, the circle messages and the chapter ends (chapterEnd/info, its comment list
 * hot/chapterComments, the paragraph marks paragraphCodes and a paragraph's list hot/paragraphComments) show it, and the
 * catalogue's 笔记 (notes) lists the caller's own. A book with no circle in the data gets one when
 * a reader first comments on it.
 * Lists page by a cursor: the id of the last item the app has (mark, maxThreadId, lastPostId); the
 * page-numbered reply lists (postList/o/l, o/h) page by pageNum/pageSize. A thread or reply that is not
 * there answers 502 (deleted). Likes and favourites are kept per user and post, and read as the caller's.
 * Thread actions (forumThread/<op>, threadId a thread or a reply): u like, dv unlike, x / nt favourite on / off,
 * c report (kept in Data.reports), d delete (the author's own, or a leader's). A circle's leaders (circles.json) may
 * also delete any post (t), recommend (jy / njy), pin (j / nj) and lock (l / nc) threads, and forbid a user to post
 * in the circle for jyDayOfExpire days (qzd; r lifts it); others are refused. A locked thread takes no replies, a
 * forbidden user posts nothing. thread/t/update changes the author's own thread; imglist carries its pictures.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Chapter;
import backend.Data.Circle;
import backend.Data.Post;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class CircleRoutes {
    private static final int PAGE = 20;
    private static final int FLOOR_PAGE = 10;
    private static final Reply GONE = Reply.error(502, "帖子不存在或已删除");
    private static final AtomicLong nextId = new AtomicLong();

    private CircleRoutes() {
    }

    static void register(Map<String, Route> r) {
        nextId.set(0);
        r.put("/api/forum/v1/threads", CircleRoutes::threads);
        r.put("/api/forumThread/list", CircleRoutes::chapterThreads);
        r.put("/api/forumThread/chapterEnd/info", CircleRoutes::chapterEnd);
        r.put("/api/forumThread/hot/chapterComments", CircleRoutes::chapterComments);
        r.put("/api/forumThread/paragraphCodes", CircleRoutes::paragraphCodes);
        r.put("/api/forumThread/hot/paragraphComments", CircleRoutes::paragraphComments);
        r.put("/api/forumThread/notes", CircleRoutes::notes);
        r.put("/api/forumThread/detail", CircleRoutes::detail);
        r.put("/api/forumThread/postList/a/h", req -> replies(req, HOT, false));
        r.put("/api/forumThread/postList/a/f", req -> replies(req, OLDEST, false));
        r.put("/api/forumThread/postList/a/l", req -> replies(req, OLDEST.reversed(), false));
        r.put("/api/forumThread/postList/o/f", req -> replies(req, OLDEST, true));
        r.put("/api/forumThread/postList/o/l", req -> replies(req, OLDEST, false));
        r.put("/api/forumThread/postList/o/h", req -> replies(req, OLDEST, false));
        r.put("/api/forumThread/moreReplyPost", CircleRoutes::floors);
        r.put("/api/forumThread/postList/moreReply", CircleRoutes::floorComments);
        r.put("/api/forumThread/t/add", CircleRoutes::addThread);
        r.put("/api/forumThread/p/add", CircleRoutes::addReply);
        r.put("/api/forumThread/rp/add", CircleRoutes::addFloor);
        r.put("/api/userMoments/f", CircleRoutes::moments);
        r.put("/api/forumThread/u", req -> act(req, false, (c, path, u) -> {
            Post p = path[path.length - 1];
            if (p.upvoters.add(u.userId)) p.upvoteNum++;
            return obj("toast", "点赞成功");
        }));
        r.put("/api/forumThread/dv", req -> act(req, false, (c, path, u) -> {
            Post p = path[path.length - 1];
            if (p.upvoters.remove(u.userId)) p.upvoteNum--;
            return "已取消点赞";
        }));
        r.put("/api/forumThread/x", req -> act(req, false, (c, path, u) -> path[0].favoriters.add(u.userId) ? "收藏成功" : "已收藏"));
        r.put("/api/forumThread/nt", req -> act(req, false, (c, path, u) -> {
            path[0].favoriters.remove(u.userId);
            return "已取消收藏";
        }));
        r.put("/api/forumThread/c", req -> act(req, false, (c, path, u) -> {
            ReaderServer.data().reports.add(obj("userId", u.userId, "forumId", c.forumId, "threadId", path[path.length - 1].id,
                    "reason", req.str("item")));
            return "举报成功";
        }));
        r.put("/api/forumThread/d", req -> act(req, false, (c, path, u) -> {
            if (path[path.length - 1].userId != u.userId && !c.leaders.contains(u.userId)) return Reply.error(500, "只能删除自己的帖子");
            return remove(c, path, u);
        }));
        r.put("/api/forumThread/t", req -> act(req, true, CircleRoutes::remove));
        r.put("/api/forumThread/jy", req -> act(req, true, (c, path, u) -> mark(path, t -> t.rsuv = 1, "已推荐")));
        r.put("/api/forumThread/njy", req -> act(req, true, (c, path, u) -> mark(path, t -> t.rsuv = 0, "已取消推荐")));
        r.put("/api/forumThread/j", req -> act(req, true, (c, path, u) -> mark(path, t -> t.sticky = 1, "已置顶")));
        r.put("/api/forumThread/nj", req -> act(req, true, (c, path, u) -> mark(path, t -> t.sticky = 0, "已取消置顶")));
        r.put("/api/forumThread/l", req -> act(req, true, (c, path, u) -> mark(path, t -> t.lockStatus = 1, "已锁帖")));
        r.put("/api/forumThread/nc", req -> act(req, true, (c, path, u) -> mark(path, t -> t.lockStatus = 0, "已解锁")));
        r.put("/api/forumThread/qzd", req -> act(req, true, (c, path, u) -> {
            long who = req.num("jyUserId", path[path.length - 1].userId);
            int days = Math.max(1, req.integer("jyDayOfExpire", 1));
            if (c.leaders.contains(who)) return Reply.error(500, "不能禁言圈主");
            c.speakForbidden.put(who, System.currentTimeMillis() + days * 86_400_000L);
            return "已禁言" + days + "天";
        }));
        r.put("/api/forumThread/r", req -> act(req, true, (c, path, u) -> {
            c.speakForbidden.remove(req.num("jyUserId", path[path.length - 1].userId));
            return "已解除禁言";
        }));
        r.put("/api/thread/t/update", CircleRoutes::updateThread);
        // a post's picture (imgfile), kept until the post names it in imglist
        r.put("/api/forumImage/upload", req -> PayRoutes.withUser(req, u -> {
            String url = UserRoutes.keep(req.files.get("imgfile"));
            return url == null ? Reply.error(500, "请上传PNG或JPG格式的图片") : url;
        }));
    }

    interface Action {
        Object apply(Circle c, Post[] path, User u) throws Exception;
    }

    /** A thread action by the signed-in caller on the post threadId of circle forumId (leaderOnly: the circle's leaders'). */
    private static Object act(Req req, boolean leaderOnly, Action action) throws Exception {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null) return GONE;
        if (leaderOnly && !c.leaders.contains(u.userId)) return Reply.error(500, "只有圈主可以操作");
        return action.apply(c, path, u);
    }

    private static Object mark(Post[] path, java.util.function.Consumer<Post> change, String done) {
        if (path.length != 1) return Reply.error(500, "只能操作主题帖");
        change.accept(path[0]);
        return done;
    }

    /** Takes the post out of its thread (a thread out of its circle). */
    private static Object remove(Circle c, Post[] path, User u) {
        List<Post> from = path.length == 1 ? c.threads : path[path.length - 2].replies;
        from.remove(path[path.length - 1]);
        return "删除成功";
    }

    /** Refuses a post in a circle that forbids the user to post, or a reply to a locked thread; null when it may go. */
    private static Reply refused(Circle c, User u, Post thread) {
        Long until = c.speakForbidden.get(u.userId);
        if (until != null && until > System.currentTimeMillis()) return Reply.error(500, "你已被圈主禁言");
        if (thread != null && thread.lockStatus == 1) return Reply.error(500, "帖子已锁定，不能回复");
        return null;
    }

    /** The pictures of imglist (addresses, comma-separated). */
    private static List<String> pictures(Req req) {
        List<String> out = new ArrayList<>();
        for (String s : req.str("imglist", "").split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** thread/t/update: the author changes title, content and pictures of threadId; returns it as a CommentBean. */
    private static Object updateThread(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null || path.length != 1) return GONE;
        Post t = path[0];
        if (t.userId != u.userId) return Reply.error(500, "只能编辑自己的帖子");
        String content = req.str("content", "").trim();
        if (content.isEmpty()) return Reply.error(500, "内容不能为空");
        t.title = req.str("title", "");
        t.content = content;
        t.imageUrlList = pictures(req);
        return threadBean(c, t, u);
    }

    private static final Comparator<Post> OLDEST = Comparator.comparingLong((Post p) -> p.createTime).thenComparingLong(p -> p.id);
    private static final Comparator<Post> HOT = Comparator.comparingInt((Post p) -> -(p.upvoteNum + p.replies.size()))
            .thenComparing(OLDEST);

    // ---- look-ups ----

    private static long maxId(Post p) {
        long m = p.id;
        for (Post x : p.replies) m = Math.max(m, maxId(x));
        return m;
    }

    /** The circle with this forum id, or (the chapter comments send either) the circle of this book. */
    private static Circle circle(long id) {
        for (Circle c : ReaderServer.data().circles) if (c.forumId == id) return c;
        for (Circle c : ReaderServer.data().circles) if (c.bookId == id) return c;
        return null;
    }

    /** The circle of this book; a book with none in the data gets its (empty) circle when first commented on. */
    private static synchronized Circle bookCircle(long bookId) {
        Circle c = circle(bookId);
        Book b = ReaderServer.data().book(bookId);
        if (c != null || b == null) return c;
        c = new Circle();
        c.forumId = bookId + 10_000;
        c.bookId = b.bookId;
        c.name = b.name + "书友圈";
        c.threads = new java.util.concurrent.CopyOnWriteArrayList<>();
        ReaderServer.data().circles.add(c);
        return c;
    }

    /** A post anywhere in the circle: [thread] for a thread, [thread, reply] or [thread, reply, floor]. */
    private static Post[] find(Circle c, long id) {
        if (c == null) return null;
        for (Post t : c.threads) {
            if (t.id == id) return new Post[]{t};
            for (Post p : t.replies) {
                if (p.id == id) return new Post[]{t, p};
                for (Post f : p.replies) if (f.id == id) return new Post[]{t, p, f};
            }
        }
        return null;
    }

    private static long lastPostTime(Post t) {
        long last = t.createTime;
        for (Post p : t.replies) last = Math.max(last, Math.max(p.createTime, lastPostTime(p)));
        return last;
    }

    private static int replyCount(Post t) {
        int n = t.replies.size();
        for (Post p : t.replies) n += p.replies.size();
        return n;
    }

    /** The page after the item with id `after` (-1: the first page). */
    private static List<Post> after(List<Post> sorted, long after, int size) {
        int from = 0;
        if (after > 0) {
            from = sorted.size();
            for (int i = 0; i < sorted.size(); i++) if (sorted.get(i).id == after) from = i + 1;
        }
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + size)));
    }

    // ---- beans ----

    private static Map<String, Object> author(Map<String, Object> m, long userId) {
        User u = ReaderServer.data().users.get(userId);
        m.put("userId", userId);
        m.put("nickName", u == null ? "书友" + userId : u.nickName);
        m.put("userImgUrl", u == null ? "" : u.avatar());
        m.put("userCustomSign", u == null || u.autograph == null ? "" : u.autograph);
        m.put("avatarFrameUrl", ""); // the stand-in's users wear no avatar frame
        return m;
    }

    private static String nickName(long userId) {
        User u = ReaderServer.data().users.get(userId);
        return u == null ? "" : u.nickName;
    }

    /**
     * CommentBean of a thread: its topics (trends.json) as forumsTrends, each marked ([zh_#]) before its text, and
     * its pictures (drawn by this server) as addresses and thumbnails.
     */
    static Map<String, Object> threadBean(Circle c, Post t) {
        return threadBean(c, t, null);
    }

    /** CommentBean of a thread as the viewer sees it (liked, favourite). */
    static Map<String, Object> threadBean(Circle c, Post t, User viewer) {
        Book b = ReaderServer.data().book(c.bookId);
        long me = viewer == null ? -1 : viewer.userId;
        Long banned = c.speakForbidden.get(t.userId);
        Chapter ch = b == null || t.chapterId == 0 ? null : b.chapter(t.chapterId);
        List<Object> trends = TrendRoutes.of(t.id);
        return author(obj("id", t.id, "forumsId", c.forumId, "forumTitle", c.name, "bookId", c.bookId,
                "chapterId", t.chapterId, "refChapterName", ch == null ? null : ch.name,
                "title", t.title == null ? "" : t.title, "content", "[zh_#]".repeat(trends.size()) + t.content,
                "createTime", t.createTime, "forumsTrends", trends,
                "lastPostTime", lastPostTime(t), "postNum", replyCount(t), "upvoteNum", t.upvoteNum,
                "upvote", t.upvoters.contains(me) ? 1 : 0, "favStatus", t.favoriters.contains(me) ? 1 : 0,
                "sticky", t.sticky, "lockStatus", t.lockStatus, "rsuv", t.rsuv,
                "speakForbid", banned != null && banned > System.currentTimeMillis() ? 1 : 0,
                "forumLeaderStatus", c.leaders.contains(t.userId) ? 1 : 0,
                "opStatus", t.opStatus, "imageUrlList", pictures(t),
                "thumbnailPictures", pictures(t).stream().map(u -> obj("url", u, "width", 120, "height", 160)).toList()), t.userId);
    }

    /** A thread's pictures: those of the data set, as addresses on this server (which draws each 120 x 160), then the uploaded ones. */
    private static List<String> pictures(Post t) {
        List<String> out = new ArrayList<>(t.images.stream().map(path -> ReaderServer.SELF + path).toList());
        out.addAll(t.imageUrlList);
        return out;
    }

    /** FloorBean of a reply within a reply (or, for p/add, of the new reply). */
    private static Map<String, Object> floorBean(Circle c, Post t, Post parent, Post f, int orderNum) {
        return author(obj("threadId", f.id, "forumsId", c.forumId, "refThreadId", t.id,
                "refPostId", parent == null ? 0 : parent.id, "content", f.content, "createTime", f.createTime,
                "orderNum", orderNum, "beRepliedUserId", f.beRepliedUserId,
                "beRepliedNickName", f.beRepliedUserId == 0 ? null : nickName(f.beRepliedUserId),
                "imageUrlList", new ArrayList<>()), f.userId);
    }

    /** ReplyBean of a reply, with its first replies within, as the viewer sees it. */
    private static Map<String, Object> replyBean(Circle c, Post t, Post p, User viewer) {
        List<Object> floors = new ArrayList<>();
        for (int i = 0; i < Math.min(2, p.replies.size()); i++) floors.add(floorBean(c, t, p, p.replies.get(i), i + 1));
        return author(obj("id", p.id, "forumsId", c.forumId, "refThreadId", t.id, "content", p.content,
                "createTime", p.createTime, "upvoteNum", p.upvoteNum, "upvote", viewer != null && p.upvoters.contains(viewer.userId) ? 1 : 0,
                "orderNum", t.replies.indexOf(p) + 1,
                "postNum", p.replies.size(), "replyPostList", floors, "imageUrlList", new ArrayList<>()), p.userId);
    }

    /** CircleBean; currLeaderStatus 1 when the viewer leads the circle. */
    static Map<String, Object> circleBean(Circle c, User viewer) {
        Book b = ReaderServer.data().book(c.bookId);
        return obj("id", c.forumId, "title", c.name, "bookId", c.bookId, "threadNum", c.threads.size(),
                "imgUrl", b == null ? null : b.picUrl(), "authorId", b == null ? null : b.authorId,
                "authorName", b == null ? null : b.authorName, "followerNum", 0, "followerStatus", 0,
                "currLeaderStatus", viewer != null && c.leaders.contains(viewer.userId) ? 1 : 0);
    }

    // ---- lists ----

    /**
     * A circle's threads of one kind (threadType): 1 best, 4 chapter comments (by chapter), 5 hot, 6 reward
     * threads (the data holds none), 0 by latest reply, others (9) newest first. Paged after mark.
     */
    private static Object threads(Req req) {
        Circle c = circle(req.num("forumId", -1));
        if (c == null) return Reply.error(501, "圈子不存在");
        int type = req.integer("threadType", 9);
        Predicate<Post> keep = t -> true;
        Comparator<Post> order = OLDEST.reversed();
        switch (type) {
            case 0:
                order = Comparator.comparingLong((Post t) -> -lastPostTime(t)).thenComparing(OLDEST.reversed());
                break;
            case 1:
                keep = t -> t.opStatus == 1;
                break;
            case 4:
                keep = t -> t.chapterId > 0;
                order = Comparator.comparingInt((Post t) -> -t.chapterId).thenComparing(OLDEST.reversed());
                break;
            case 5:
                order = HOT;
                break;
            case 6:
                keep = t -> false;
                break;
            default:
                break;
        }
        List<Post> sorted = new ArrayList<>();
        for (Post t : c.threads) if (keep.test(t)) sorted.add(t);
        sorted.sort(Comparator.comparingInt((Post t) -> -t.sticky).thenComparing(order));
        List<Object> out = new ArrayList<>();
        List<Post> page = after(sorted, req.num("mark", -1), PAGE);
        for (Post t : page) out.add(threadBean(c, t, ReaderServer.user(req)));
        String mark = page.isEmpty() ? req.str("mark", "") : String.valueOf(page.get(page.size() - 1).id);
        return obj("mark", mark, "threads", out);
    }

    /** The threads on one chapter of the book (bookId: the book or its circle), newest first, after maxThreadId. */
    private static Object chapterThreads(Req req) {
        Circle c = circle(req.num("bookId", -1));
        long chapterId = req.num("chapterId", -1);
        List<Post> sorted = new ArrayList<>();
        if (c != null) for (Post t : c.threads) if (t.chapterId == chapterId) sorted.add(t);
        sorted.sort(OLDEST.reversed());
        List<Post> page = after(sorted, req.num("maxThreadId", -1), PAGE + 1);
        List<Object> out = new ArrayList<>();
        for (Post t : page.subList(0, Math.min(PAGE, page.size()))) out.add(threadBean(c, t, ReaderServer.user(req)));
        return obj("dataList", out, "pageNum", 1, "hasNext", page.size() > PAGE);
    }

    /** A chapter's end page: its threads (bookId: the book or its circle) as recommendedThreads, hottest two and the count. */
    private static Object chapterEnd(Req req) {
        Circle c = circle(req.num("bookId", -1));
        long chapterId = req.num("chapterId", -1);
        List<Post> sorted = new ArrayList<>();
        if (c != null) for (Post t : c.threads) if (t.chapterId == chapterId) sorted.add(t);
        sorted.sort(HOT);
        List<Object> list = new ArrayList<>();
        for (Post t : sorted.subList(0, Math.min(2, sorted.size()))) {
            Map<String, Object> m = threadBean(c, t);
            m.put("forumId", c.forumId);
            m.put("content", t.content);   // the chapter-end page shows a thread's text as it is: no topic marks
            list.add(m);
        }
        return obj("recommendedThreads", obj("count", sorted.size(), "list", list));
    }

    /**
     * The chapter's comment list under its end's count (bookId: the book or its circle): the threads chapterEnd counts,
     * hottest first, by pageNum/pageSize (listType 1) or after maxThreadId.
     */
    private static Object chapterComments(Req req) {
        Circle c = circle(req.num("bookId", -1));
        long chapterId = req.num("chapterId", -1);
        List<Post> sorted = new ArrayList<>();
        if (c != null) for (Post t : c.threads) if (t.chapterId == chapterId) sorted.add(t);
        sorted.sort(HOT);
        int size = Math.max(1, req.integer("pageSize", PAGE));
        int pageNum = Math.max(1, req.integer("pageNum", 1));
        List<Post> page = "1".equals(req.str("listType", ""))
                ? new ArrayList<>(sorted.subList(Math.min(sorted.size(), (pageNum - 1) * size), Math.min(sorted.size(), pageNum * size)))
                : after(sorted, req.num("maxThreadId", -1), PAGE);
        List<Object> out = new ArrayList<>();
        for (Post t : page) out.add(threadBean(c, t, ReaderServer.user(req)));
        boolean more = !page.isEmpty() && sorted.indexOf(page.get(page.size() - 1)) < sorted.size() - 1;
        return obj("dataList", out, "pageNum", pageNum, "hasNext", more);
    }

    /** The paragraphs of a chapter that readers commented on (bookId: the book or its circle), with their counts. */
    private static Object paragraphCodes(Req req) {
        Circle c = circle(req.num("bookId", -1));
        long chapterId = req.num("chapterId", -1);
        User u = ReaderServer.user(req);
        Map<String, Map<String, Object>> codes = new java.util.LinkedHashMap<>();
        if (c != null) {
            for (Post t : c.threads) {
                if (t.chapterId != chapterId || t.refParagraphCode == null) continue;
                Map<String, Object> m = codes.computeIfAbsent(t.refParagraphCode, k -> obj("refParagraphCode", k, "count", 0,
                        "isContainUserComments", 0, "appCommentsSticky", 0));
                m.put("count", (int) m.get("count") + 1);
                if (u != null && t.userId == u.userId) m.put("isContainUserComments", 1);
            }
        }
        return new ArrayList<>(codes.values());
    }

    /** The comments on one paragraph of a chapter (refParagraphCode, as paragraphCodes counts them), hottest first, after lastId. */
    private static Object paragraphComments(Req req) {
        Circle c = circle(req.num("bookId", -1));
        long chapterId = req.num("chapterId", -1);
        String code = req.str("refParagraphCode", "");
        List<Post> sorted = new ArrayList<>();
        if (c != null) for (Post t : c.threads) if (t.chapterId == chapterId && code.equals(t.refParagraphCode)) sorted.add(t);
        sorted.sort(HOT);
        List<Object> out = new ArrayList<>();
        User u = ReaderServer.user(req);
        for (Post t : after(sorted, req.num("lastId", -1), Math.max(1, req.integer("pageSize", PAGE)))) out.add(threadBean(c, t, u));
        return out;
    }

    /** The catalogue's notes: the caller's own comments on the book's chapters, with each chapter's name (none without a log-in). */
    private static Object notes(Req req) {
        Circle c = circle(req.num("bookId", -1));
        Book b = ReaderServer.data().book(req.num("bookId", -1));
        User u = ReaderServer.user(req);
        List<Object> out = new ArrayList<>();
        if (c != null && b != null && u != null) {
            for (Post t : c.threads) {
                Chapter ch = b.chapter(t.chapterId);
                if (t.userId == u.userId && ch != null) {
                    out.add(obj("id", t.id, "type", 1, "chapterId", t.chapterId, "content", t.content, "refChapterName", ch.name,
                            "imageUrlList", t.imageUrlList));
                }
            }
        }
        return out;
    }

    /** A thread (with its hot replies) or a reply (threadId may name either); the circle comes along. */
    private static Object detail(Req req) {
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null || path.length > 2) return GONE;
        Post t = path[0];
        List<Post> hot = new ArrayList<>();
        for (Post p : t.replies) if (p.upvoteNum > 0) hot.add(p);
        hot.sort(HOT);
        List<Object> hotPosts = new ArrayList<>();
        User u = ReaderServer.user(req);
        for (Post p : hot.subList(0, Math.min(3, hot.size()))) hotPosts.add(replyBean(c, t, p, u));
        return obj("forum", circleBean(c, u), "thread", threadBean(c, t, u),
                "post", path.length == 2 ? replyBean(c, t, path[1], u) : null, "hotPosts", hotPosts, "zmFlag", 0);
    }

    /** A thread's replies in this order (ownerOnly: the thread author's), by page or after lastPostId. */
    private static Object replies(Req req, Comparator<Post> order, boolean ownerOnly) {
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null || path.length != 1) return GONE;
        Post t = path[0];
        List<Post> sorted = new ArrayList<>();
        for (Post p : t.replies) if (!ownerOnly || p.userId == t.userId) sorted.add(p);
        sorted.sort(order);
        int size = Math.max(1, req.integer("pageSize", PAGE));
        int pageNum = req.integer("pageNum", 0);
        List<Post> page = pageNum > 0 && req.str("lastPostId") == null
                ? new ArrayList<>(sorted.subList(Math.min(sorted.size(), (pageNum - 1) * size), Math.min(sorted.size(), pageNum * size)))
                : after(sorted, req.num("lastPostId", -1), size);
        List<Object> out = new ArrayList<>();
        for (Post p : page) out.add(replyBean(c, t, p, ReaderServer.user(req)));
        return out;
    }

    /** The replies within a reply (threadId: the reply), oldest first, after lastPostId. */
    private static Object floors(Req req) {
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null || path.length != 2) return GONE;
        List<Object> out = new ArrayList<>();
        List<Post> floors = path[1].replies;
        for (Post f : after(floors, req.num("lastPostId", -1), FLOOR_PAGE)) {
            out.add(floorBean(c, path[0], path[1], f, floors.indexOf(f) + 1));
        }
        return obj("replyPostList", out);
    }

    /** The same replies within a reply as CommentBeans (the reader's comment pages), after lastPostId. */
    private static Object floorComments(Req req) {
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("threadId", -1));
        if (path == null || path.length != 2) return GONE;
        List<Object> out = new ArrayList<>();
        for (Post f : after(path[1].replies, req.num("lastPostId", -1), FLOOR_PAGE)) {
            Map<String, Object> m = author(obj("id", f.id, "forumsId", c.forumId, "refThreadId", path[0].id,
                    "refPostId", path[1].id, "replyPostParentId", path[1].id, "content", f.content,
                    "createTime", f.createTime, "upvoteNum", f.upvoteNum, "upvote", 0, "postNum", 0,
                    "beRepliedUserId", f.beRepliedUserId,
                    "beRepliedNickName", f.beRepliedUserId == 0 ? null : nickName(f.beRepliedUserId),
                    "imageUrlList", new ArrayList<>()), f.userId);
            out.add(m);
        }
        return out;
    }

    /**
     * A user's activity (u) in the circles, newest first, 20 older than the score s (0: the newest): t 0 threads
     * and replies, t 1 threads only, t 2 rewards (none here). A thread is momentType 1 (7 on a chapter), a reply 2.
     */
    private static Object moments(Req req) {
        long userId = req.num("u", 0);
        int t = req.integer("t", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Circle c : ReaderServer.data().circles) {
            for (Post th : c.threads) {
                Map<String, Object> thread = threadBean(c, th);
                if (th.userId == userId && t != 2) {
                    out.add(moment(c, th.chapterId > 0 ? 7 : 1, th.createTime, userId, thread, null));
                }
                for (Post p : th.replies) {
                    if (p.userId == userId && t == 0) {
                        out.add(moment(c, 2, p.createTime, userId, thread, obj("id", p.id, "forumsId", c.forumId,
                                "refThreadId", th.id, "content", p.content, "imageUrlList", new ArrayList<>())));
                    }
                }
            }
        }
        long before = req.num("s", 0);
        out.removeIf(m -> before > 0 && (long) m.get("score") >= before);
        out.sort(Comparator.comparingLong((Map<String, Object> m) -> -(long) m.get("score")));
        return new ArrayList<>(out.subList(0, Math.min(PAGE, out.size())));
    }

    private static Map<String, Object> moment(Circle c, int type, long time, long userId, Map<String, Object> thread,
            Map<String, Object> post) {
        User u = ReaderServer.data().users.get(userId);
        return obj("id", time, "userId", userId, "userNickName", u == null ? "" : u.nickName,
                "userImg", u == null ? "" : u.avatar(), "momentType", type, "relatedForumId", c.forumId,
                "forumName", c.name, "score", time, "createTime", time, "userMomentThread", thread, "userMomentPost", post);
    }

    // ---- posting ----

    /** A new post id, above every id in the data (threads and replies share one id space). */
    private static synchronized long newId() {
        if (nextId.get() == 0) {
            long max = 0;
            for (Circle c : ReaderServer.data().circles) {
                for (Post t : c.threads) max = Math.max(max, maxId(t));
            }
            nextId.set(max + 1);
        }
        return nextId.getAndIncrement();
    }

    private static Post newPost(User u, String content) {
        Post p = new Post();
        p.id = newId();
        p.userId = u.userId;
        p.content = content;
        p.createTime = System.currentTimeMillis();
        return p;
    }

    /** A new thread in the circle (forumId, or the circle of bookId); returns it as a CommentBean. */
    private static Object addThread(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", req.num("bookId", -1)));
        if (c == null) c = bookCircle(req.num("bookId", -1));
        if (c == null) return Reply.error(501, "圈子不存在");
        String content = req.str("content", "").trim();
        if (content.isEmpty()) return Reply.error(500, "内容不能为空");
        if (refused(c, u, null) != null) return refused(c, u, null);
        Post t = newPost(u, content);
        t.title = req.str("title", "");
        t.chapterId = req.integer("chapterId", 0);
        t.refParagraphCode = req.str("refParagraphCode", null);
        t.imageUrlList = pictures(req);
        c.threads.add(t);
        return threadBean(c, t, u);
    }

    /**
     * A reply to the thread refThreadId (the post page sends the thread's own id as refPostId), or, with another
     * refPostId, within that reply; returns it as a FloorBean.
     */
    private static Object addReply(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        Post[] thread = find(c, req.num("refThreadId", -1));
        if (thread == null || thread.length != 1) return GONE;
        String content = req.str("content", "").trim();
        if (content.isEmpty()) return Reply.error(500, "内容不能为空");
        Post t = thread[0];
        if (refused(c, u, t) != null) return refused(c, u, t);
        Post parent = null;
        if (req.num("refPostId", -1) > 0 && req.num("refPostId", -1) != t.id) {
            Post[] path = find(c, req.num("refPostId", -1));
            if (path == null || path.length != 2 || path[0] != t) return GONE;
            parent = path[1];
        }
        Post p = newPost(u, content);
        if (parent != null) p.beRepliedUserId = parent.userId;
        List<Post> list = parent == null ? t.replies : parent.replies;
        list.add(p);
        return floorBean(c, t, parent, p, list.size());
    }

    /**
     * A reply within the reply refPostId of thread refThreadId, answering replyPostId (another reply within it)
     * or the reply itself; returns {replyPost: FloorBean}.
     */
    private static Object addFloor(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Circle c = circle(req.num("forumId", -1));
        Post[] path = find(c, req.num("refPostId", -1));
        if (path == null || path.length != 2 || path[0].id != req.num("refThreadId", path[0].id)) return GONE;
        String content = req.str("content", "").trim();
        if (content.isEmpty()) return Reply.error(500, "内容不能为空");
        if (refused(c, u, path[0]) != null) return refused(c, u, path[0]);
        Post answered = path[1];
        Post[] target = find(c, req.num("replyPostId", -1));
        if (target != null && target.length == 3 && target[1] == path[1]) answered = target[2];
        Post f = newPost(u, content);
        f.beRepliedUserId = answered.userId;
        path[1].replies.add(f);
        return obj("replyPost", floorBean(c, path[0], path[1], f, path[1].replies.size()));
    }
}
