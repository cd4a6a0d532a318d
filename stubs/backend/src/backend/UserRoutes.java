/*
 * Part of the stand-in for the app's own server (see ReaderServer): the signed-in user's own settings on
 * api2: feedback (kept in Data.feedback), the personalised-recommendation and privacy switches, profile
 * edits (userinfo/save: an empty field leaves the value as it is) and the password change; the books bought on as
 * they are read (userSet/autoOrder) and whose updates are bought as they come (userSet/autoBuy); reports of users
 * (kept in Data.reports); pictures uploaded (a page background; a post's pictures through CircleRoutes), kept in
 * Data.uploads and served under /upload/.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/add/feedback", UserRoutes::feedback);
        r.put("/api/recommend/get_personalized", UserRoutes::getPersonalized);
        r.put("/api/recommend/set_personalized", UserRoutes::setPersonalized);
        r.put("/api/userinfo/save", UserRoutes::save);
        r.put("/api/userinfo/uptPassword", UserRoutes::password);
        r.put("/api/userinfo/personalInfo", UserRoutes::personalInfo);
        r.put("/api/userinfo/uploadCoverImage", UserRoutes::uploadAvatar);
        r.put("/api/bm/sendSms", UserRoutes::bindSms);
        r.put("/api/bm/sendSmsCode", req -> sendBindCode(req) ? obj() : Reply.error(500, "手机号格式不正确"));
        r.put("/v3/app/login/bind.do", UserRoutes::bind);
        r.put("/oauth2/bind", UserRoutes::bindThirdParty);
        r.put("/qrCodeLogin/scan.do", UserRoutes::qrScan);
        r.put("/qrCodeLogin/confirm.do", UserRoutes::qrConfirm);
        r.put("/api/userSet/autoOrder/add", req -> autoPurchase(req, true, true));
        r.put("/api/userSet/autoOrder/del", req -> autoPurchase(req, true, false));
        r.put("/api/userSet/autoBuy/add", req -> autoPurchase(req, false, true));
        r.put("/api/userSet/autoBuy/del", req -> autoPurchase(req, false, false));
        r.put("/api/userSet/checkAutoBo", req -> PayRoutes.withUser(req, u -> obj(
                "orderStatus", u.autoOrderBooks.contains(req.integer("bookId", -1)),
                "buyStatus", u.autoBuyBooks.contains(req.integer("bookId", -1)))));
        r.put("/api/report/user", UserRoutes::reportUser);
        r.put("/api/upload", req -> PayRoutes.withUser(req, u -> {
            String url = keep(req.files.get("file"));
            return url == null ? Reply.error(500, "请上传PNG或JPG格式的图片") : Reply.ok(url, url);
        }));
    }

    /** Turns auto-purchase of a book (bookId) on or off: order, bought on as read; else its updates as they come. */
    private static Object autoPurchase(Req req, boolean order, boolean on) throws Exception {
        return PayRoutes.withUser(req, u -> BookRoutes.withBook(req, b -> {
            java.util.Set<Integer> books = order ? u.autoOrderBooks : u.autoBuyBooks;
            if (on) books.add(b.bookId); else books.remove(b.bookId);
            return on ? "已开启自动购买" : "已关闭自动购买";
        }));
    }

    /** u: the user reported, t: the reason the caller picked. */
    private static Object reportUser(Req req) throws Exception {
        return PayRoutes.withUser(req, me -> {
            User u = ReaderServer.data().users.get(req.num("u", -1));
            if (u == null) return Reply.error(500, "用户不存在");
            if (u == me) return Reply.error(500, "不能举报自己");
            ReaderServer.data().reports.add(obj("userId", me.userId, "reported", u.userId, "reason", req.str("t")));
            return Reply.ok("举报成功，我们会尽快处理", "");
        });
    }

    /** Keeps an uploaded picture (PNG or JPEG) and returns the address it is served at, or null for anything else. */
    static String keep(byte[] image) {
        boolean png = image != null && image.length > 8 && image[0] == (byte) 0x89 && image[1] == 'P';
        boolean jpeg = image != null && image.length > 3 && image[0] == (byte) 0xff && image[1] == (byte) 0xd8;
        if (!png && !jpeg) return null;
        Data data = ReaderServer.data();
        String name;
        synchronized (data.uploads) {
            name = (data.uploads.size() + 1) + (png ? ".png" : ".jpg");
            data.uploads.put(name, image);
        }
        return ReaderServer.SELF + "/upload/" + name;
    }

    /** message (the text), convalue (a contact), imageUrlList; anyone may send it. */
    private static Object feedback(Req req) {
        String message = req.str("message", "").trim();
        if (message.isEmpty()) return Reply.error(500, "请填写反馈内容");
        User u = ReaderServer.user(req);
        ReaderServer.data().feedback.add(obj("userId", u == null ? 0L : u.userId, "message", message,
                "contact", req.str("convalue"), "images", req.str("imageUrlList"), "appVersion", req.str("appVersion")));
        return "反馈提交成功";
    }

    private static Map<String, Object> switches(User u) {
        return obj("recommendStatus", !u.recommendOff, "isInvisibleToOthers", u.privacy);
    }

    /** status, when given, is the choice the user made before signing in (1 on, 0 off): it is taken over. */
    private static Object getPersonalized(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String status = req.str("status");
        if (status != null) u.recommendOff = !"1".equals(status);
        return switches(u);
    }

    private static Object setPersonalized(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String status = req.str("status");
        if (!"1".equals(status) && !"0".equals(status)) return Reply.error(500, "参数错误");
        u.recommendOff = "0".equals(status);
        return switches(u);
    }

    private static Object save(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        // the nickname page URL-encodes the name once more before sending it
        String nickName = URLDecoder.decode(req.str("nickName", ""), StandardCharsets.UTF_8).trim();
        if (!nickName.isEmpty()) {
            // the nickname page shows the result of a failed reply
            if (nickName.length() < 2 || nickName.length() > 16) return Reply.error(500, "昵称长度为2-16个字符", "昵称长度为2-16个字符");
            for (User other : ReaderServer.data().users.values()) {
                if (other != u && nickName.equals(other.nickName)) return Reply.error(500, "该昵称已被使用", "该昵称已被使用");
            }
            u.nickName = nickName;
        }
        String autograph = req.str("autograph");
        if (autograph != null && !autograph.isEmpty()) u.autograph = autograph;
        String privacy = req.str("privacy");
        if (privacy != null && privacy.matches("[01]")) u.privacy = Integer.parseInt(privacy);
        return "保存成功";
    }

    /** The profile page's fields with their audit states (0: approved; the stand-in approves at once). */
    private static Object personalInfo(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        return obj("userImg", u.avatar(), "userImgAudit", 0, "nickName", u.nickName, "nickAudit", 0,
                "autograph", u.autograph == null ? "" : u.autograph, "autographAudit", 0, "backgroundImg", "", "backgroundImgAudit", -1);
    }

    private static boolean sendBindCode(Req req) {
        String mobile = req.str("mobile");
        if (!AccountRoutes.isPhone(mobile)) return false;
        ReaderServer.data().newSmsCode(mobile);
        return true;
    }

    /** Virtual-operator numbers (170/171/16x) answer -5 and get their code only once the user confirms (sendSmsCode). */
    private static Object bindSms(Req req) {
        String mobile = req.str("mobile", "");
        if (mobile.matches("1(70|71|6[257])\\d{8}")) return -5;
        return sendBindCode(req) ? 0 : Reply.error(500, "手机号格式不正确");
    }

    /** Binds the SMS-checked number to the caller; a number bound elsewhere answers 510 with that account unless confirm is given. */
    private static Object bind(Req req) {
        Data data = ReaderServer.data();
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String mobile = req.str("mobile");
        if (!AccountRoutes.isPhone(mobile)) return Reply.error(500, "手机号格式不正确");
        String code = data.smsCodes.get(mobile);
        if (code == null || !code.equals(req.str("code"))) return Reply.error(500, "验证码错误");
        User other = data.userByMobile(mobile);
        if (other != null && other != u) {
            if (req.str("confirm") == null) {
                return Reply.error(510, "该手机号已绑定其他账号", obj("nkname", other.nickName, "coverImg", other.avatar()));
            }
            other.mobile = null;
        }
        data.smsCodes.remove(mobile);
        u.mobile = mobile;
        u.guest = false;
        return obj("data", 0);
    }

    /**
     * Binds (bindType 1) or unbinds (0) a QQ (platform 3: openId + accessToken), Weibo (2: uid + accessToken) or
     * WeChat (1: code) account; an account bound to another user is refused.
     */
    private static Object bindThirdParty(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        int platform = req.integer("platform", -1);
        if (platform < 1 || platform > 3) return Reply.error(500, "不支持的账号类型");
        if ("0".equals(req.str("bindType"))) {
            u.thirdParty.remove(platform);
            return true;
        }
        String id = req.str(platform == 3 ? "openId" : platform == 2 ? "uid" : "code", "");
        if (id.isEmpty() || platform != 1 && req.str("accessToken", "").isEmpty()) return Reply.error(500, "授权信息无效");
        for (User other : ReaderServer.data().users.values()) {
            if (other != u && id.equals(other.thirdParty.get(platform))) return Reply.error(500, "该账号已绑定其他用户");
        }
        u.thirdParty.put(platform, id);
        return true;
    }

    /** A web page's QR code (code; loginType a: the writer console) scanned by the signed-in user. */
    private static Object qrScan(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String code = req.str("code", "");
        Long by = ReaderServer.data().qrCodes.get(code);
        if (by == null || by != 0 && by != u.userId) return Reply.error(500, "二维码已失效，请刷新网页后重新扫描");
        ReaderServer.data().qrCodes.put(code, u.userId);
        return obj("lType", "a".equals(req.str("loginType")) ? 2 : 1);
    }

    /** Confirms the code this user scanned: its web page is signed in as the user. */
    private static Object qrConfirm(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        for (Map.Entry<String, Long> e : ReaderServer.data().qrCodes.entrySet()) {
            if (e.getValue() == u.userId && ReaderServer.data().qrCodes.remove(e.getKey(), u.userId)) {
                ReaderServer.data().qrSignedIn.put(e.getKey(), u.userId);
                return Reply.ok("登录成功", null);
            }
        }
        return Reply.error(500, "二维码已失效，请重新扫描");
    }

    /** The new avatar (multipart part "file", a PNG or JPEG) is kept for the user; the reply is its address. */
    private static Object uploadAvatar(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        byte[] image = req.files.get("file");
        boolean png = image != null && image.length > 8 && image[0] == (byte) 0x89 && image[1] == 'P';
        boolean jpeg = image != null && image.length > 3 && image[0] == (byte) 0xff && image[1] == (byte) 0xd8;
        if (!png && !jpeg) return Reply.error(500, "请上传PNG或JPG格式的图片");
        u.avatarImage = image;
        u.avatarVersion++;
        return u.avatar();
    }

    private static Object password(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String newPassword = req.str("newPassword", "");
        // the page shows the result of a failed reply, so the reason goes there too
        String refused = u.password != null && !u.password.equals(req.str("oldPassword")) ? "原密码错误"
                : newPassword.length() < 6 || newPassword.length() > 16 ? "密码长度为6-16个字符"
                : !newPassword.equals(req.str("affirmPassword")) ? "两次输入的密码不一致" : null;
        if (refused != null) return Reply.error(500, refused, refused);
        u.password = newPassword;
        return "密码修改成功";
    }
}
