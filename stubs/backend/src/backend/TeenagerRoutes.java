/*
 * Part of the stand-in for the app's own server (see ReaderServer): teenager (youth) mode on api2, kept per
 * signed-in user. Opening sets a 4-digit password; closing and verifying check it (a wrong password on
 * close answers 512, which the app's form clears and asks again); the store lists the books without paid
 * chapters, 10 a page.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.Chapter;
import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TeenagerRoutes {
    private TeenagerRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/app/teenager/model/status", req -> {
            User u = ReaderServer.user(req);
            return u != null && u.teenagerPassword != null ? "1" : "0";
        });
        r.put("/app/teenager/model/open", TeenagerRoutes::open);
        r.put("/app/teenager/model/close", TeenagerRoutes::close);
        r.put("/app/teenager/model/verifyPassword", req -> {
            User u = ReaderServer.user(req);
            if (u == null) return ReaderServer.LOGIN_AGAIN;
            return u.teenagerPassword != null && u.teenagerPassword.equals(req.str("oldPassword")) ? "1" : "0";
        });
        r.put("/app/teenager/model/updatePassword", TeenagerRoutes::updatePassword);
        r.put("/app/teenager/model/book", TeenagerRoutes::books);
    }

    private static Object open(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String password = req.str("password", "");
        if (!password.matches("\\d{4}")) return Reply.error(500, "请输入4位数字密码");
        if (u.teenagerPassword != null) return Reply.error(500, "青少年模式已开启");
        u.teenagerPassword = password;
        return "1";
    }

    private static Object close(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        if (u.teenagerPassword == null) return Reply.error(500, "青少年模式未开启");
        if (!u.teenagerPassword.equals(req.str("password"))) return Reply.error(512, "密码错误，请重新输入");
        u.teenagerPassword = null;
        return "1";
    }

    private static Object updatePassword(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        String newPassword = req.str("newPassword", "");
        if (u.teenagerPassword == null || !u.teenagerPassword.equals(req.str("oldPassword"))) {
            return Reply.error(500, "原密码错误");
        }
        if (!newPassword.matches("\\d{4}")) return Reply.error(500, "请输入4位数字密码");
        u.teenagerPassword = newPassword;
        return "1";
    }

    /** The free books (no VIP chapter), 10 a page from pageNum 1. */
    private static Object books(Req req) {
        List<Map<String, Object>> free = new ArrayList<>();
        for (Book b : ReaderServer.data().books) {
            boolean paid = false;
            for (Chapter c : b.chapters) paid |= c.vip;
            if (!paid) {
                free.add(obj("bookId", b.bookId, "bookName", b.name, "description", b.description, "imageUrl", b.picUrl()));
            }
        }
        int page = Math.max(1, req.integer("pageNum", 1));
        int pages = Math.max(1, (free.size() + 9) / 10);
        List<Map<String, Object>> slice = free.subList(Math.min(free.size(), (page - 1) * 10), Math.min(free.size(), page * 10));
        return obj("pageNum", page, "pageCount", pages, "books", new ArrayList<>(slice));
    }
}
