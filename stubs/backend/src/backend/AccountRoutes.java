/*
 * Part of the stand-in for the app's own server (see ReaderServer): accounts on passport.readerapp.example
 * and api2 (guest registration, SMS/password login, token check, the user's head info).
 * Login: androidpreregcheck.do gives a captkey for the phone; androidsendloginsms.do makes a 6-digit code
 * kept in Data.smsCodes (ReaderServer.smsCode(phone)); androiddologinv2.do checks it (tye 1) or the
 * password (tye 0), or the operator's one-click token (tye 16, Data.newOperatorToken), and returns {token};
 * api/user/login turns the token (zhauth header) into the account, or, for the legacy client, loginname + password.
 * The legacy client registers a user name with a password (api/user/register); that name then signs in like a
 * phone number. login/switch.do says one-click login is offered.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/v3/app/api/user/autoRegister.do", AccountRoutes::autoRegister);
        r.put("/v3/app/androidpreregcheck.do", AccountRoutes::preRegCheck);
        r.put("/v3/app/androidsendloginsms.do", AccountRoutes::sendLoginSms);
        r.put("/v3/app/androiddologinv2.do", AccountRoutes::doLogin);
        r.put("/v3/app/login/switch.do", req -> obj("oclSwitch", 1));   // one-click login is offered
        r.put("/oauth2/login", req -> Reply.error(503, "第三方登录不可用"));
        r.put("/api/user/login", AccountRoutes::userLogin);
        r.put("/api/user/register", AccountRoutes::registerName);
        r.put("/api/userinfo/headInfo", AccountRoutes::headInfo);
        r.put("/api/userinfo/headInfo/n", req -> {
            User u = ReaderServer.data().users.get(req.num("u", -1));
            return u == null ? Reply.error(500, "用户不存在") : counts(u);
        });
        r.put("/api/user/userLevel", AccountRoutes::userLevel);
    }

    /** The app's ResultAccountBean for this user; its membership: newMemberStatus 0 none, 1 a member, 2 ended. */
    static Map<String, Object> account(User u, String token) {
        java.time.LocalDate end = PayRoutes.memberEnd(u);
        return obj("userID", String.valueOf(u.userId), "token", token,
                "newMemberStatus", end == null ? 0 : end.isBefore(java.time.LocalDate.now()) ? 2 : 1,
                "newMemberExpire", end == null ? null : end.toString(),
                "userName", u.userName != null ? u.userName : u.mobile != null ? u.mobile : "guest" + u.userId,
                "nickName", u.nickName, "email", u.email,
                "level", u.level, "vipLevel", u.vipLevel, "coupon", u.coupon, "leaveUnit", u.balance, "mobile", u.mobile,
                "recommendTicket", u.recommendTicket, "monthTicket", u.monthTicket, "avatar", u.avatar(),
                "isValidUser", 0, "bindStatus", u.mobile != null ? 1 : 0, "status", 1,
                "isBindWechat", u.thirdParty.containsKey(1) ? 1 : 0, "isBindWeiBo", u.thirdParty.containsKey(2) ? 1 : 0,
                "isBindQQ", u.thirdParty.containsKey(3) ? 1 : 0,
                "maxBookShelf", 500, "isAuthor", false, "currentTime", System.currentTimeMillis(), "expireTime", 0,
                "key", ChapterCipher.privateKey(), "chapterKey", ChapterCipher.chapterKey(u));
    }

    /** Guest account for the device (form: device, encryReq); the same device gets the same account back (flag 0: none). */
    private static Object autoRegister(Req req) {
        String device = req.str("device", req.str("installId"));
        if (device == null) return Reply.error(500, "缺少设备信息");
        // while a newcomer-privilege campaign is on, a new device is not registered silently: it signs in to claim
        if (ReaderServer.data().newcomerPrivilege && !ReaderServer.data().devices.containsKey(device)) return obj("flag", 0);
        User u = ReaderServer.data().guest(device);
        return obj("flag", 1, "userinfo", account(u, ReaderServer.data().issueToken(u)));
    }

    private static Object preRegCheck(Req req) {
        String phone = req.str("unam");
        if (!isPhone(phone)) return Reply.error(500, "手机号格式不正确");
        return obj("captkey", ReaderServer.data().newCaptkey(phone));
    }

    private static Object sendLoginSms(Req req) {
        String phone = req.str("unam", req.str("phone", req.str("mobile")));
        if (!isPhone(phone)) return Reply.error(500, "手机号格式不正确");
        ReaderServer.data().newSmsCode(phone);
        return "验证码已发送";
    }

    /**
     * tye 0: unam + pwd; tye 1: unam + capt (the SMS code); tye 16: one-click, the operator's token (single use)
     * stands for the SIM's number; other kinds are refused.
     */
    private static Object doLogin(Req req) {
        Data data = ReaderServer.data();
        String phone = req.str("unam");
        String tye = req.str("tye", "0");
        User u;
        if ("1".equals(tye)) {
            String code = phone == null ? null : data.smsCodes.get(phone);
            String given = req.str("capt", req.str("pwd"));
            if (code == null || !code.equals(given)) return Reply.error(500, "验证码错误");
            data.smsCodes.remove(phone);
            u = data.register(phone);
        } else if ("16".equals(tye)) {
            String mobile = data.operatorTokens.remove(req.str("token", ""));
            if (mobile == null) return Reply.error(500, "一键登录校验失败");
            u = data.register(mobile);
        } else if ("0".equals(tye)) {
            u = data.userByName(phone);
            if (u == null || u.password == null || !u.password.equals(req.str("pwd"))) {
                return Reply.error(500, "账号或密码错误");
            }
        } else {
            return Reply.error(503, "该登录方式不可用");
        }
        return obj("token", data.issueToken(u), "userId", u.userId, "nickName", u.nickName);
    }

    /** The legacy registration (username, password, email): the same rules as the app's form; returns the account. */
    private static Object registerName(Req req) {
        String name = req.str("username", "");
        String password = req.str("password", "");
        String email = req.str("email");
        if (!name.matches("(?i)[a-z]\\w{5,15}")) return Reply.error(500, "用户名为以英文字母开头的，6-16个字母数字组成的字符");
        if (password.length() < 6 || password.length() > 16) return Reply.error(500, "密码长度为6-16个字符");
        if (email != null && !email.isEmpty() && !email.matches("[\\w.-]+@([\\w-]+\\.)+[a-zA-Z]{2,4}")) {
            return Reply.error(500, "请检查邮箱格式");
        }
        User u = ReaderServer.data().register(name, password, email == null || email.isEmpty() ? null : email);
        if (u == null) return Reply.error(500, "用户名已存在");
        return account(u, ReaderServer.data().issueToken(u));
    }

    private static Object userLogin(Req req) {
        // the legacy client signs in here with loginname + password instead of a token
        String loginname = req.str("loginname");
        if (loginname != null) {
            User byName = ReaderServer.data().userByName(loginname);
            if (byName == null || byName.password == null || !byName.password.equals(req.str("password"))) {
                return Reply.error(500, "账号或密码错误");
            }
            return account(byName, ReaderServer.data().issueToken(byName));
        }
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        return account(u, req.token);
    }

    /** The caller's level, tickets and balance (the app refreshes its stored account from it after login). */
    private static Object userLevel(Req req) {
        User u = ReaderServer.user(req);
        return u == null ? ReaderServer.LOGIN_AGAIN : account(u, req.token);
    }

    /** The head info of the user named by userId/u, or of the caller. */
    private static Object headInfo(Req req) {
        Data data = ReaderServer.data();
        long id = req.num("u", req.num("userId", -1)); // u: whose page; userId is the caller (every request carries it)
        User u = id > 0 ? data.users.get(id) : ReaderServer.user(req);
        if (u == null) return id > 0 ? Reply.error(500, "用户不存在") : ReaderServer.LOGIN_AGAIN;
        User caller = ReaderServer.user(req);
        Map<String, Object> m = obj("nickname", u.nickName, "userimg", u.avatar(), "autograph", u.autograph == null ? "" : u.autograph);
        m.putAll(counts(u));
        m.putAll(obj("followStatus", caller != null && ForumRoutes.following(caller).contains(u.userId) ? 1 : 0,
                "isAuthor", 0, "isOfficialAccount", 0,
                "readDuration", readDuration(u), "books", ShelfRoutes.shelfBooks(u), "utype", u.guest ? 0 : 1));
        return m;
    }

    /** UserHeadInfoNum: whom u follows (users and circles), u's followers and the threads u keeps as favourites. */
    static Map<String, Object> counts(User u) {
        int followers = 0, favorites = 0;
        for (User o : ReaderServer.data().users.values()) if (ForumRoutes.following(o).contains(u.userId)) followers++;
        for (Data.Circle c : ReaderServer.data().circles) for (Data.Post t : c.threads) if (t.favoriters.contains(u.userId)) favorites++;
        return obj("followingUserNum", ForumRoutes.following(u).size(), "followerNum", followers,
                "followingForumNum", u.forums.size(), "favoriteThreadNum", favorites);
    }

    /** The user's reported reading time (seconds) over all days, as the personal page shows it: "2时15分", "45分". */
    private static String readDuration(User u) {
        long min = u.readTime.values().stream().mapToLong(Long::longValue).sum() / 60;
        return (min >= 60 ? min / 60 + "时" : "") + min % 60 + "分";
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
