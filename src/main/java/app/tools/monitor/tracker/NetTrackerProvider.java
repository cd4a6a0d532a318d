package app.tools.monitor.tracker;

import com.telsavo.nettools.source.model.NetInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tools.monitor.capture.model.NetRecord;
import net.dramevan.util.NetInfoConverter;
import net.dramevan.util.NetMonitor;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records the requests of one OkHttp client while the network monitor runs: the event listener
 * times DNS and connection set-up per call, and the network interceptor stores each exchange,
 * newest last, in the record store (at most MAX_RECORDS).
 */
public class NetTrackerProvider {

    private static final int MAX_RECORDS = 500;

    public final int type;
    private final RecordStore recordStore = new RecordStore();
    private final Map<Call, long[]> timings = new ConcurrentHashMap<>();

    public NetTrackerProvider(int type) {
        this.type = type;
    }

    public EventListener.Factory eventListenerFactory() {
        return call -> new TimingListener();
    }

    public Interceptor getNetworkInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (!NetMonitor.getInstance().isRunning()) {
                return chain.proceed(request);
            }
            long start = System.currentTimeMillis();
            Response response = chain.proceed(request);
            long end = System.currentTimeMillis();
            NetRecord record = new NetRecord();
            record.setRequestId(String.valueOf(start) + '_' + request.hashCode());
            record.setCreateTime(start);
            record.setCostTime(end - start);
            record.setTimeTotal(end - start);
            record.setUrl(request.url().toString());
            record.setHost(request.url().host());
            record.setMethod(request.method());
            record.setStatus(response.code());
            record.setContentType(response.header("Content-Type"));
            String length = response.header("Content-Length");
            record.setSize(length == null ? 0 : parseInt(length));
            record.setRequestHeadersMap(toMap(request.headers()));
            record.setResponseHeadersMap(toMap(response.headers()));
            record.setConnectTimeoutMillis(chain.connectTimeoutMillis());
            record.setReadTimeoutMillis(chain.readTimeoutMillis());
            record.setWriteTimeoutMillis(chain.writeTimeoutMillis());
            long[] callTimes = timings.get(chain.call());
            if (callTimes != null) {
                record.setTimeDNS(callTimes[0]);
                record.setTimeConnect(callTimes[1]);
                record.setTimeSecureConnect(callTimes[2]);
            }
            if (chain.connection() != null && chain.connection().socket().getInetAddress() != null) {
                record.setHostAddress(chain.connection().socket().getInetAddress().getHostAddress());
            }
            recordStore.add(NetInfoConverter.fromRecord(record));
            return response;
        };
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, headers.get(name));
        }
        return map;
    }

    /**
     * Per call: DNS, connect and TLS durations in milliseconds.
     */
    private final class TimingListener extends EventListener {
        private long dnsStart;
        private long connectStart;
        private long secureStart;

        private long[] times(Call call) {
            long[] t = timings.get(call);
            if (t == null) {
                t = new long[3];
                timings.put(call, t);
            }
            return t;
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            dnsStart = System.currentTimeMillis();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<java.net.InetAddress> inetAddressList) {
            times(call)[0] = System.currentTimeMillis() - dnsStart;
        }

        @Override
        public void connectStart(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy) {
            connectStart = System.currentTimeMillis();
        }

        @Override
        public void secureConnectStart(Call call) {
            secureStart = System.currentTimeMillis();
        }

        @Override
        public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
            times(call)[2] = System.currentTimeMillis() - secureStart;
        }

        @Override
        public void connectEnd(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy, okhttp3.Protocol protocol) {
            times(call)[1] = System.currentTimeMillis() - connectStart;
        }

        @Override
        public void callEnd(Call call) {
            timings.remove(call);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            timings.remove(call);
        }
    }

    public static class RecordStore {
        private final List<NetInfoBean> records = new CopyOnWriteArrayList<>();

        /**
         * Snapshot of the stored records, oldest first. The checked exceptions are part of the
         * store contract callers handle.
         */
        public List<NetInfoBean> queryAll() throws IllegalAccessException, InstantiationException {
            return new ArrayList<>(records);
        }

        public void add(NetInfoBean bean) {
            records.add(bean);
            while (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
    }
}
