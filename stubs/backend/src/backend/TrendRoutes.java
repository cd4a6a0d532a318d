/*
 * Part of the stand-in for the app's own server (see ReaderServer): the threads of a topic (#topic#) on
 * forum.readerapp.example. Topics and the threads they hold come from data/trends.json (thread ids of
 * data/circles.json, or of threads a test adds: 海棠笔记's ten); threadType 5 lists them hot first (likes
 * and replies), others newest first, 20 a page after mark (the id of the last thread sent).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Circle;
import backend.Data.Post;
import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TrendRoutes {
    static final class Trend {
        long id;
        long forumId;
        String content;
        List<Long> threadIds = new ArrayList<>();
    }

    private static List<Trend> trends = new ArrayList<>();

    private TrendRoutes() {
    }

    static void register(Map<String, Route> r) {
        try {
            String text = new String(Files.readAllBytes(new File(ReaderServer.dataDir(), "trends.json").toPath()), StandardCharsets.UTF_8);
            trends = ReaderServer.GSON.fromJson(text, new TypeToken<List<Trend>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("trends.json", e);
        }
        r.put("/api/trend/threads", TrendRoutes::threads);
    }

    /** The topics (AppForumTrend) that hold this thread. */
    static List<Object> of(long threadId) {
        List<Object> out = new ArrayList<>();
        for (Trend t : trends) {
            if (t.threadIds.contains(threadId)) {
                out.add(obj("id", t.id, "forumsId", t.forumId, "content", t.content, "participateNum", t.threadIds.size()));
            }
        }
        return out;
    }

    private static Object threads(Req req) {
        Trend trend = null;
        for (Trend t : trends) if (t.id == req.num("trendId", -1)) trend = t;
        if (trend == null) return Reply.error(501, "话题不存在");
        List<Object[]> found = new ArrayList<>();
        for (Circle c : ReaderServer.data().circles) {
            for (Post t : c.threads) if (trend.threadIds.contains(t.id)) found.add(new Object[]{c, t});
        }
        Comparator<Object[]> newest = Comparator.comparingLong((Object[] ct) -> -((Post) ct[1]).createTime);
        found.sort(req.integer("threadType", 0) != 5 ? newest
                : Comparator.comparingInt((Object[] ct) -> -(((Post) ct[1]).upvoteNum + ((Post) ct[1]).replies.size())).thenComparing(newest));
        int from = 0;
        long mark = req.num("mark", -1);
        for (int i = 0; i < found.size(); i++) if (((Post) found.get(i)[1]).id == mark) from = i + 1;
        List<Object> out = new ArrayList<>();
        for (Object[] ct : found.subList(from, Math.min(found.size(), from + 20))) {
            out.add(CircleRoutes.threadBean((Circle) ct[0], (Post) ct[1]));
        }
        String next = out.isEmpty() ? req.str("mark", "") : String.valueOf(((Post) found.get(from + out.size() - 1)[1]).id);
        return obj("mark", next, "threads", out);
    }
}
