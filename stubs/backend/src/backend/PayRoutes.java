/*
 * Part of the stand-in for the app's own server (see ReaderServer): the signed-in user's wallet and gifts on
 * api2. The asset is the user's balance; cards (coupons) and gift bags come from stubs/backend/data/pay.json
 * per user. A gift bag past its exceedTime is expired; opening one marks it opened and gives its books;
 * cleanList drops the user's expired bags. Votes: recommend and month tickets cast on books are kept as
 * records (pay.json's plus those cast in the run); a vote spends the user's tickets and is refused beyond
 * them; a book's rank is its place by tickets received. Red packets (sent on books) list newest first in
 * the centre, with their state for the caller (run out, expired, grabbed). A grab takes an even share of
 * what is left into the balance; a month/recommend-ticket packet first needs a vote of that kind on its book
 * (followUp 1/3); 503 run out, 504 expired, 505 grabbed before. A packet sent from the app waits unpaid (the
 * balance cannot pay for it; its pay orders stay unpaid) and is not listed until paid. A book's entry (rq), the latest
 * list, the planes (open packets sent after the caller's last plane) and the status poll's big packets (pq, those
 * pay.json gives a flyType) come from the same packets. Avatar frames: the user's own (id 0 is
 * none); only an unexpired one can be worn. Activity awards list newest first (before lastAwardTime), and in the
 * gift centre's 我的活动 tab by id (after lastId); a physical one (awardType 0) takes a delivery address once. Welfare: daily tasks progress by the scenes the
 * app reports (add to shelf, share); a task that reaches its criterion can be claimed once for its points.
 * Sign-in: opening the sign list signs the user in for today (once a day) for the points of the day of the
 * 7-day streak; a streak whose last day is before yesterday starts again. Month-ticket market: others' open
 * rewards (pay.json marketRewards) buy the user's month tickets at their price per ticket while their coins last;
 * one-click sale (grabAll) and consignment (while on, tickets held are sold so at each look) sell all of them.
 * Newcomer privilege (while Data.newcomerPrivilege is on): a user signed up by phone in the run binds the newcomer
 * bag (pay.json newcomerBag) once; an older account is told it is for new users only (-6).
 * A single-book gift bag is given once per user. A recharge order (pay host) stays unpaid. Nothing is paid here.
 * The records page (收支记录) lists by month what the user spent and was credited (Data.Record: chapters bought, votes,
 * tips, grabs, month tickets sold), of one account type (pay.json accountTypes).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class PayRoutes {
    private PayRoutes() {
    }

    static final class Card {
        long userId;
        int id;
        int category;
        String name;
        String expireTime;
    }

    static final class GiftBag {
        long userId;
        long giftBagBindId;
        int bagType;
        int bagCategory;
        String bagName;
        String exceedTime;      // yyyy-MM-dd
        List<Integer> books = new ArrayList<>();
        boolean opened;

        boolean expired() {
            return LocalDate.parse(exceedTime).isBefore(LocalDate.now());
        }
    }

    static final class Vote {
        long userId;
        int bookId;
        String kind;            // "recommend" or "month"
        int voteNum;
        String time;            // yyyy-MM-dd HH:mm
    }

    /** Month tickets given to a user (the 发放记录 page) or expired unused (the 过期记录 page). */
    static final class TicketGrant {
        long userId;
        int voteNum;
        String typeInfo;        // why they were given
        String time;            // yyyy-MM-dd HH:mm
    }

    static final class RedPacket {
        int id;
        int bookId;
        long userId;            // the sender
        int type;               // 1 plain, 2 month ticket, 3 recommend ticket, 4 subscription
        int money;
        int itemNum;
        int flyType;            // as a big packet it flies on: 0 nothing, 1 its book's pages, 2 every screen
        String message;
        String created;         // yyyy-MM-dd HH:mm
        String expire;
        Map<Long, Integer> grabs = new java.util.LinkedHashMap<>();   // user id -> coins grabbed
        boolean paid = true;

        long millis(String t) {
            return java.time.LocalDateTime.parse(t, TIME).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }

        boolean expired() {
            return millis(expire) < System.currentTimeMillis();
        }
    }

    /** A reward on the month-ticket market: its publisher pays coins for each month ticket sold to it. */
    static final class MarketReward {
        int rewardId;
        int bookId;
        long userId;            // the publisher
        int rewardPerTicket;
        int amount;             // coins left
        String message;
        String created;         // yyyy-MM-dd HH:mm
    }

    static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Frame {
        long userId;
        long frameId;
        String title;
        String subtitle;
        String obtainAt;
        String expire;
    }

    static final Map<Long, Long> wornFrames = new java.util.concurrent.ConcurrentHashMap<>();

    static final class Award {
        long userId;
        String id;
        String title;
        int awardType;          // 0 physical (needs an address), 1 virtual, 2 with a link
        String awardTime;       // yyyy-MM-dd HH:mm
        String name;
        String mobile;
        String address;
    }

    static final class WelfareTask {
        int id;
        int taskActionId;
        String title;
        String subTitle;
        String scene;
        int criterion;
        int points;
        String href;            // where "去完成" leads (zh:// link), if anywhere
    }

    static final class Progress {
        long userId;
        int taskId;
        int done;
    }

    static final class Streak {
        long userId;
        int days;               // days signed in a row up to yesterday (at start)
    }

    /** Per user: the last day signed and the streak up to it. */
    static final Map<Long, LocalDate> lastSigned = new java.util.concurrent.ConcurrentHashMap<>();
    static final Map<Long, Integer> streaks = new java.util.concurrent.ConcurrentHashMap<>();

    static final class Points {
        long userId;
        int points;
    }

    /** Per user: progress by task id, and the tasks claimed. */
    static final Map<Long, Map<Integer, Integer>> progress = new java.util.concurrent.ConcurrentHashMap<>();
    static final Map<Long, java.util.Set<Integer>> claimed = new java.util.concurrent.ConcurrentHashMap<>();

    static final class PayData {
        List<Card> cards = new ArrayList<>();
        List<GiftBag> giftBags = new ArrayList<>();
        List<Vote> votes = new ArrayList<>();
        List<TicketGrant> ticketGrants = new ArrayList<>();
        List<TicketGrant> ticketExpiries = new ArrayList<>();
        List<RedPacket> redPackets = new ArrayList<>();
        List<Frame> avatarFrames = new ArrayList<>();
        List<Award> awards = new ArrayList<>();
        List<Points> welfarePoints = new ArrayList<>();
        List<WelfareTask> welfareTasks = new ArrayList<>();
        List<Progress> welfareProgress = new ArrayList<>();   // progress made before the run
        List<Streak> signStreaks = new ArrayList<>();
        List<Integer> signRewards = new ArrayList<>();        // points for day 1..7 of a streak
        List<MarketReward> marketRewards = new ArrayList<>();
        List<Streak> levelNotices = new ArrayList<>();        // per user: the level last announced (days = level)
        GiftBag newcomerBag;                                  // the newcomer privilege's bag (its id + the user's id)
        List<AccountType> accountTypes = new ArrayList<>();   // what a user holds, as the wallet's records page filters them
    }

    /** An account type (CategoryBean): dataType is the type the records page asks for and Data.Record keeps. */
    static final class AccountType {
        long id;
        String name;
        long dataType;
    }

    /** Per user: the level the user was last told of by the level-up pop-up. */
    static final Map<Long, Integer> noticedLevels = new java.util.concurrent.ConcurrentHashMap<>();

    static PayData pay;
    static final int PAGE = 20;

    static void register(Map<String, Route> r) {
        try {
            File f = new File(ReaderServer.dataDir(), "pay.json");
            pay = ReaderServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<PayData>() {}.getType());
            pay.giftBags = new CopyOnWriteArrayList<>(pay.giftBags);
            pay.cards = new CopyOnWriteArrayList<>(pay.cards);
            pay.votes = new CopyOnWriteArrayList<>(pay.votes);
            pay.redPackets = new CopyOnWriteArrayList<>(pay.redPackets);
            wornFrames.clear();
            singleBags.clear();
            consigned.clear();
            progress.clear();
            claimed.clear();
            lastSigned.clear();
            streaks.clear();
            for (Streak st : pay.signStreaks) {
                lastSigned.put(st.userId, LocalDate.now().minusDays(1));
                streaks.put(st.userId, st.days);
            }
            noticedLevels.clear();
            for (Streak n : pay.levelNotices) noticedLevels.put(n.userId, n.days);
            for (Progress p : pay.welfareProgress) {
                progress.computeIfAbsent(p.userId, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(p.taskId, p.done);
            }
        } catch (Exception e) {
            throw new IllegalStateException("pay.json", e);
        }
        r.put("/api/userinfo/asset", req -> withUser(req, u -> {
            Map<String, Object> m = AccountRoutes.account(u, req.token);
            m.put("icon", u.avatar());
            return m;
        }));
        // the wallet's records page: its account types, what the user spent (accountRecord) and was credited (castAccountRecord)
        r.put("/api/userinfo/accountTypes", req -> obj("list", pay.accountTypes));
        r.put("/api/userinfo/accountRecord", req -> withUser(req, u -> records(u, req, false)));
        r.put("/api/userinfo/castAccountRecord", req -> withUser(req, u -> records(u, req, true)));
        r.put("/api/userinfo/cards", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            for (Card c : pay.cards) {
                if (c.userId == u.userId) list.add(obj("id", c.id, "category", c.category, "name", c.name,
                        "expireTime", c.expireTime, "icon", ReaderServer.SELF + "/cover/card" + c.category + ".png"));
            }
            return paged(list, req.integer("page", 1), "list");
        }));
        // a chapter card (category 7) unlocks chapterId of bookId for its owner and is used up; an expired card answers
        // 20001001, other cards do not unlock chapters
        r.put("/api/userinfo/card/use", req -> withUser(req, u -> BookRoutes.withBook(req, b -> {
            Card card = null;
            for (Card c : pay.cards) if (c.userId == u.userId && c.id == req.integer("cardId", -1)) card = c;
            if (card == null) return Reply.error(500, "卡券不存在");
            if (LocalDate.parse(card.expireTime).isBefore(LocalDate.now())) return Reply.error(20001001, "卡券已过期");
            if (card.category != 7) return Reply.error(500, "该卡券不能解锁章节");
            Data.Chapter chapter = b.chapter(req.integer("chapterId", -1));
            if (chapter == null || !chapter.vip || u.bought.contains(chapter.chapterId)) return Reply.error(500, "该章节无需解锁");
            pay.cards.remove(card);
            u.bought.add(chapter.chapterId);
            return obj("payResult", 1, "bookId", b.bookId, "chapterId", chapter.chapterId, "cardType", card.category,
                    "freeDayEndTimeStamp", 0L);
        })));
        r.put("/api/giftBag/list", req -> withUser(req, u -> giftPage(u, req.integer("pageNum", 1))));
        r.put("/api/giftBag/cleanList", req -> withUser(req, u -> {
            pay.giftBags.removeIf(g -> g.userId == u.userId && g.expired());
            return giftPage(u, 1);
        }));
        r.put("/api/giftBag/open", req -> withUser(req, u -> {
            long id = req.num("giftBagBindId", -1);
            for (GiftBag g : pay.giftBags) {
                if (g.userId != u.userId || g.giftBagBindId != id) continue;
                if (g.expired()) return Reply.error(500, "礼包已过期");
                if (g.opened) return Reply.error(500, "礼包已开启");
                g.opened = true;
                List<Object> out = new ArrayList<>();
                for (int bookId : g.books) {
                    Book b = ReaderServer.data().book(bookId);
                    if (b != null) out.add(obj("bookId", bookId, "bagType", g.bagType, "apiBook", BookRoutes.bookBean(b),
                            "exceedTime", LocalDate.parse(g.exceedTime).toEpochDay() * 86_400_000L));
                }
                return out;
            }
            return Reply.error(500, "礼包不存在");
        }));
        r.put("/api/redPacket/centre", req -> {
            User u = ReaderServer.user(req);
            long last = req.num("lastOrder", Long.MAX_VALUE);
            List<Object> list = new ArrayList<>();
            List<String> records = new ArrayList<>();
            List<RedPacket> all = new ArrayList<>(pay.redPackets);
            all.sort((a, b) -> Long.compare(b.millis(b.created), a.millis(a.created)));
            for (RedPacket p : all) {
                for (Map.Entry<Long, Integer> g : p.grabs.entrySet()) {
                    User who = ReaderServer.data().users.get(g.getKey());
                    Book b = ReaderServer.data().book(p.bookId);
                    if (who != null && b != null) records.add(who.nickName + "抢到了《" + b.name + "》的红包" + g.getValue() + "币");
                }
                if (p.paid && p.millis(p.created) < last && list.size() < 10) list.add(luckyBean(p, u));
            }
            return obj("list", list, "records", records);
        });
        r.put("/api/redPacket/types", req -> List.of(
                obj("typeId", 1, "typeName", "普通红包", "typeRule", "书友打开即可领取"),
                obj("typeId", 2, "typeName", "月票红包", "typeRule", "书友给本书投月票后领取"),
                obj("typeId", 3, "typeName", "推荐票红包", "typeRule", "书友给本书投推荐票后领取")));
        r.put("/api/redPacket/rules", req -> obj("defaultMessage", "恭喜发财，大吉大利", "options", List.of(
                obj("optionId", 1, "optionName", "红包个数", "optionRule", "红包个数不少于5个"),
                obj("optionId", 2, "optionName", "总金额", "optionRule", "单个红包金额不低于20书币"),
                obj("optionId", 6, "optionName", "金额方式", "optionRule", "可按总金额或单个金额塞红包", "subOptions", List.of(
                        obj("subOptionId", 1, "subOptionName", "按总金额", "correlationOptionId", 2,
                                "correlationOptionName", "总金额", "correlationOptionRule", "单个红包金额不低于20书币"),
                        obj("subOptionId", 2, "subOptionName", "按单个金额", "correlationOptionId", 2,
                                "correlationOptionName", "单个金额", "correlationOptionRule", "单个红包金额不低于20书币"))))));
        r.put("/api/redPacket/send", req -> withUser(req, u -> {
            Book b = ReaderServer.data().book(req.num("bookId", -1));
            int type = req.integer("type", 1), money = req.integer("money", 0), num = req.integer("num", 0);
            if (b == null) return Reply.error(503, "书籍不存在");
            if (num < 5 || money < num * 20) return Reply.error(503, "红包个数不少于5个，单个红包不低于20书币");
            RedPacket p = new RedPacket();
            synchronized (PayRoutes.class) {
                p.id = 700;
                for (RedPacket x : pay.redPackets) p.id = Math.max(p.id, x.id);
                p.id++;
                p.bookId = b.bookId;
                p.userId = u.userId;
                p.type = type;
                p.money = money;
                p.itemNum = num;
                p.message = req.str("message", "恭喜发财，大吉大利");
                p.created = java.time.LocalDateTime.now().format(TIME);
                p.expire = java.time.LocalDateTime.now().plusDays(1).format(TIME);
                p.paid = false;
                pay.redPackets.add(p);
            }
            return obj("RedPacketId", p.id, "RedPacketTitle", b.name + "的红包", "RedPackMessage", p.message);
        }));
        r.put("/api/redPacket/detail", req -> {
            RedPacket p = packet(req.integer("id", -1));
            return p == null ? Reply.error(502, "红包不存在") : luckyBean(p, ReaderServer.user(req));
        });
        r.put("/api/redPacket/grab", req -> withUser(req, u -> {
            RedPacket p = packet(req.integer("id", -1));
            if (p == null) return Reply.error(502, "红包不存在");
            synchronized (PayRoutes.class) {
                if (p.grabs.containsKey(u.userId)) return Reply.error(505, "您已抢过该红包");
                if (p.grabs.size() >= p.itemNum) return Reply.error(503, "红包已抢光");
                if (p.expired()) return Reply.error(504, "红包已过期");
                String kind = p.type == 2 ? "month" : p.type == 3 ? "recommend" : null;
                boolean voted = kind == null;
                for (Vote v : pay.votes) voted |= kind != null && v.userId == u.userId && v.bookId == p.bookId && v.kind.equals(kind);
                if (!voted) return obj("followUp", p.type == 2 ? 1 : 3, "followUpMessage",
                        "给本书投" + (p.type == 2 ? "月票" : "推荐票") + "后即可抢红包", "redPacket", luckyBean(p, u));
                int left = p.money;
                for (int n : p.grabs.values()) left -= n;
                int share = p.grabs.size() == p.itemNum - 1 ? left : left / (p.itemNum - p.grabs.size());
                p.grabs.put(u.userId, share);
                u.balance += share;
                ReaderServer.data().record(u, 1, share, "抢红包", ReaderServer.data().book(p.bookId), null);
                return obj("money", share, "oweMoney", left - share, "followUp", 0, "redPacket", luckyBean(p, u));
            }
        }));
        // a book's packets the caller can grab now (the cover's, reader's and shelf menu's entry): how many, the newest
        r.put("/api/redPacket/rq", req -> {
            User u = ReaderServer.user(req);
            List<RedPacket> open = new ArrayList<>();
            List<String> senders = new ArrayList<>();
            for (RedPacket p : newestFirst()) {
                if (p.bookId != req.integer("bookId", -1) || !grabbable(p, u)) continue;
                open.add(p);
                User s = ReaderServer.data().users.get(p.userId);
                if (s != null && !senders.contains(s.nickName)) senders.add(s.nickName);
            }
            if (open.isEmpty()) return obj("num", 0);
            RedPacket p = open.get(0);
            return obj("id", p.id, "type", p.type, "message", p.message, "num", open.size(), "flyType", 0, "nickNames", senders);
        });
        // the packets sent on a book (all books without one), newest first, ten a page after lastId
        r.put("/api/redPacket/latest", req -> {
            User u = ReaderServer.user(req);
            long bookId = req.num("bookId", -1);
            int lastId = req.integer("lastId", -1);
            boolean past = lastId < 0;
            List<Object> list = new ArrayList<>();
            for (RedPacket p : newestFirst()) {
                if (!p.paid || bookId > 0 && p.bookId != bookId) continue;
                if (past && list.size() < 10) list.add(luckyBean(p, u));
                past |= p.id == lastId;
            }
            return list;
        });
        // the planes: each open packet sent after the caller's last plane (lrts) flies as a plain plane
        r.put("/api/ptc/planeList", req -> {
            long since = req.num("lrts", 0), newest = since;
            List<Object> planes = new ArrayList<>();
            for (RedPacket p : newestFirst()) {
                Book b = ReaderServer.data().book(p.bookId);
                User s = ReaderServer.data().users.get(p.userId);
                if (b == null || s == null || !grabbable(p, null) || p.millis(p.created) <= since) continue;
                newest = Math.max(newest, p.millis(p.created));
                planes.add(obj("bookId", p.bookId, "bookName", b.name, "coverImg", b.picUrl(), "userId", p.userId,
                        "nickName", s.nickName, "amount", p.money, "time", p.millis(p.created), "title", s.nickName,
                        "titleExtra", "在《" + b.name + "》发了红包", "subTitle", p.message));
            }
            return obj("normalPlanes", planes, "lrts", newest);
        });
        // the status poll of a screen with the packets' entries (LorvaToHelper, every redPacketPollingTime seconds of the
        // start-up reply): asked for big ones (onlyBig), the open packets that fly as big ones sent after time (ms; all
        // without it), newest first as newBig with their number: the book's (bookId) on its pages, those flying on every
        // screen elsewhere; newGlobalBigList: all open ones flying on every screen; currentTime: the next poll's time
        r.put("/api/redPacket/pq", req -> {
            User u = ReaderServer.user(req);
            long bookId = req.num("bookId", -1), since = req.num("time", 0);
            List<Object> big = new ArrayList<>(), global = new ArrayList<>();
            for (RedPacket p : newestFirst()) {
                if (p.flyType == 0 || !grabbable(p, u)) continue;
                Map<String, Object> bean = luckyBean(p, u);
                bean.put("flyType", p.flyType);
                bean.put("flyMessage", "在《" + bean.get("bookName") + "》发了红包，快来抢吧");
                if (p.flyType == 2) global.add(bean);
                if ("1".equals(req.str("onlyBig")) && p.millis(p.created) > since && (bookId > 0 ? p.bookId == bookId : p.flyType == 2)) big.add(bean);
            }
            return obj("newBigNum", big.size(), "newBig", big.isEmpty() ? null : big.get(0), "newGlobalBigList", global,
                    "currentTime", System.currentTimeMillis());
        });
        // pay host: the pay order of the user's own unpaid packet (its money in yuan), which stays unpaid as a
        // recharge's does; WeChat's as the bean its SDK takes
        r.put("/redpacket/andorid/alipay/auth/prePay", req -> withUser(req, u -> {
            RedPacket p = packet(req.integer("redPacketId", -1));
            if (p == null || p.userId != u.userId || p.paid) return Reply.error(500, "红包不存在或已支付");
            return "app_id=reader&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"rp" + p.id + "-"
                    + ORDERS.incrementAndGet() + "\",\"total_amount\":\"" + p.money / 100.0 + "\"}";
        }));
        r.put("/redpacket/andorid/weixin/auth/prePay", req -> withUser(req, u -> {
            RedPacket p = packet(req.integer("redPacketId", -1));
            if (p == null || p.userId != u.userId || p.paid) return Reply.error(500, "红包不存在或已支付");
            return obj("appid", "reader", "partnerid", "reader", "prepayid", "rp" + p.id + "-" + ORDERS.incrementAndGet(),
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "");
        }));
        r.put("/api/userAvatarFrame/list", req -> withUser(req, u -> {
            long worn = wornFrames.getOrDefault(u.userId, 0L);
            List<Object> list = new ArrayList<>();
            list.add(obj("frameId", 0, "title", "默认头像", "subtitle", "", "status", 1, "isWearing", worn == 0));
            Frame wearing = null;
            for (Frame f : pay.avatarFrames) {
                if (f.userId != u.userId) continue;
                if (f.frameId == worn) wearing = f;
                boolean expired = java.time.LocalDateTime.parse(f.expire, TIME).isBefore(java.time.LocalDateTime.now());
                list.add(obj("frameId", f.frameId, "title", f.title, "subtitle", f.subtitle, "avatarFrameUrl", frameUrl(f),
                        "status", expired ? 0 : 1, "isExpired", expired, "isWearing", f.frameId == worn, "obtainAt", f.obtainAt));
            }
            Map<String, Object> info = wearing == null ? obj("frameId", 0, "title", "默认头像", "subtitle", "")
                    : obj("frameId", worn, "avatarFrameUrl", frameUrl(wearing), "title", wearing.title, "subtitle", wearing.subtitle);
            return obj("userInfo", info, "list", list, "hasNext", false);
        }));
        r.put("/api/userAvatarFrame/set", req -> withUser(req, u -> {
            long id = req.num("frameId", -1);
            if (id != 0) {
                Frame f = null;
                for (Frame x : pay.avatarFrames) if (x.userId == u.userId && x.frameId == id) f = x;
                if (f == null) return Reply.error(500, "未拥有该头像框");
                if (java.time.LocalDateTime.parse(f.expire, TIME).isBefore(java.time.LocalDateTime.now())) return Reply.error(500, "头像框已过期");
            }
            wornFrames.put(u.userId, id);
            return "设置成功";
        }));
        r.put("/api/activity/awardList", req -> withUser(req, u -> {
            String before = req.str("lastAwardTime", "9999");
            List<Award> mine = new ArrayList<>();
            for (Award a : pay.awards) if (a.userId == u.userId && a.awardTime.compareTo(before) < 0) mine.add(a);
            mine.sort((a, b) -> b.awardTime.compareTo(a.awardTime));
            List<Object> list = new ArrayList<>();
            for (Award a : mine.subList(0, Math.min(10, mine.size()))) {
                list.add(obj("id", a.id, "title", a.title, "awardName", a.title, "awardType", a.awardType, "awardTime", a.awardTime,
                        "fill", a.address == null ? 0 : 1, "name", a.name, "mobile", a.mobile, "address", a.address, "showLink", 1));
            }
            return obj("itemList", list, "hasNext", mine.size() > 10 ? 1 : 0);
        }));
        r.put("/api/activity/addressSubmit", req -> withUser(req, u -> {
            String name = req.str("name", ""), mobile = req.str("mobile", ""), address = req.str("address", "");
            if (name.isEmpty() || address.isEmpty() || !AccountRoutes.isPhone(mobile)) return Reply.error(500, "请填写完整的收奖信息");
            for (Award a : pay.awards) {
                if (a.userId != u.userId || !a.id.equals(req.str("itemId"))) continue;
                if (a.awardType != 0) return Reply.error(500, "该奖品无需填写地址");
                if (a.address != null) return Reply.error(500, "地址已填写");
                a.name = name;
                a.mobile = mobile;
                a.address = address;
                return "提交成功";
            }
            return Reply.error(500, "奖品不存在");
        }));
        r.put("/api/activityCen/awardInfoList", req -> withUser(req, u -> {
            int after = Integer.parseInt(req.str("lastId", "0"));
            List<Object> list = new ArrayList<>();
            for (Award a : pay.awards) {
                if (a.userId != u.userId || Integer.parseInt(a.id) <= after) continue;
                String[] named = a.title.split("：", 2);
                list.add(obj("id", Integer.parseInt(a.id), "title", named[0], "awardName", named[named.length - 1], "awardNum", 1,
                        "awardType", a.awardType, "fill", a.address == null ? 0 : 1, "name", a.name, "mobile", a.mobile, "address", a.address));
            }
            return obj("itemList", list, "hasNext", 0);
        }));
        r.put("/api/activityCen/addressSubmit", r.get("/api/activity/addressSubmit"));
        r.put("/api/welfare/point", req -> withUser(req, u -> obj("welfarePoint", points(u).points, "btnText", "积分兑换",
                "icon", ReaderServer.SELF + "/cover/points.png")));
        r.put("/api/welfare/tasks", req -> withUser(req, u -> {
            List<Object> daily = new ArrayList<>();
            for (WelfareTask t : pay.welfareTasks) {
                int done = progress.getOrDefault(u.userId, Map.of()).getOrDefault(t.id, 0);
                int status = claimed.getOrDefault(u.userId, java.util.Set.of()).contains(t.id) ? 2 : done >= t.criterion ? 1 : 0;
                Map<String, Object> action = obj("id", t.id, "taskActionId", t.taskActionId, "name", t.title, "propNum", t.points,
                        "propType", 8, "propCategory", 8, "propTypeName", "积分", "status", status, "btnStatus", status == 2 ? 0 : 1,
                        "btnText", status == 0 ? "去完成" : status == 1 ? "领取" : "已完成", "index", 0, "scene", t.scene,
                        "criterion", t.criterion, "finished", Math.min(done, t.criterion), "btnHref", t.href);
                daily.add(obj("id", t.id, "title", t.title, "subTitle", t.subTitle, "intro", t.subTitle,
                        "actions", List.of(action)));
            }
            return obj("common", daily, "special", List.of());
        }));
        // the task centre on entry: no entry pop-up is set up (comeInTask absent), and no lucky draw runs
        r.put("/api/comeInTaskPop", req -> obj());
        r.put("/api/activity/hasDrawPermission", req -> obj("hasPermission", 0));
        r.put("/api/welfare/task/finish", req -> withUser(req, u -> {
            String scene = req.str("taskActionScene", "");
            int n = req.integer("finished", 1);
            String tip = null;
            for (WelfareTask t : pay.welfareTasks) {
                if (!t.scene.equals(scene)) continue;
                Map<Integer, Integer> mine = progress.computeIfAbsent(u.userId, k -> new java.util.concurrent.ConcurrentHashMap<>());
                int before = mine.getOrDefault(t.id, 0);
                mine.put(t.id, before + n);
                if (before < t.criterion && before + n >= t.criterion) tip = "「" + t.title + "」任务完成，去福利中心领取" + t.points + "积分";
            }
            return obj("taskToastTips", tip == null ? null : obj("desc", tip, "icon", ReaderServer.SELF + "/cover/points.png"));
        }));
        r.put("/api/welfare/task/check", req -> withUser(req, u -> {
            int id = req.integer("taskActionId", -1);
            for (WelfareTask t : pay.welfareTasks) {
                if (t.id != id && t.taskActionId != id) continue;
                if (claimed.getOrDefault(u.userId, java.util.Set.of()).contains(t.id)) return Reply.error(500, "任务已完成");
                return "ok";
            }
            return Reply.error(500, "任务不存在");
        }));
        r.put("/api/welfare/task/reward", req -> withUser(req, u -> {
            int actionId = req.integer("taskActionId", -1);
            for (WelfareTask t : pay.welfareTasks) {
                if (t.taskActionId != actionId && t.id != actionId) continue;
                java.util.Set<Integer> mine = claimed.computeIfAbsent(u.userId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
                if (mine.contains(t.id)) return Reply.error(500, "奖励已领取");
                if (progress.getOrDefault(u.userId, Map.of()).getOrDefault(t.id, 0) < t.criterion) return Reply.error(500, "任务未完成");
                mine.add(t.id);
                points(u).points += t.points;
                return obj("notice", "领取成功，获得" + t.points + "积分");
            }
            return Reply.error(500, "任务不存在");
        }));
        // Level-up notice: once per level the user reached since the level last announced to them, with its community title.
        r.put("/api/user/level/upgrade/notice", req -> withUser(req, u -> {
            Integer last = noticedLevels.put(u.userId, u.level);
            if (last == null || last >= u.level) return obj("upgrade", false);
            return obj("upgrade", true, "level", obj("level", u.level, "levelName", "LV" + u.level,
                    "title", "恭喜升级到LV" + u.level, "benefitText", "等级越高，特权越多",
                    "privileges", List.of(obj("type", 4, "name", "社区头衔", "description", "LV" + u.level + "专属头衔"))));
        }));
        r.put("/api/welfare/sign/tasks", req -> withUser(req, u -> obj("isSigned", LocalDate.now().equals(lastSigned.get(u.userId)))));
        r.put("/api/welfare/sign", req -> withUser(req, u -> {
            synchronized (PayRoutes.class) {
                LocalDate today = LocalDate.now(), last = lastSigned.get(u.userId);
                if (!today.equals(last)) {
                    int streak = today.minusDays(1).equals(last) ? streaks.getOrDefault(u.userId, 0) % 7 + 1 : 1;
                    streaks.put(u.userId, streak);
                    lastSigned.put(u.userId, today);
                    points(u).points += pay.signRewards.get(streak - 1);
                }
            }
            int streak = streaks.get(u.userId);
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= 7; d++) {
                days.add(obj("id", d, "taskActionId", 2000 + d, "index", d - 1, "name", d == streak ? "今日已签" : "第" + d + "天",
                        "propNum", pay.signRewards.get(d - 1), "propTypeName", "积分", "propCategory", 8,
                        "status", d <= streak ? 2 : 0, "btnStatus", 0, "scene", "SCENE_SIGN"));
            }
            return obj("isSigned", true, "sign", obj("id", 20, "title", "已连续签到" + streak + "天", "actions", days));
        }));
        r.put("/api/newMember/pageInfo", req -> {
            User u = ReaderServer.user(req);
            java.time.LocalDate end = u == null ? null : memberEnd(u);
            int status = end != null ? (end.isBefore(java.time.LocalDate.now()) ? 2 : 1) : u != null && u.vipLevel > 0 ? 1 : 0;
            Map<String, Object> info = u == null || u.guest ? obj("isLogin", false, "newMemberStatus", 0, "subscribeFlag", 0)
                    : obj("isLogin", true, "newMemberStatus", status, "nickName", u.nickName, "avatar", u.avatar(),
                    "secondaryMark", status == 2 ? "会员已于" + end + "到期，续费畅读VIP章节" : end != null ? "会员有效期至" + end
                            : status == 1 ? "会员畅读中" : "开通会员，VIP章节畅读", "subscribeFlag", 0);
            return obj("memberUserInfo", info, "memberRightsImages", List.of(
                    obj("picType", 2, "firstImage", ReaderServer.SELF + "/cover/vip-rights-books.png", "picRatio", 2.0),
                    obj("picType", 1, "firstImage", ReaderServer.SELF + "/cover/vip-rights-ticket.png",
                            "secondImage", ReaderServer.SELF + "/cover/vip-rights-frame.png", "picRatio", 1.0)));
        });
        // the membership's auto-renewal: its price, next charge (the membership's end) and pay method; cancelled once
        r.put("/app/pay/newMemberSubscribedInfo", req -> withUser(req, u -> u.memberRenewBy == null || memberEnd(u) == null
                ? Reply.error(500, "您当前没有自动续费的会员") : obj("userId", u.userId, "subscribeAmount", u.memberRenewPrice + "元/月",
                "subscribeTime", memberEnd(u).toString(), "payMethod", u.memberRenewBy, "isAppstore", "App Store".equals(u.memberRenewBy))));
        // the shelf's VIP count-down: to a member without auto-renewal whose membership ends within a week, the hours it
        // has left (to the end of its last day) and the VIP page to renew on; to anyone else, nothing
        r.put("/api/giftBag/memberPop", req -> {
            User u = ReaderServer.user(req);
            java.time.LocalDate end = u == null ? null : memberEnd(u);
            if (end == null || u.memberRenewBy != null || end.isAfter(java.time.LocalDate.now().plusDays(7))) return null;
            long hours = java.time.Duration.between(java.time.LocalDateTime.now(), end.plusDays(1).atStartOfDay()).toHours();
            return obj("uniqueId", "memberEnd-" + u.userId + "-" + end, "expireTime", Math.max(hours, 0), "activityName", "会员到期提醒",
                    "imageUrl", ReaderServer.SELF + "/cover/vip-renew.png", "pageJumpInfo", "zh://?id=39");
        });
        // whether the caller's member privilege has run out (or never was): false while a membership lasts
        r.put("/api/giftBag/isExpire", req -> {
            User u = ReaderServer.user(req);
            return u == null || memberEnd(u) == null || memberEnd(u).isBefore(java.time.LocalDate.now());
        });
        r.put("/app/pay/cancelNewMemberSubscribed", req -> withUser(req, u -> {
            if (u.memberRenewBy == null) return Reply.error(500, "您当前没有自动续费的会员");
            u.memberRenewBy = null;
            return true;
        }));
        r.put("/api/userRecord/recommendTicket", req -> withUser(req, u -> voteRecords(u, "recommend", req)));
        r.put("/api/userRecord/monthTicket", req -> withUser(req, u -> voteRecords(u, "month", req)));
        r.put("/api/marketplace/ticket/consumer", req -> withUser(req, u -> voteRecords(u, "market", req)));   // tickets sold on the market
        r.put("/api/book/reward/recommendTicket", req -> withUser(req, u -> {
            int bookId = req.integer("bookId", -1);
            return obj("recTicketNum", u.recommendTicket, "recommendTicketNum", received(bookId, "recommend"),
                    "orderNo", rank(bookId, "recommend"));
        }));
        // the market shows to a signed-in reader: its rewards, or with none open its consignment panel
        r.put("/api/monthTicket/doubleMonthTicket", req -> obj("isDoubleMonthTicket", 0, "isMarketTopMsg", 0,
                "isShowMarket", ReaderServer.user(req) != null ? 1 : 0));
        r.put("/api/ur/mtaquire", req -> withUser(req, u -> ticketRecords(u, pay.ticketGrants, req)));
        r.put("/api/ur/pastRecord", req -> withUser(req, u -> ticketRecords(u, pay.ticketExpiries, req)));
        r.put("/api/ur/mmTicketContribute", req -> {
            int bookId = req.integer("bookId", -1);
            Map<Long, Integer> byUser = new java.util.LinkedHashMap<>();
            for (Vote v : pay.votes) if (v.bookId == bookId && v.kind.equals("month")) byUser.merge(v.userId, v.voteNum, Integer::sum);
            List<Object> list = new ArrayList<>();
            byUser.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                User who = ReaderServer.data().users.get(e.getKey());
                if (who != null) list.add(obj("userId", who.userId, "voteNum", e.getValue(), "nickName", who.nickName, "coverImg", who.avatar()));
            });
            return obj("resultList", list, "contributeTitle", "本月贡献");
        });
        r.put("/api/ur/monthTicket/reminder", req -> withUser(req, u -> {
            // rankType is the number of books the page shows: 18 the new books (the newest first chapters), else all
            int n = req.integer("rankType", 5);
            List<Book> books = new ArrayList<>(ReaderServer.data().books);
            if (n == 18) books.sort((a, b) -> Long.compare(b.firstChapterTime, a.firstChapterTime));
            books = books.subList(0, Math.min(n == 18 ? 3 : books.size(), books.size()));
            books.sort((a, b) -> received(b.bookId, "month") - received(a.bookId, "month"));
            List<Object> rank = new ArrayList<>();
            for (Book b : books.subList(0, Math.min(n, books.size()))) {
                rank.add(obj("bookId", b.bookId, "name", b.name, "authorName", b.authorName, "picUrl", b.picUrl(),
                        "number", String.valueOf(received(b.bookId, "month")), "categoryName", BookRoutes.categoryName(b),
                        "jump", "zh://?id=2&bookId=" + b.bookId, "authorization", b.authorization()));
            }
            java.time.LocalDate next = java.time.LocalDate.now().withDayOfMonth(1).plusMonths(1);
            // 月票集市 opens the market's page (Pages), which lists the open rewards
            return obj("ticketNum", u.monthTicket, "rankDatas", rank, "delegation", obj("isDelagation", consign(u) != null ? 1 : 0),
                    "expireTime", next.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    "marketButton", obj("buttonTitle", "月票集市", "buttonJump", "zh://?id=1&url=https://app.novelapp.example/app/monthTicket/market"));
        }));
        r.put("/api/consume/voteRecommendTicket", req -> withUser(req, u -> {
            Book b = ReaderServer.data().book(req.num("bookId", -1));
            int amount = req.integer("amount", 0);
            if (b == null) return Reply.error(500, "书籍不存在");
            if (amount <= 0) return Reply.error(500, "请选择投票数量");
            synchronized (PayRoutes.class) {
                if (amount > u.recommendTicket) return Reply.error(500, "推荐票不足");
                u.recommendTicket -= amount;
                vote(u, b.bookId, "recommend", amount);
            }
            return "投票成功";
        }));
        // the month-ticket market: others' open rewards, newest first, and what the user holds to sell to them
        r.put("/api/marketplace/getOtherRewardLog", req -> withUser(req, u -> {
            int[] c = consign(u);
            List<Object> list = new ArrayList<>();
            for (MarketReward m : market(u)) {
                Book b = ReaderServer.data().book(m.bookId);
                User p = ReaderServer.data().users.get(m.userId);
                list.add(obj("rewardId", String.valueOf(m.rewardId), "bookId", m.bookId, "bookName", b.name, "bookCoverUrl", b.picUrl(),
                        "publisherName", p == null ? "" : p.nickName, "timeDesc", m.created, "rewardPerTicket", m.rewardPerTicket,
                        "remainingAmount", "剩余" + m.amount + "书币"));
            }
            return obj("rewardList", list, "rewardAct", obj("buttonTxt", "发起悬赏", "oneClickSale", "一键卖出"),
                    "marketInfo", obj("text1", "月票集市", "text2", "暂无悬赏", "text3", "有人发起悬赏时，月票可卖出换书币",
                            "hostingModule", obj("title", "月票托管", "hostingStatus", c != null ? 1 : 0, "desc", c == null
                                    ? "开启后，月票将自动卖给悬赏" : "已卖出" + c[0] + "张，获得" + c[1] + "书币")),
                    "userAccountInfo", obj("userMonthTicketNum", u.monthTicket, "bookCoin", String.valueOf(u.balance),
                            "zhUnit", u.balance, "zhUnitTitle", "书币"));
        }));
        r.put("/api/marketplace/grabRewardInfo", req -> withUser(req, u -> {
            MarketReward m = marketReward(req.integer("rewardId", 0));
            if (m == null || m.amount < m.rewardPerTicket) return Reply.error(500, "悬赏已结束");
            User p = ReaderServer.data().users.get(m.userId);
            return obj("rewardId", m.rewardId, "nickName", p == null ? "" : p.nickName, "userImg", p == null ? null : p.avatar(),
                    "sendWord", m.message, "readUnit", u.balance, "monthTicket", u.monthTicket, "rewardPerTicket", m.rewardPerTicket);
        }));
        // selling num month tickets to a reward: they count for its book (kind "market"), its coins go to the seller
        r.put("/api/marketplace/grabReward", req -> withUser(req, u -> {
            MarketReward m = marketReward(req.integer("rewardId", 0));
            int num = req.integer("num", 0);
            if (m == null) return Reply.error(500, "悬赏已结束");
            if (num <= 0) return Reply.error(500, "请选择卖出的月票数");
            synchronized (PayRoutes.class) {
                if (num > u.monthTicket) return Reply.error(500, "月票不足");
                if (num * m.rewardPerTicket > m.amount) return Reply.error(500, "悬赏剩余书币不足");
                u.monthTicket -= num;
                u.balance += num * m.rewardPerTicket;
                m.amount -= num * m.rewardPerTicket;
                vote(u, m.bookId, "market", num);
                ReaderServer.data().record(u, 1, num * m.rewardPerTicket, "卖出月票", ReaderServer.data().book(m.bookId), null);
            }
            return Reply.ok("卖出成功，获得" + num * m.rewardPerTicket + "书币", obj());
        }));
        // one-click sale: all the user's month tickets go to the open rewards (newest first) while their coins last
        r.put("/api/marketplace/grabAll", req -> withUser(req, u -> {
            synchronized (PayRoutes.class) {
                if (u.monthTicket <= 0) return Reply.error(500, "月票不足");
                int[] sold = sell(u, true);
                if (sold[0] == 0) return Reply.error(500, "暂无可卖出的悬赏");
                String msg = "卖出" + sold[0] + "张月票，获得" + sold[1] + "书币";
                return Reply.ok(msg, obj("code", 200, "message", msg));
            }
        }));
        // consignment: while on, the user's month tickets are sold as grabAll sells them; off: what a sale would give now
        r.put("/api/marketplace/consignmentStatus", req -> withUser(req, u -> {
            synchronized (PayRoutes.class) {
                int[] c = consign(u);
                int[] est = c != null ? c : sell(u, false);
                return obj("consignmentStatus", c != null, "mtNum", c != null ? c[0] : u.monthTicket, "amount", est[1]);
            }
        }));
        r.put("/api/marketplace/consignment", req -> withUser(req, u -> {
            int type = req.integer("type", 0);
            if (type != 1 && type != 2) return Reply.error(500, "参数错误");
            synchronized (PayRoutes.class) {
                if (type == 2) consigned.remove(u.userId);
                else consigned.putIfAbsent(u.userId, new int[2]);
                consign(u);
            }
            return type == 1 ? "托管已开启" : "托管已关闭";
        }));
        // the newcomer privilege while its campaign is on (Data.newcomerPrivilege): 1 to one not signed in (sign in for
        // it) and to a new user whose bag is not bound; else what newcomerState finds
        r.put("/api/giftBag/checkState", req -> {
            User u = ReaderServer.user(req);
            if (!ReaderServer.data().newcomerPrivilege || u != null && newcomerBound.contains(u.userId)) return obj();
            int state = u == null || u.guest ? 1 : newcomerState(u);
            return Reply.ok(state == -6 ? "新人福利仅限新用户领取" : "", obj("userRight", obj("isReceive", state, "popCode", 0)));
        });
        // binds the newcomer bag to a new user once (it then lists in the gift centre); else data is the state (0 none)
        r.put("/api/giftBag/bindingBag", req -> withUser(req, u -> {
            int state = ReaderServer.data().newcomerPrivilege ? newcomerState(u) : 0;
            if (state != 1 || !newcomerBound.add(u.userId)) return obj("data", state == 1 ? 0 : state);
            GiftBag g = ReaderServer.GSON.fromJson(ReaderServer.GSON.toJson(pay.newcomerBag), GiftBag.class);
            g.userId = u.userId;
            g.giftBagBindId += u.userId;
            pay.giftBags.add(g);
            return obj("data", 1, "imgUrl", ReaderServer.SELF + "/cover/newcomer-bag.png", "giftBagType", 1);
        }));
        // a single-book gift bag (from a /gift link's pop-up): its books go to the user once; the app shelves them
        r.put("/api/giftBag/newSingleBindBag", req -> withUser(req, u -> {
            List<Object> books = new ArrayList<>();
            for (String id : req.str("bookIds", "").split(",")) {
                Book b = id.matches("\\d+") ? ReaderServer.data().book(Long.parseLong(id)) : null;
                if (b == null) continue;
                if (!singleBags.add(u.userId + ":" + b.bookId)) return Reply.error(501, "礼包已领取过了");
                books.add(BookRoutes.bookBean(b));
            }
            return books.isEmpty() ? Reply.error(500, "礼包不存在") : obj("bookInfos", books);
        }));
        // the gift books bound to the device's account (the single-book bags it took), asked at the shelf's first sync
        r.put("/api/book/builtInBook", req -> {
            User u = ReaderServer.user(req);
            List<Object> books = new ArrayList<>();
            for (String bag : singleBags) {
                Book b = ReaderServer.data().book(Long.parseLong(bag.substring(bag.indexOf(':') + 1)));
                if (u != null && bag.startsWith(u.userId + ":") && b != null) books.add(BookRoutes.bookBean(b));
            }
            return books;
        });
        // pay host: a recharge order of payAmount for the user, as the order string Alipay's PayTask takes; it stays
        // unpaid: the served Alipay SDK cannot reach its hosts (the hosts file maps none of them), so PayTask reports
        // a failure, and nothing here ever marks an order paid, so the balance does not change.
        r.put("/andorid/alipay/auth/prePay", req -> withUser(req, u -> {
            int amount = req.integer("payAmount", 0);
            if (amount <= 0) return Reply.error(500, "请选择充值金额");
            return "app_id=reader&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + u.userId + "-"
                    + ORDERS.incrementAndGet() + "\",\"total_amount\":\"" + amount + "\"}";
        }));
    }

    /** Users whose newcomer bag is bound; per user on consignment: month tickets sold and coins got under it. */
    static final java.util.Set<Long> newcomerBound = java.util.concurrent.ConcurrentHashMap.newKeySet();
    static final Map<Long, int[]> consigned = new java.util.concurrent.ConcurrentHashMap<>();

    /** A signed-in user's newcomer privilege: -4 no phone bound, -5 a virtual number (170/171), -6 not new, 1 its own. */
    static int newcomerState(User u) {
        if (u.mobile == null) return -4;
        if (u.mobile.matches("17[01]\\d{8}")) return -5;
        return u.newcomer ? 1 : -6;
    }

    /** Sells the user's month tickets to the open rewards, newest first, as many as each one's coins pay for (or only
     * counts them): {tickets, coins}. */
    static int[] sell(User u, boolean apply) {
        int left = u.monthTicket, coins = 0;
        for (MarketReward m : market(u)) {
            int n = Math.min(left, m.amount / m.rewardPerTicket);
            if (n <= 0) continue;
            left -= n;
            coins += n * m.rewardPerTicket;
            if (!apply) continue;
            m.amount -= n * m.rewardPerTicket;
            vote(u, m.bookId, "market", n);
            ReaderServer.data().record(u, 1, n * m.rewardPerTicket, "卖出月票", ReaderServer.data().book(m.bookId), null);
        }
        int sold = u.monthTicket - left;
        if (apply) {
            u.balance += coins;
            u.monthTicket = left;
        }
        return new int[] {sold, coins};
    }

    /** On consignment: sells what the user holds and adds it to the tally, which it returns; null when off. */
    static synchronized int[] consign(User u) {
        int[] c = consigned.get(u.userId);
        if (c == null) return null;
        int[] s = sell(u, true);
        c[0] += s[0];
        c[1] += s[1];
        return c;
    }

    /** The day u's VIP membership ends (memberDays from today), or null for one who never had it. */
    static java.time.LocalDate memberEnd(User u) {
        return u.memberDays == null ? null : java.time.LocalDate.now().plusDays(u.memberDays);
    }

    /** Single-book gift bags claimed, as "userId:bookId". */
    static final java.util.Set<String> singleBags = java.util.concurrent.ConcurrentHashMap.newKeySet();
    static final java.util.concurrent.atomic.AtomicLong ORDERS = new java.util.concurrent.atomic.AtomicLong();

    /** Open rewards (coins left for a ticket) on existing books of publishers other than u, newest first. */
    static List<MarketReward> market(User u) {
        List<MarketReward> open = new ArrayList<>();
        for (MarketReward m : pay.marketRewards) {
            if (m.userId != u.userId && m.amount >= m.rewardPerTicket && ReaderServer.data().book(m.bookId) != null) open.add(m);
        }
        open.sort((a, b) -> b.created.compareTo(a.created));
        return open;
    }

    static MarketReward marketReward(int id) {
        for (MarketReward m : pay.marketRewards) if (m.rewardId == id) return m;
        return null;
    }

    static synchronized Points points(User u) {
        for (Points p : pay.welfarePoints) if (p.userId == u.userId) return p;
        Points p = new Points();
        p.userId = u.userId;
        pay.welfarePoints.add(p);
        return p;
    }

    static String frameUrl(Frame f) {
        return ReaderServer.SELF + "/cover/frame" + f.frameId + ".png";
    }

    static RedPacket packet(int id) {
        for (RedPacket p : pay.redPackets) if (p.id == id) return p;
        return null;
    }

    static List<RedPacket> newestFirst() {
        List<RedPacket> all = new ArrayList<>(pay.redPackets);
        all.sort((a, b) -> Long.compare(b.millis(b.created), a.millis(a.created)));
        return all;
    }

    /** A paid packet neither run out nor expired, which u (if anyone) has not grabbed. */
    static boolean grabbable(RedPacket p, User u) {
        return p.paid && p.grabs.size() < p.itemNum && !p.expired() && (u == null || !p.grabs.containsKey(u.userId));
    }

    /** The app's LuckyBean of a red packet as the user sees it. */
    static Map<String, Object> luckyBean(RedPacket p, User u) {
        Book b = ReaderServer.data().book(p.bookId);
        User sender = ReaderServer.data().users.get(p.userId);
        int grabbed = 0;
        for (int n : p.grabs.values()) grabbed += n;
        Integer mine = u == null ? null : p.grabs.get(u.userId);
        return obj("id", p.id, "bookId", p.bookId, "bookName", b == null ? "" : b.name, "bookCoverUrl", b == null ? null : b.picUrl(),
                "userId", p.userId, "nickName", sender == null ? "" : sender.nickName, "type", p.type, "message", p.message,
                "itemNum", p.itemNum, "runOutItem", p.grabs.size(), "grabbedMoney", grabbed, "money", mine == null ? 0 : mine,
                "isRunOut", p.grabs.size() >= p.itemNum ? 1 : 0, "isExpired", p.expired() ? 1 : 0,
                "currentUserParticipation", mine != null ? 1 : 0, "myPacketMoneyNum", mine == null ? 0 : mine, "centerOrder", p.millis(p.created),
                "createdTime", p.millis(p.created), "expiredTime", p.millis(p.expire));
    }

    static void vote(User u, int bookId, String kind, int n) {
        Vote v = new Vote();
        v.userId = u.userId;
        v.bookId = bookId;
        v.kind = kind;
        v.voteNum = n;
        v.time = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        pay.votes.add(v);
        // what the vote spent: a tip its coins, the others their tickets (a market sale's month tickets)
        int type = kind.equals("donate") ? 1 : kind.equals("recommend") ? 3 : 2;
        String source = kind.equals("donate") ? "捧场" : kind.equals("recommend") ? "投推荐票" : kind.equals("month") ? "投月票" : "卖出月票";
        ReaderServer.data().record(u, type, -n, source, ReaderServer.data().book(bookId), null);
    }

    /**
     * The wallet's records (RecordFragment): the user's records of one account type (type) in a year (yearMonth yyyy) or
     * a month (yyyyMM), newest first, a page of them grouped by month (AccountRecordBean); income: what was credited,
     * else what was spent.
     */
    static Object records(User u, Req req, boolean income) {
        String period = req.str("yearMonth", "");
        int type = req.integer("type", 1);
        String currency = "";
        for (AccountType t : pay.accountTypes) if (t.dataType == type) currency = t.name;
        List<Data.Record> all = new ArrayList<>();
        for (Data.Record x : u.records) {
            String month = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(x.time));
            if (x.type == type && (x.num > 0) == income && month.startsWith(period)) all.add(0, x);
        }
        int p = Math.max(1, req.integer("page", 1));
        int from = Math.min(all.size(), (p - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
        Map<String, List<Object>> months = new java.util.LinkedHashMap<>();
        for (Data.Record x : all.subList(from, to)) {
            Book b = x.bookId == null ? null : ReaderServer.data().book(x.bookId);
            months.computeIfAbsent(new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date(x.time)), k -> new ArrayList<>())
                    .add(obj("createTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(x.time)),
                            "currencyType", currency, "name", b == null ? x.source : "《" + b.name + "》", "subName", x.subName,
                            "num", (x.num > 0 ? "+" : "") + x.num, "source", x.source, "bookId", x.bookId));
        }
        List<Object> groups = new ArrayList<>();
        months.forEach((month, list) -> groups.add(obj("yearMonth", month, "list", list)));
        return obj("list", groups, "page", p, "pageSize", PAGE, "itemCount", all.size(),
                "totalPage", Math.max(1, (all.size() + PAGE - 1) / PAGE), "yearMonth", period, "hasNext", to < all.size());
    }

    /** Tickets of this kind a book received. */
    static int received(int bookId, String kind) {
        int n = 0;
        for (Vote v : pay.votes) if (v.bookId == bookId && v.kind.equals(kind)) n += v.voteNum;
        return n;
    }

    /** The book's place (1 = most) among all books by tickets of this kind received. */
    static int rank(int bookId, String kind) {
        int mine = received(bookId, kind), place = 1;
        for (Book b : ReaderServer.data().books) if (received(b.bookId, kind) > mine) place++;
        return place;
    }

    /** A user's month tickets given or expired, newest first. */
    private static Object ticketRecords(User u, List<TicketGrant> records, Req req) {
        List<Object> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            TicketGrant g = records.get(i);
            if (g.userId == u.userId) list.add(obj("userId", u.userId, "time", g.time, "voteNum", g.voteNum, "typeInfo", g.typeInfo));
        }
        return paged(list, req.integer("pageNum", 1), "resultList");
    }

    /** The user's votes of this kind, newest first, as VoteRecordResponse. */
    private static Object voteRecords(User u, String kind, Req req) {
        List<Object> list = new ArrayList<>();
        for (int i = pay.votes.size() - 1; i >= 0; i--) {
            Vote v = pay.votes.get(i);
            Book b = ReaderServer.data().book(v.bookId);
            if (v.userId != u.userId || !v.kind.equals(kind) || b == null) continue;
            list.add(obj("userId", u.userId, "bookId", v.bookId, "bookName", b.name, "voteNum", v.voteNum,
                    "voteTimeStr", v.time, "type", kind.equals("month") ? 2 : 1));
        }
        return paged(list, req.integer("pageNum", 1), "resultList");
    }

    interface UserFn {
        Object apply(User u) throws Exception;
    }

    static Object withUser(Req req, UserFn fn) throws Exception {
        User u = ReaderServer.user(req);
        return u == null ? ReaderServer.LOGIN_AGAIN : fn.apply(u);
    }

    /** One page of a list, with the PageBean fields. */
    static Map<String, Object> paged(List<Object> all, int page, String listKey) {
        int p = Math.max(1, page);
        int from = Math.min(all.size(), (p - 1) * PAGE);
        int to = Math.min(all.size(), from + PAGE);
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        return obj(listKey, new ArrayList<>(all.subList(from, to)), "page", p, "pageNum", p, "pageSize", PAGE,
                "itemCount", all.size(), "totalPage", pages, "pageCount", pages, "hasNext", to < all.size());
    }

    private static Object giftPage(User u, int pageNum) {
        List<Object> list = new ArrayList<>();
        for (GiftBag g : pay.giftBags) {
            if (g.userId != u.userId) continue;
            List<Object> contents = new ArrayList<>();
            for (int bookId : g.books) {
                Book b = ReaderServer.data().book(bookId);
                if (b != null) contents.add(obj("comment", "《" + b.name + "》"));
            }
            list.add(obj("giftBagBindId", g.giftBagBindId, "bagType", g.bagType, "gifts", contents,
                    "bagCategory", g.bagCategory, "bagName", g.bagName, "exceedTime", g.exceedTime + "到期",
                    "isExceed", g.expired() ? 1 : 0, "isOpen", g.opened ? 1 : 0, "isRead", g.opened ? 1 : 0));
        }
        Map<String, Object> m = paged(list, pageNum, "giftBagList");
        m.put("giftBagCount", list.size());
        return m;
    }
}
