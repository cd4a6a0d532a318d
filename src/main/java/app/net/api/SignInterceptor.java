/*
 * OkHttp interceptor that, for a POST whose body is not multipart, rebuilds the body as a signed
 * form. The fields of an existing form body are merged with the device's common parameters and the
 * path parameters in a sorted map. Each non-empty value is URL-encoded twice, and a sig field,
 * computed by ApiClient from the same map, is added at the end. Auth, content-type and user-agent
 * headers are added only where they are missing. When ReaderApi reports the host enabled, the URL
 * is rewritten first. On any exception, the request proceeds with whatever steps had already
 * finished.
 */
package app.net.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telsavo.reader.system.TelsaVoApp;

import device.info.DeviceInfo;

import account.AccountManager;
import app.exposure.ExposureUrlFilter.ApiPathUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    public final void setHeaderIfAbsent(
            Request request, Request.Builder builder, String headKey, String headValue) {
        String oldHeaderValue = request.headers().get(headKey);
        if (oldHeaderValue == null) {
            builder.header(headKey, headValue);
        }
    }

    public final void addAuthHeaders(Request request, Request.Builder builder) {
        String authToken = ApiClient.getAuthToken();
        setHeaderIfAbsent(request, builder, "zhauth", authToken);
        // If zhauth is already present it is kept as sent, while a missing Authorization header
        // still gets the stored token; for token abc, that header reads Token token="abc".
        setHeaderIfAbsent(request, builder, "Authorization", "Token token=\"" + authToken + "\"");
        setHeaderIfAbsent(request, builder, "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        setHeaderIfAbsent(request, builder, "User-Agent", ApiClient.userAgent);
    }

    @NonNull
    public final FormBody.Builder newFormBuilder() {
        return new FormBody.Builder(Charset.forName("UTF-8"));
    }

    public final RequestBody buildFormBody(Request request)  {
        FormBody.Builder formBuilder = newFormBuilder();
        TreeMap<String, String> params = new TreeMap<>();
        collectParams(request, params);
        addEncodedParams(formBuilder, params);
        addSignature(formBuilder, request, params);
        return formBuilder.build();
    }

    public final Request transformRequest(Request request) {
        return ReaderApi.rewriteRequestUrl(request);
    }

    public final boolean shouldSkipSign(Request request) {
        String action = request.method();
        // Every method other than POST, such as GET or PUT, passes through unsigned.
        boolean isGetOrNot = !action.equals("POST");
        boolean isMultipart = request.body() instanceof MultipartBody;
        return isGetOrNot || isMultipart;
    }

    public final boolean isSignEnabled() {
        return ReaderApi.isHostEnabled();
    }

    public final Request signPostRequest(Request request) {
        Request.Builder builder = newRequestBuilder(request);
        addAuthHeaders(request, builder);
        RequestBody formBody = buildFormBody(request);
        return builder.post(formBody).build();
    }

    public final Request.Builder newRequestBuilder(Request request) {
        return request.newBuilder();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // Rewriting comes first, so the signing decision and the signature both work on the
            // rewritten request.
            if (isSignEnabled()) {
                request = transformRequest(request);
            }
            if (!shouldSkipSign(request)) {
                request = signPostRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }

    public final void addEncodedParams(FormBody.Builder builder, TreeMap<String, String> params) {
        for (String name : params.keySet()) {
            String value = params.get(name);
            if (!TextUtils.isEmpty(value)) {
                String encoded = ApiClient.urlEncode(value);
                // Encoded twice and added with addEncoded, so the form does not encode it again;
                // for example "a b" becomes "a+b", then "a%2Bb".
                encoded = ApiClient.urlEncode(encoded);
                builder.addEncoded(name, encoded);
            }
        }
    }

    public final void collectParams(Request request, TreeMap<String, String> params)  {
        // Only FormBody fields are kept; any other body's content is lost when the new form
        // replaces it.
        if (request.body() != null && request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                params.put(body.name(i), body.value(i));
            }
        }
        Context context = TelsaVoApp.mApp;
        boolean accountValid = AccountManager.getInstance().hasValidAccount();
        Map<String, String> commonParams = DeviceInfo.getCommonParams(context, accountValid);
        // Added after the body fields, so a common parameter replaces a body field of the same
        // name.
        params.putAll(commonParams);
        String path = request.url().url().getPath();
        ApiPathUtils.addPathParams(path, params);
    }

    public final void addSignature(FormBody.Builder builder, Request request, TreeMap<String, String> params) {
        // Signed from the full map; buildSignedParams drops the empty values, just as
        // addEncodedParams does.
        String signParam = ApiClient.signRequest(request, params);
        builder.addEncoded("sig", signParam);
    }
}
