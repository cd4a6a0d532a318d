/*
 * Passes requests through unchanged and reports each socket timeout to DnsAdManager.recordFailure,
 * which may start a resolver session. The exception is always rethrown, and other IOExceptions are
 * not counted.
 */
package app.net.api

import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor(interceptorTag: String) : Interceptor {

    fun reportTimeout() {
        DnsAdManager.recordFailure()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            if (e is SocketTimeoutException) {
                reportTimeout()
            }
            throw e
        }
    }
}
