/*
 * Wraps an OkHttp Dns so that, while NetDnsSdk is enabled, a hostname found in HostsManager's map
 * resolves straight to its configured IPv4 address. Every other case goes to the wrapped resolver,
 * or to the system resolver when none was given.
 */
package g.t.f.dns;

import android.text.TextUtils;
import android.util.Log;

import g.t.f.control.NetDnsSdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class DnsProxies {

    public static Dns wrap(Dns originDns) {
        return new DelegatingDns(originDns);
    }

    public static class DelegatingDns implements Dns {

        public final Dns delegate;

        public DelegatingDns(Dns delegate) {
            this.delegate = delegate;
        }

        /**
         * A null delegate is allowed; lookups then use OkHttp's Dns.SYSTEM, so the wrapper still
         * resolves when wrapDns(null) is called.
         */
        public final List<InetAddress> resolveWithDelegate(String hostname) throws UnknownHostException {
            List<InetAddress> hostAddresses;
            Dns originDns = this.delegate;
            if (originDns != null) {
                hostAddresses = originDns.lookup(hostname);
            } else {
                hostAddresses = Dns.SYSTEM.lookup(hostname);
            }
            return hostAddresses;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // The flag is read on every lookup, so disabling takes effect for the next connection
            // without rebuilding the client.
            if (!NetDnsSdk.getInstance().isEnabled()){
                return resolveWithDelegate(hostname);
            }

            // A mapped value is read as dotted IPv4. A value without four parts, or with a part
            // that is not a number, falls back to the normal resolver.
            String hostString = HostsManager.getInstance().getIpForHost(hostname);
            if (!TextUtils.isEmpty(hostString)) {
                String[] split = hostString.split("\\.");
                if (split.length != 4) {
                    return resolveWithDelegate(hostname);
                }

                byte[] address = new byte[4];
                for (int i = 0; i < 4; i++) {
                    try {
                        // Masking keeps only the low eight bits, so an out-of-range part wraps
                        // instead of falling back: "300" becomes 300 & 0xFF = 44 and "-1" becomes
                        // 255.
                        address[i] = (byte) (Integer.parseInt(split[i]) & 0xFF);
                    } catch (NumberFormatException e) {
                        return resolveWithDelegate(hostname);
                    }
                }
                // With a four-byte array this builds an IPv4 address tagged with the requested
                // hostname, and no DNS query is made.
                InetAddress byAddress = InetAddress.getByAddress(hostname, address);
                Log.e("=====", "====byAddress=" + byAddress);

                // Only the mapped address is returned; the real resolver is not consulted, so
                // there is nothing else to try if it is unreachable.
                return Collections.singletonList(byAddress);
            }
            return resolveWithDelegate(hostname);
        }
    }
}
