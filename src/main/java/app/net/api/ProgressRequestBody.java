/*
 * Wraps another RequestBody so the bytes written to the network are counted and reported through a
 * ProgressCallback, which posts them to the main thread. Length and content type come from the
 * wrapped body. When the sink is an okio Buffer, writeTo writes straight through, so copying the
 * body into memory reports no progress. Any other sink is wrapped in a counting ForwardingSink.
 * Write failures are reported with postError and then rethrown as they are.
 */
package app.net.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * <b>说明：</b>带写入进度回调的请求体,依赖于okhttp、okio<br>
 */
public final class ProgressRequestBody<T> extends RequestBody {

    //实际的待包装请求体
    public final RequestBody body;

    //进度回调接口
    public final ProgressCallback<T> callback;
    //包装完成的BufferedSink
    public BufferedSink bufferedSink;

    /**
     * 构造函数，赋值
     *
     * @param body     待包装的请求体
     * @param callback 回调接口
     */
    public ProgressRequestBody(RequestBody body, ProgressCallback<T> callback) {
        this.body = body;
        this.callback = callback;
    }

    public static void forwardProgress(ProgressRequestBody body, long downloadSize, long currentLen) {
        body.reportProgress(downloadSize, currentLen);;
    }

    public static void forwardError(ProgressRequestBody requestBody, Throwable throwable) {
        requestBody.reportError(throwable);
    }

    public final void reportError(Throwable throwable) {
        if (callback != null) {
            callback.postError(throwable);
        }
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    public final void reportProgress(long downloadSize, long currentLen) {
        if (callback != null) {
            callback.postProgress(downloadSize, currentLen);
        }
    }

    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            public long totalWritten = 0;
            public long total = 0;

            @Override
            public void write(Buffer source, long byteCount) {
                try {
                    // A write from a closed source buffer is dropped without being counted.
                    if (!source.isOpen()) {
                        return;
                    }
                    super.write(source, byteCount);
                    // Length is fetched on the first write and cached; for example, a 4096-byte
                    // body written in 1024-byte chunks reports 1024/4096, then 2048/4096, and so
                    // on.
                    if (total == 0) {
                        total = contentLength();
                    }
                    totalWritten += byteCount;
                    forwardProgress(ProgressRequestBody.this, total, totalWritten);
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardError(ProgressRequestBody.this, e);
                    // Rethrown after the report so OkHttp still sees the write fail; sneakyThrow
                    // lets a checked IOException leave write without a throws clause.
                    ProgressRequestBody.<RuntimeException>sneakyThrow(e);
                }
            }
        };
    }

    @Override
    public void writeTo(BufferedSink sink) {
        try {
            if (sink instanceof Buffer) {
                body.writeTo(sink);
            } else {
                // Built afresh on each such writeTo around the given sink, so its byte counters
                // start from zero.
                bufferedSink = Okio.buffer(wrapSink(sink));
                body.writeTo(bufferedSink);
                // Flushing pushes the buffered bytes through the counting sink before writeTo
                // returns.
                bufferedSink.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
            ProgressRequestBody.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
