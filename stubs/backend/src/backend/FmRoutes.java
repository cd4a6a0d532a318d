/*
 * Part of the stand-in for the app's own server (see ReaderServer): FM radio programmes on api1.audioreader.example
 * (a programme's info, a page of its items, adding it to / removing it from the user's fm shelf, each item's audio file).
 * Programmes and their items come from data/fm.json; counts and the latest item are taken from the items.
 * The fm shelf is kept per user for the run.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.User;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FmRoutes {
    static final class Programme {
        long fmRadioId;
        String radioName;
        String proprietorName;
        String compereName;
        String authorName;
        String brief;
        long bookId;
        int serialStatus;
        long cateId;
        String cateName;
        List<Item> items = new ArrayList<>();
    }

    static final class Item {
        long itemId;
        String name;
        long duration;      // seconds
        long createTime;
    }

    private static List<Programme> programmes = new ArrayList<>();
    /** The fm shelf: user id -> programme ids. */
    private static final Map<Long, Set<Long>> shelves = new ConcurrentHashMap<>();

    private FmRoutes() {
    }

    static void register(Map<String, Route> r) {
        try {
            String text = new String(Files.readAllBytes(new File(ReaderServer.dataDir(), "fm.json").toPath()), StandardCharsets.UTF_8);
            programmes = ReaderServer.GSON.fromJson(text, new TypeToken<List<Programme>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("fm.json", e);
        }
        shelves.clear();
        r.put("/api/fmRadio/getOnceInfo", FmRoutes::info);
        r.put("/api/fmItem/downloadCatalog", FmRoutes::catalog);
        r.put("/api/fmShelf/addOrDel", FmRoutes::addOrDel);
        for (Programme p : programmes) {
            for (Item x : p.items) {   // each item's audio file, low (32 kbps) and high (64 kbps) quality
                r.put("/audio/fm" + x.itemId + "_low.mp3", req -> Reply.bytes("audio/mpeg", mp3(32)));
                r.put("/audio/fm" + x.itemId + "_high.mp3", req -> Reply.bytes("audio/mpeg", mp3(64)));
            }
        }
    }

    /** The programme ids on a user's fm shelf. */
    public static Set<Long> shelf(long userId) {
        Set<Long> s = shelves.get(userId);
        return s == null ? Collections.<Long>emptySet() : Collections.unmodifiableSet(s);
    }

    private static Programme programme(Req req) {
        for (Programme p : programmes) if (p.fmRadioId == req.num("fmRadioId", -1)) return p;
        return null;
    }

    private static String cover(Programme p) {
        return ReaderServer.SELF + "/cover/fm" + p.fmRadioId + ".png";
    }

    private static Object info(Req req) {
        Programme p = programme(req);
        if (p == null) return Reply.error(500, "节目不存在");
        Item latest = p.items.isEmpty() ? null : p.items.get(p.items.size() - 1);
        return obj("fmRadioId", p.fmRadioId, "bookId", p.bookId, "radioName", p.radioName, "proprietorName", p.proprietorName,
                "brief", p.brief, "compereName", p.compereName, "authorName", p.authorName, "coverBig", cover(p),
                "coverThumb", cover(p), "itemCount", p.items.size(), "serialStatus", p.serialStatus, "cateId", p.cateId,
                "cateName", p.cateName, "createTime", p.items.isEmpty() ? 0 : p.items.get(0).createTime,
                "latestItemId", latest == null ? 0 : latest.itemId, "latestItemName", latest == null ? null : latest.name,
                "latestItemUpdateTime", latest == null ? 0 : latest.createTime);
    }

    private static Object catalog(Req req) {
        Programme p = programme(req);
        if (p == null) return Reply.error(500, "节目不存在");
        int pageNum = Math.max(1, req.integer("pageNum", 1));
        int pageSize = Math.max(1, req.integer("pageSize", 20));
        List<Object> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(p.items.size(), pageNum * pageSize); i++) {
            Item x = p.items.get(i);
            String audio = ReaderServer.SELF + "/audio/fm" + x.itemId;
            page.add(obj("id", x.itemId, "fmRadioId", p.fmRadioId, "radioId", String.valueOf(p.fmRadioId), "itemId", x.itemId,
                    "name", x.name, "duration", x.duration, "durationMinute", x.duration / 60f, "durationHour", x.duration / 3600f,
                    "itemCreateDate", x.createTime, "createTime", x.createTime, "coverBig", cover(p), "coverThumb", cover(p),
                    "downloadUrlHigh", audio + "_high.mp3", "downloadUrlLow", audio + "_low.mp3", "sort", i + 1, "state", 2,
                    "fileSizeHigh", mp3(64).length, "fileSizeLow", mp3(32).length));
        }
        return obj("pageNum", pageNum, "totalCount", p.items.size(), "itemList", page);
    }

    /** One second of silence as MPEG-1 Layer III frames (32 kHz, mono, constant bit rate; all-zero side info). */
    public static byte[] mp3(int kbps) {
        int frame = 144 * kbps * 1000 / 32000;
        byte[] out = new byte[frame * 28];   // 28 frames of 1152 samples
        for (int f = 0; f < out.length; f += frame) {
            out[f] = (byte) 0xff;
            out[f + 1] = (byte) 0xfb;                         // MPEG-1, Layer III, no CRC
            out[f + 2] = (byte) ((kbps == 32 ? 1 : 5) << 4 | 2 << 2);   // bit rate index (1: 32, 5: 64 kbps), 32 kHz
            out[f + 3] = (byte) 0xc0;                         // mono
        }
        return out;
    }

    private static Object addOrDel(Req req) {
        User u = ReaderServer.user(req);
        if (u == null) return ReaderServer.LOGIN_AGAIN;
        Programme p = programme(req);
        if (p == null) return Reply.error(500, "节目不存在");
        Set<Long> s = shelves.computeIfAbsent(u.userId, k -> ConcurrentHashMap.newKeySet());
        switch (req.integer("symbol", 0)) {
            case 1:
                s.add(p.fmRadioId);
                return "已加入收听";
            case 2:
                s.remove(p.fmRadioId);
                return "已取消收听";
            default:
                return Reply.error(500, "参数错误");
        }
    }
}
