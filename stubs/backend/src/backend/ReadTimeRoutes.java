/*
 * Part of the stand-in for the app's own server (see ReaderServer): reading time on api2. The reader sends
 * its unsent reading time as records, a JSON object of "yyyyMMdd" or "yyyyMMdd_<bookId>" keys to amounts
 * (milliseconds); they are added to the user's day totals, and the answer is today's total with the next
 * ten-minute mark as the next report node. A guest's records are not kept (the total is -1).
 */
package backend;

import static backend.ReaderServer.obj;

import backend.ReaderServer.Route;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class ReadTimeRoutes {
    private ReadTimeRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/rd/r", ReadTimeRoutes::report);
    }

    private static Object report(Req req) {
        Data.User u = ReaderServer.user(req);
        if (u == null) return obj("duration", -1);
        String records = req.str("records");
        if (records != null && records.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(records).getAsJsonObject().entrySet()) {
                String day = e.getKey().split("_")[0];
                if (day.matches("\\d{8}") && e.getValue().isJsonPrimitive()) {
                    u.readTime.merge(day, Math.max(0, e.getValue().getAsLong()), Long::sum);
                }
            }
        }
        long today = u.readTime.getOrDefault(new SimpleDateFormat("yyyyMMdd").format(new Date()), 0L);
        return obj("duration", today, "task", obj("duration", (today / 600_000 + 1) * 600_000));
    }
}
