/*
 * Plugs DnsAdManager into OkHttp as its Dns. lookup returns the manager's addresses when there are
 * any, and uses the system resolver whenever the manager gives null or an empty list.
 */
package app.net.api

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class DnsInterceptor(dnsTag: String) : Dns {

    /**
     * <b>描述：</b>
     * <p>
     * 1.force标记为true时，说明后台强制使用阿里云dns
     * 2.如果force标记为false，则只有delay不为0并且失败次数达到容错值，才会使用阿里云dns
     */
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        val resolved = DnsAdManager.resolveHost(hostname)
        if (resolved == null || resolved.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname)
        } else {
            return resolved
        }
    }
}
