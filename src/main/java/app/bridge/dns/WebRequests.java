/*
 * One OkHttpClient, built once with the system resolver wrapped by DnsProxies, serves every
 * intercepted call. interceptRequest runs that call synchronously and hands the body stream
 * straight back to the WebView. Request headers are copied onto the OkHttp request and response
 * headers back, and the content type is split into the MIME type and charset that
 * WebResourceResponse needs.
 */
package app.bridge.dns;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import g.t.f.dns.DnsProxies;
import g.t.f.dns.HostsManager;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads WebView GET requests whose host has a hosts-file mapping through OkHttp with the mapped
 * address, so pages follow the same DNS override as the API client. Anything else (no mapping,
 * other methods, failures) returns null and the WebView loads it itself.
 */
public class WebRequests {

    /**
     * Shared across calls so OkHttp's connection pool and the DNS wrapper are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dns(DnsProxies.wrap(Dns.SYSTEM))
            .build();

    public static WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // Only GET is handled; a WebResourceRequest exposes no request body that could be
        // forwarded.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())
                || !HostsManager.getInstance().shouldIntercept(request)) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            // execute() blocks until the response headers arrive; the body is read later by the
            // WebView from the returned stream.
            Response response = CLIENT.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body == null) {
                // Closing releases the connection when there is no body to hand over.
                response.close();
                return null;
            }
            MediaType type = body.contentType();
            // e.g. "text/html; charset=GBK" gives mime text/html and encoding GBK; a missing
            // content type gives text/html and utf-8.
            String mime = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String encoding = type == null || type.charset() == null ? "utf-8" : type.charset().name();
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                // The map holds one entry per name, so a repeated header is reduced to the single
                // value header(name) returns.
                responseHeaders.put(name, response.header(name));
            }
            // WebResourceResponse rejects an empty reason phrase, and OkHttp reports an empty
            // message for HTTP/2, so a blank message becomes OK.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            // The body stream is left open for the WebView to consume.
            return new WebResourceResponse(mime, encoding, response.code(), reason, responseHeaders, body.byteStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
