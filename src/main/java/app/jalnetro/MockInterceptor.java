/*
 * OkHttp interceptor that returns JalneTroManager's mocked response when there is one, skipping
 * the rest of the chain; otherwise the request proceeds unchanged.
 */
package app.jalnetro;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response mockResponse = JalneTroManager.getInstance().mockResponse(request);
        if (mockResponse != null) {
            return mockResponse;
        }
        return chain.proceed(request);
    }

}
