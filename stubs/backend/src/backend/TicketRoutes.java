/*
 * Part of the stand-in for the app's own server (see ReaderServer): month tickets and tips (捧场) for a book on
 * api2/bookapi, kept with the other votes (PayRoutes' votes: kinds "month" and "donate", the coins tipped).
 * A month-ticket vote spends the user's month tickets, a tip the user's coins; beyond what the user holds the
 * vote is refused (a tip with the toast to recharge, code 501, which the app answers with its recharge page,
 * where nothing is paid). The book's tickets, rank and fans come from the votes it received.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TicketRoutes {
    /** The tips the panel offers, in coins. */
    private static final int[] TIPS = {100, 500, 1000, 5000, 10000, 50000};
    /** A tip this big is announced on the tip bar's strip. */
    private static final int BIG_TIP = 1000;

    private TicketRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/book/reward/monthTicket", req -> voting(req, TicketRoutes::monthTicketInfo));
        r.put("/api/book/reward/monthTicketDesc", req -> BookRoutes.withBook(req, b -> monthTicketDesc(b, ReaderServer.user(req))));
        r.put("/api/consume/voteMonthTicket", req -> voting(req, TicketRoutes::voteMonthTicket));
        r.put("/api/book/reward/donate", req -> voting(req, TicketRoutes::donateInfo));
        r.put("/api/consume/donate", req -> voting(req, TicketRoutes::donate));
        r.put("/api/book/reward/donateInfoList", req -> BookRoutes.withBook(req, TicketRoutes::donateInfoList));
    }

    interface VoteFn {
        Object apply(Req req, User u, Book b) throws Exception;
    }

    /** Runs fn for the signed-in caller on the book named by bookId. */
    private static Object voting(Req req, VoteFn fn) throws Exception {
        return PayRoutes.withUser(req, u -> BookRoutes.withBook(req, b -> fn.apply(req, u, b)));
    }

    /** Month tickets the book received, and its place among all books by them. */
    static int monthTickets(Book b) {
        return PayRoutes.received(b.bookId, "month");
    }

    static int monthRank(Book b) {
        return PayRoutes.rank(b.bookId, "month");
    }

    /** The book's fans: the users who voted month tickets for it or tipped it. */
    static int fans(Book b) {
        Set<Long> fans = new HashSet<>();
        for (PayRoutes.Vote v : PayRoutes.pay.votes) {
            if (v.bookId == b.bookId && (v.kind.equals("month") || v.kind.equals("donate"))) fans.add(v.userId);
        }
        return fans.size();
    }

    /** How often the book was tipped. */
    static int tips(Book b) {
        int n = 0;
        for (PayRoutes.Vote v : PayRoutes.pay.votes) if (v.bookId == b.bookId && v.kind.equals("donate")) n++;
        return n;
    }

    private static String summary(Book b) {
        return "本书本月获得" + monthTickets(b) + "张月票，月票榜第" + monthRank(b) + "名";
    }

    /** MonthTicketInfo: the book's tickets and rank, the caller's tickets and the amounts offered (the last: all). */
    private static Object monthTicketInfo(Req req, User u, Book b) {
        String text = summary(b);
        List<Object> amounts = new ArrayList<>();
        for (int n : new int[]{1, 2, 5}) amounts.add(obj("title", n + "张", "count", n, "type", 1));
        amounts.add(obj("title", "全部", "count", u.monthTicket, "type", 2));
        return obj("header", obj("donateTxt", "为《" + b.name + "》投月票", "monthTicketInfoTxt", text,
                        "monthTicketInfoTxtNight", text, "authorImg", ReaderServer.SELF + "/avatar/a" + b.authorId + ".png"),
                "bookMonthTicketRank", monthRank(b), "bookMonthTicketNum", monthTickets(b),
                "userMonthTicketNum", String.valueOf(u.monthTicket), "isCompleted", "0", "rankName", "月票榜",
                "monthTicketInfoText", text, "monthTicketList", amounts,
                "noneTicket", obj("noneTicketDesc", "你还没有月票，订阅本书VIP章节可获得月票", "jmpDesc", "去订阅",
                        "jmpUrl", "zh://?id=2&bookId=" + b.bookId));
    }

    /** MonthTicketDesc: the book's month tickets and tips, and the caller's month tickets. */
    private static Object monthTicketDesc(Book b, User u) {
        return obj("donateTimes", String.valueOf(tips(b)), "monthTicketInfoTxt", summary(b),
                "monthTicketNum", String.valueOf(monthTickets(b)), "userMonthTicketNum", u == null ? 0 : u.monthTicket);
    }

    /** Votes amount month tickets for the book from the caller's; VoteMonthTicketResult. */
    private static Object voteMonthTicket(Req req, User u, Book b) {
        int amount = req.integer("amount", 0);
        synchronized (PayRoutes.class) {
            if (amount <= 0) return Reply.error(500, "请选择投票数量", obj("toast", "请选择投票数量"));
            if (amount > u.monthTicket) return Reply.error(500, "月票不足", obj("toast", "月票不足，当前剩余" + u.monthTicket + "张"));
            u.monthTicket -= amount;
            PayRoutes.vote(u, b.bookId, "month", amount);
        }
        return obj("toast", "投票成功");
    }

    /** DonateTicketInfo: the caller's balance, the tips offered and what the caller has tipped this book. */
    private static Object donateInfo(Req req, User u, Book b) {
        List<Object> list = new ArrayList<>();
        for (int coins : TIPS) {
            list.add(obj("donateAmount", coins, "donateTitle", coins + "书币", "subTitle", "捧场" + coins + "书币",
                    "intro", "为《" + b.name + "》捧场", "doubleMonthIsOpen", 0));
        }
        int given = 0;
        for (PayRoutes.Vote v : PayRoutes.pay.votes) {
            if (v.userId == u.userId && v.bookId == b.bookId && v.kind.equals("donate")) given += v.voteNum;
        }
        return obj("balance", String.valueOf(u.balance), "donateList", list, "doubleMonthIsOpen", 0,
                "fansLevelDes", given > 0 ? "已为本书捧场" + given + "书币" : "", "customIntro", "");
    }

    /** Tips amount coins from the caller's balance to the book; DonateReturnBean. 501 when the balance is short. */
    private static Object donate(Req req, User u, Book b) {
        int amount = req.integer("amount", 0);
        synchronized (PayRoutes.class) {
            if (amount <= 0) return Reply.error(500, "请选择捧场金额", obj("toast", "请选择捧场金额"));
            if (amount > u.balance) return Reply.error(501, "余额不足", obj("toast", "余额不足，请充值"));
            u.balance -= amount;
            PayRoutes.vote(u, b.bookId, "donate", amount);
        }
        return obj("toast", "捧场成功，消耗" + amount + "书币");
    }

    /**
     * DonateInfoListBean, the vote dialog's tip bar: the book's month-ticket votes and tips, newest first, as the lines
     * that scroll up, its big tips (BIG_TIP coins or more) as the strip that runs across, and its tippers ranked by the
     * coins they tipped.
     */
    private static Object donateInfoList(Book b) {
        List<PayRoutes.Vote> votes = new ArrayList<>();
        Map<Long, Long> tipped = new java.util.LinkedHashMap<>();
        for (PayRoutes.Vote v : PayRoutes.pay.votes) {
            if (v.bookId != b.bookId || !(v.kind.equals("month") || v.kind.equals("donate"))) continue;
            votes.add(v);
            if (v.kind.equals("donate")) tipped.merge(v.userId, (long) v.voteNum, Long::sum);
        }
        votes.sort((x, y) -> y.time.compareTo(x.time));
        List<Object> lines = new ArrayList<>();
        List<Object> big = new ArrayList<>();
        for (PayRoutes.Vote v : votes) {
            User u = ReaderServer.data().users.get(v.userId);
            if (u == null) continue;
            Map<String, Object> line = obj("voteNum", v.voteNum, "nickName", u.nickName, "userType", 0, "userImgType", 0,
                    "voteStr", v.kind.equals("month") ? "投了" + v.voteNum + "张月票" : "捧场" + v.voteNum + "书币");
            lines.add(line);
            if (v.kind.equals("donate") && v.voteNum >= BIG_TIP) big.add(line);
        }
        List<Object> rank = new ArrayList<>();
        tipped.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).forEach(e -> {
            User u = ReaderServer.data().users.get(e.getKey());
            if (u != null) rank.add(obj("coverImg", u.avatar(), "nickName", u.nickName, "userId", u.userId,
                    "userScoreLevel", u.level, "voteNum", e.getValue()));
        });
        return obj("verticalList", lines, "horizontalList", big, "resultList", rank, "title", "本书捧场榜");
    }
}
