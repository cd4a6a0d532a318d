/*
 * Part of the stand-in for the app's own server (see ReaderServer): messages. System broadcasts, private
 * messages and the notice kinds come from data/messages.json; circle messages are the replies other users
 * left under the user's threads in the circles (Data.circles), so new replies show up as they are posted; the
 * new-follower notices (msgType 6) come from messages.json's follows.
 * What each user deleted, read or switched off is kept for the run; the unread count
 * (MessageDataBean.interactionsCount) counts the circle replies and private messages not cleared yet.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Circle;
import backend.Data.Post;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MessageRoutes {
    static final class SystemMsg {
        long msgId;
        int type;
        String title;
        String content;
        String picurl;
        String linkurl;
        long createTime;
    }

    static final class PrivateMsg {
        long messageId;
        long toUserId;
        long fromUserId;
        String message;
        long createTime;
    }

    /** A new-follower notice: fanUserId followed userId. */
    static final class FollowMsg {
        long msgId;
        long userId;
        long fanUserId;
        long createTime;
    }

    static final class NoticeSwitch {
        int msgType;
        String msgName;
        String eventOn;
        String eventOff;
    }

    private static final int PAGE = 20;
    private static volatile List<SystemMsg> systemMsgs = new ArrayList<>();
    private static volatile List<PrivateMsg> privateMsgs = new ArrayList<>();
    private static volatile List<NoticeSwitch> noticeSwitches = new ArrayList<>();
    private static volatile List<FollowMsg> followMsgs = new ArrayList<>();
    /** Push registrations: the registration or device id, with the book ids that may be pushed. */
    static final Map<String, String> pushBindings = new ConcurrentHashMap<>();
    /** Per user: the notice kinds (msgType) switched off. */
    private static final Map<Long, Set<Integer>> noticesOff = new ConcurrentHashMap<>();
    /** Per user: system messages deleted, system messages read, private messages deleted or read. */
    private static final Map<Long, Set<Long>> sysDeleted = new ConcurrentHashMap<>();
    private static final Map<Long, Set<Long>> sysRead = new ConcurrentHashMap<>();
    private static final Map<Long, Set<Long>> priDeleted = new ConcurrentHashMap<>();
    private static final Map<Long, Set<Long>> priRead = new ConcurrentHashMap<>();
    /** Per user: the circle messages deleted. */
    private static final Map<Long, Set<Long>> circleDeleted = new ConcurrentHashMap<>();
    /** Per user: the time up to which the circle messages were cleared ("read all"). */
    private static final Map<Long, Long> circleReadUntil = new ConcurrentHashMap<>();

    private MessageRoutes() {
    }

    static void register(Map<String, Route> r) {
        load();
        r.put("/api/system/bcMessageList", MessageRoutes::systemList);
        r.put("/api/userRecord/sysMsg/read", req -> mark(req, sysRead, req.str("msgId")));
        r.put("/api/userRecord/sysMsg/delete", req -> mark(req, sysDeleted, req.str("msgIds")));
        r.put("/api/forumSystem/privatemsg/list", MessageRoutes::privateList);
        r.put("/api/msg/pri/del", req -> mark(req, priDeleted, req.str("msgId")));
        r.put("/api/forumSystem/v2/msg/list", MessageRoutes::circleList);
        r.put("/api/forumSystem/msg/list", MessageRoutes::circleList);  // the legacy client's path
        r.put("/api/forumSystem/msg/del", MessageRoutes::circleRead);
        r.put("/api/user/msg/clear", MessageRoutes::clear);
        r.put("/api/user/msg/unreadCount", MessageRoutes::unreadCount);
        r.put("/api/forumSystem/itemmsg/list", MessageRoutes::conversation);
        r.put("/api/forumSystem/v2/msg/notice/switch", MessageRoutes::noticeSwitch);
        r.put("/api/push/bindPush", req -> bindPush(req.str("rid"), req.str("bookIdList", "")));
        r.put("/api/push/unBindPush", req -> unbindPush(req.str("rid")));
        r.put("/api/push/bindBaiduPush", req -> bindPush(req.str("deviceId"), req.str("bookIdList", "")));
        r.put("/api/push/unBindBaiduPush", req -> unbindPush(req.str("deviceId")));
    }

    private static void load() {
        sysDeleted.clear();
        sysRead.clear();
        priDeleted.clear();
        priRead.clear();
        circleReadUntil.clear();
        circleDeleted.clear();
        noticesOff.clear();
        pushBindings.clear();
        try {
            File file = new File(ReaderServer.dataDir(), "messages.json");
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Map<String, Object> raw = ReaderServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            systemMsgs = ReaderServer.GSON.fromJson(ReaderServer.GSON.toJson(raw.get("system")),
                    new TypeToken<List<SystemMsg>>() {}.getType());
            privateMsgs = ReaderServer.GSON.fromJson(ReaderServer.GSON.toJson(raw.get("private")),
                    new TypeToken<List<PrivateMsg>>() {}.getType());
            noticeSwitches = ReaderServer.GSON.fromJson(ReaderServer.GSON.toJson(raw.get("noticeSwitches")),
                    new TypeToken<List<NoticeSwitch>>() {}.getType());
            followMsgs = ReaderServer.GSON.fromJson(ReaderServer.GSON.toJson(raw.get("follows")),
                    new TypeToken<List<FollowMsg>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("messages.json", e);
        }
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, User u) {
        return map.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** Adds the comma-separated ids to the user's set (read or deleted). */
    private static Object mark(Req req, Map<Long, Set<Long>> map, String ids) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        if (ids == null || ids.trim().isEmpty()) return Reply.error(500, "缺少消息id");
        Set<Long> set = set(map, u);
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) set.add(Long.parseLong(id.trim()));
        }
        return "操作成功";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** Newest first, PAGE at a time below lastMsgId; msgType 0 is every type. */
    private static Object systemList(Req req) {
        User u = ReaderServer.user(req);
        long lastMsgId = req.num("lastMsgId", -1);
        int msgType = req.integer("msgType", 0);
        Set<Long> deleted = u == null ? Collections.emptySet() : set(sysDeleted, u);
        List<SystemMsg> sorted = new ArrayList<>(systemMsgs);
        sorted.sort(Comparator.comparingLong((SystemMsg m) -> m.msgId).reversed());
        List<Object> page = new ArrayList<>();
        for (SystemMsg m : sorted) {
            if (lastMsgId > 0 && m.msgId >= lastMsgId) continue;
            if (msgType != 0 && m.type != msgType) continue;
            if (deleted.contains(m.msgId)) continue;
            page.add(obj("msgId", m.msgId, "type", m.type, "createTimeStr", time(m.createTime), "content", m.content,
                    "title", m.title, "picurl", m.picurl, "linkurl", m.linkurl, "clickableInfo", ""));
            if (page.size() == PAGE) break;
        }
        return obj("msgList", page);
    }

    /** One row per correspondent: the latest message from them and how many of theirs are unread. */
    private static Object privateList(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Set<Long> deleted = set(priDeleted, u);
        Set<Long> read = set(priRead, u);
        Map<Long, PrivateMsg> latest = new LinkedHashMap<>();
        Map<Long, Integer> unread = new LinkedHashMap<>();
        for (PrivateMsg m : privateMsgs) {
            if (m.toUserId != u.userId || deleted.contains(m.messageId)) continue;
            PrivateMsg l = latest.get(m.fromUserId);
            if (l == null || m.createTime > l.createTime) latest.put(m.fromUserId, m);
            if (!read.contains(m.messageId)) unread.merge(m.fromUserId, 1, Integer::sum);
        }
        List<PrivateMsg> rows = new ArrayList<>(latest.values());
        rows.sort(Comparator.comparingLong((PrivateMsg m) -> m.createTime).reversed());
        List<Object> list = new ArrayList<>();
        for (PrivateMsg m : rows) {
            User from = ReaderServer.data().users.get(m.fromUserId);
            Map<String, Object> row = obj("messageId", m.messageId, "id", m.messageId,
                    "userId", String.valueOf(u.userId), "fromUserId", String.valueOf(m.fromUserId),
                    "fromUserNickName", from == null ? "" : from.nickName, "fromUserCoverImg", from == null ? "" : from.avatar(),
                    "type", "1", "message", m.message, "createTime", String.valueOf(m.createTime), "isOfficial", "0",
                    "userCustomSign", from == null || from.autograph == null ? "" : from.autograph,
                    "isAuthorizationAuthor", "0", "unreadCount", unread.getOrDefault(m.fromUserId, 0));
            list.add(row);
        }
        return obj("mark", "", "msgList", list);
    }

    /** The replies of other users under this user's threads, newest first, older than lastTime. */
    static List<Map<String, Object>> circleMessages(User u, long lastTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Long> deleted = set(circleDeleted, u);
        for (Circle c : ReaderServer.data().circles) {
            for (Post t : c.threads) {
                if (t.userId != u.userId) continue;
                for (Post p : t.replies) {
                    if (p.userId == u.userId || (lastTime > 0 && p.createTime >= lastTime) || deleted.contains(p.id)) continue;
                    User from = ReaderServer.data().users.get(p.userId);
                    list.add(obj("msgId", p.id, "msgTitle", "回复了你的帖子", "threadTitle", t.title, "threadType", "p",
                            "msgContent", p.content, "userId", p.userId,
                            "nickName", from == null ? "" : from.nickName, "userCoverImg", from == null ? "" : from.avatar(),
                            "createTime", p.createTime, "forumId", c.forumId, "topicThreadId", t.id,
                            "postThreadId", p.id, "replyPostId", p.id, "beRepliedUserId", u.userId,
                            "beRepliedNickName", u.nickName, "ctDelStatus", 0, "followStatus", 0,
                            "isOfficialAccount", 0, "isAuthorizationAuthor", 0, "userCustomSign", ""));
                }
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("createTime")).reversed());
        return list;
    }

    /** msgType 1 lists likes, which this server does not record, and 6 new followers; the others list replies. */
    private static Object circleList(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        int type = req.integer("msgType", 0);
        if (type == 1) return new ArrayList<>();
        if (type == 6) return followers(u, req.num("lastTime", -1));
        List<Map<String, Object>> all = circleMessages(u, req.num("lastTime", -1));
        return all.size() > PAGE ? new ArrayList<>(all.subList(0, PAGE)) : all;
    }

    /** The user's new-follower notices, newest first, older than lastTime; followStatus 1 if the user follows back. */
    private static List<Map<String, Object>> followers(User u, long lastTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (FollowMsg m : followMsgs) {
            User fan = ReaderServer.data().users.get(m.fanUserId);
            if (m.userId != u.userId || fan == null || (lastTime > 0 && m.createTime >= lastTime)) continue;
            list.add(obj("msgId", m.msgId, "userId", u.userId, "fanUserId", fan.userId, "fanNickname", fan.nickName,
                    "fanUserCoverImg", fan.avatar(), "createTime", m.createTime,
                    "followStatus", ForumRoutes.following(u).contains(fan.userId) ? 1 : 0,
                    "isOfficialAccount", 0, "isAuthorizationAuthor", 0, "userCustomSign", ""));
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("createTime")).reversed());
        return list;
    }

    /** Deletes one circle message for the user; everything up to its time counts as read. */
    private static Object circleRead(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        long msgId = req.num("msgId", -1);
        for (Map<String, Object> m : circleMessages(u, -1)) {
            if (((Number) m.get("msgId")).longValue() == msgId) {
                set(circleDeleted, u).add(msgId);
                circleReadUntil.merge(u.userId, (Long) m.get("createTime"), Math::max);
                return "操作成功";
            }
        }
        return Reply.error(500, "消息不存在");
    }

    /** "Read all": with fromUserId, that user's private messages; otherwise all circle messages. */
    private static Object clear(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String from = req.str("fromUserId");
        if (from != null && !from.isEmpty()) {
            Set<Long> read = set(priRead, u);
            for (PrivateMsg m : privateMsgs) {
                if (m.toUserId == u.userId && String.valueOf(m.fromUserId).equals(from)) read.add(m.messageId);
            }
        } else {
            circleReadUntil.put(u.userId, System.currentTimeMillis());
        }
        return "操作成功";
    }

    private static Object unreadCount(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        long until = circleReadUntil.getOrDefault(u.userId, 0L);
        int replies = 0;
        for (Map<String, Object> m : circleMessages(u, -1)) {
            if ((Long) m.get("createTime") > until) replies++;
        }
        Set<Long> read = set(priRead, u);
        Set<Long> deleted = set(priDeleted, u);
        int privates = 0;
        for (PrivateMsg m : privateMsgs) {
            if (m.toUserId == u.userId && !read.contains(m.messageId) && !deleted.contains(m.messageId)) privates++;
        }
        return obj("arCount", 0, "bsCount", 0, "flCount", 0, "fmCount", 0, "frCount", 0, "fsCount", 0, "fuCount", 0,
                "gbCount", 0, "mmCount", 0, "puCount", 0, "interactionsCount", replies + privates,
                "monthTicket", obj("count", 0, "text", ""));
    }

    /** The messages between the user and fromUserId, oldest first; opening them marks theirs read. */
    private static Object conversation(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        long other = req.num("fromUserId", -1);
        User o = ReaderServer.data().users.get(other);
        if (o == null) return Reply.error(500, "用户不存在");
        Set<Long> deleted = set(priDeleted, u);
        Set<Long> read = set(priRead, u);
        List<PrivateMsg> msgs = new ArrayList<>();
        for (PrivateMsg m : privateMsgs) {
            boolean mine = m.toUserId == u.userId && m.fromUserId == other;
            boolean theirs = m.toUserId == other && m.fromUserId == u.userId;
            if ((mine || theirs) && !deleted.contains(m.messageId)) msgs.add(m);
        }
        msgs.sort(Comparator.comparingLong((PrivateMsg m) -> m.createTime));
        List<Object> list = new ArrayList<>();
        for (PrivateMsg m : msgs) {
            User from = m.fromUserId == u.userId ? u : o;
            User to = m.fromUserId == u.userId ? o : u;
            if (to == u) read.add(m.messageId);
            list.add(obj("fromUserId", from.userId, "fromUserNickName", from.nickName, "fromUserCoverImg", from.avatar(),
                    "type", 1, "message", m.message, "createTime", m.createTime, "toUserId", to.userId,
                    "toUserNickName", to.nickName, "toUserCoverImg", to.avatar(), "title", "", "authorFlag", 0,
                    "linkText", "", "linkURL", "", "pageModule", "", "imageList", new ArrayList<String>()));
        }
        return obj("msgList", list);  // one page: no mark, nothing follows
    }

    /** With msgType and switchStatus (0 on, 1 off) sets that kind for the user; returns every kind. */
    private static Object noticeSwitch(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Set<Integer> off = noticesOff.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
        int type = req.integer("msgType", -1);
        if (type != -1) {
            boolean known = false;
            for (NoticeSwitch n : noticeSwitches) known |= n.msgType == type;
            if (!known) return Reply.error(500, "未知的消息类型");
            if (req.integer("switchStatus", 0) == 1) off.add(type); else off.remove(type);
        }
        List<Object> list = new ArrayList<>();
        for (NoticeSwitch n : noticeSwitches) {
            list.add(obj("msgName", n.msgName, "switchStatus", off.contains(n.msgType) ? 1 : 0, "msgType", n.msgType,
                    "eventOn", n.eventOn, "eventOff", n.eventOff));
        }
        return list;
    }

    private static Object bindPush(String id, String bookIds) {
        if (id == null || id.isEmpty()) return Reply.error(500, "缺少推送设备id");
        pushBindings.put(id, bookIds);
        return "绑定成功";
    }

    private static Object unbindPush(String id) {
        if (id == null || id.isEmpty()) return Reply.error(500, "缺少推送设备id");
        return pushBindings.remove(id) != null ? "解绑成功" : Reply.error(500, "该设备未绑定推送");
    }
}
