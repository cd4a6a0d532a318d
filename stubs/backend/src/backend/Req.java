/*
 * Part of the stand-in for the app's own server (see ReaderServer): one request as the handlers see it.
 * Form bodies come URL-encoded twice by the app's SignInterceptor, so each value is form-decoded and then
 * URL-decoded once more; multipart bodies give text fields and files; the query string is merged in.
 * The token is read from the zhauth header or from Authorization: Token token="...". `sig` is ignored.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String path;
    public final String host;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String token;
    public final String userAgent;
    final HttpExchange exchange;

    Req(HttpExchange ex, byte[] body) {
        exchange = ex;
        java.net.URI uri = ex.getRequestURI();
        // "//api/shelf/books" parses as authority "api" + path "/shelf/books"
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        path = raw.replaceAll("/{2,}", "/");
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        userAgent = ex.getRequestHeaders().getFirst("User-Agent");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, false);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), true);
        }
        form.remove("sig");
        token = readToken(ex.getRequestHeaders().getFirst("zhauth"), ex.getRequestHeaders().getFirst("Authorization"));
    }

    static String readToken(String zhauth, String authorization) {
        if (zhauth != null && !zhauth.trim().isEmpty()) return zhauth.trim();
        if (authorization != null) {
            int i = authorization.indexOf("token=\"");
            if (i >= 0) {
                int end = authorization.indexOf('"', i + 7);
                String t = end > 0 ? authorization.substring(i + 7, end) : authorization.substring(i + 7);
                if (!t.isEmpty()) return t;
            }
        }
        return null;
    }

    private void parseForm(String text, boolean twice) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (twice) v = decode(v);
            form.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "");
        if (boundary.contains(";")) boundary = boundary.substring(0, boundary.indexOf(';'));
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null) files.put(name, data);
                else form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String str(String key) {
        return form.get(key);
    }

    public String str(String key, String def) {
        String v = form.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public long num(String key, long def) {
        try {
            return Long.parseLong(form.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public int integer(String key, int def) {
        return (int) num(key, def);
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
