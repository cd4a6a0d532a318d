// Stand-in for Alibaba Cloud's public DNS SDK (com.alibaba.pdns.DNSResolver): lookups hand on to the system
// resolver.
package com.alibaba.pdns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DNSResolver {
    private static final DNSResolver INSTANCE = new DNSResolver();

    public static void Init(Context context, String accountId, String accessKeyId, String accessKeySecret) {
    }

    public static void setEnableCache(boolean enable) {
    }

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    /**
     * IPv4 addresses of the host, or null when it does not resolve.
     */
    public String[] getIPsV4ByHost(String host) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
            return ips.isEmpty() ? null : ips.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
