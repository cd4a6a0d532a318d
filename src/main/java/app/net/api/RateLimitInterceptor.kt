/*
 * Watches OkHttp responses for status 429. On the first such response per minute, across all
 * instances, it shows a toast on the main thread three seconds later; the response itself is
 * returned unchanged.
 */
package app.net.api

import android.os.Handler
import android.os.Looper
import app.toast.ToastUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RateLimitInterceptor : Interceptor {

    // Shows the toast at most once per minute.
    fun throttleAndNotify() {
        val now = System.currentTimeMillis()
        if (now - lastLimitTime < 60000L) {
            return
        }
        // The unlocked check avoids the lock in the common case, and the second check under the
        // class lock lets concurrent 429s post only one toast.
        synchronized(RateLimitInterceptor::class.java) {
            val current = System.currentTimeMillis()
            if (current - lastLimitTime >= 60000L) {
                lastLimitTime = current
                Handler(Looper.getMainLooper()).postDelayed({ showOverLimitToast() }, 3000L)
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 429) {
            throttleAndNotify()
        }
        return response
    }

    companion object {
        @Volatile
        private var lastLimitTime: Long = 0L

        @JvmStatic
        fun showOverLimitToast() {
            ToastUtils.showShortWithAppContext("\u7cfb\u7edf\u5f53\u524d\u8bbf\u95ee\u91cf\u8fc7\u5927\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        }
    }
}
