/*
 * Part of the stand-in for the app's own server (see ReaderServer): the device-identifier (OAID) certificate the
 * app keeps up to date at start (api2 /api/oaid/version): the version of oaid.json, where to fetch its certificate
 * (cdn.example) and the md5 of that certificate's bytes, which the app checks before it keeps the file.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.ReaderServer.Reply;
import backend.ReaderServer.Route;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

final class SecRoutes {
    private SecRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/api/oaid/version", SecRoutes::oaidVersion);
        r.put("/oaid/cert", req -> Reply.bytes("application/x-pem-file", cert().pem.getBytes(StandardCharsets.UTF_8)));
    }

    /** oaid.json: the current certificate's version and text. */
    static final class Cert {
        String version;
        String pem;
    }

    private static Cert cert() throws Exception {
        File f = new File(ReaderServer.dataDir(), "oaid.json");
        return ReaderServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Cert.class);
    }

    private static Object oaidVersion(Req req) throws Exception {
        Cert c = cert();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(c.pem.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        return obj("version", c.version, "url", "https://cdn.example/oaid/cert?version=" + c.version, "md5", md5.toString());
    }
}
