/*
 * For codes -5 and -4, rewrites the response message to a user-facing notice that virtual phone
 * numbers are not supported; for code 4, posts a successful BindTelResEvent. Every branch returns
 * false, so it never reports an interception.
 */
package app.login.intercept

import app.event.BindTelResEvent
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus

class CodeInterceptor<T>(
    private val code: Int,
    private val response: ZHResponse<T>
) : Interceptor2 {

    override fun intercept(): Boolean {
        return when (code) {
            -5, -4 -> {
                response.message = "领取失败，暂不支持虚拟手机号"
                false
            }
            4 -> {
                // 不需要拦截
                EventBus.getDefault().post(
                    BindTelResEvent(true, 0)
                )
                false
            }
            else -> false
        }
    }
}
