/*
 * Queries and updates a remote preference switch, reporting results asynchronously through a
 * SwitchCallback. Each public method wraps the caller's callback in a response handler and passes
 * it to ReaderApi. The update handler also keeps the requested status, so a failure can report its
 * opposite, which is the state before the change.
 */
package app.reader.switches

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.AppPrefs
import com.telsavo.reader.net.bean.SwitchResultBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * 阅读偏好开关的查询与更新.
 */
class SwitchController {
    interface SwitchCallback {
        /**
         * 查询接口返回结果
         * @param isOn                推荐开关状态
         * @param invisibleToOthers   对他人不可见标志位
         * @param switchFailed        查询失败时为true
         */
        fun onSwitchResult(isOn: Boolean, invisibleToOthers: Int, switchFailed: Boolean = false)

        /**
         * 更新接口结果
         * @param status              更新后开关状态
         * @param updateFailed        失败标志, 默认false
         */
        fun uploadSwitch(status: Boolean, updateFailed: Boolean = false)
    }

    /**
     * 查询偏好开关状态.
     */
    fun querySwitch(uploadStatusCallBack: SwitchCallback) {
        ReaderApi.getSwitchState(SwitchQueryCallback(uploadStatusCallBack))
    }

    /**
     * 更新偏好开关状态.
     */
    fun updateSwitch(status: Boolean, uploadStatusCallBack: SwitchCallback) {
        ReaderApi.setSwitchStatus(status, SwitchUpdateCallback(uploadStatusCallBack, status))
    }

    /**
     * 查询接口回调.
     * 成功回调 {@link SwitchCallback#onSwitchResult(boolean, int, boolean)}
     * 失败回调 {@link SwitchCallback#onSwitchResult(boolean, int, boolean)}
     */
    class SwitchQueryCallback(private val callback: SwitchCallback?) : SimpleResponseCallback<ZHResponse<SwitchResultBean>>() {

        /**
         * The privacy state preference is set to 0 whenever a response arrives, before isSuccess
         * is checked; onError does not touch it. Missing fields default to false and 1, while
         * failures report false and 0 with switchFailed true.
         */
        override fun onSuccess(response: ZHResponse<SwitchResultBean>?, code: Int) {
            AppPrefs.setPrivacyState(0)
            if (isSuccess(response)) {
                callback?.onSwitchResult(
                        response?.result?.recommendStatus ?: false,
                        response?.result?.isInvisibleToOthers ?: 1,
                        false)
            } else {
                // 请求返回但结果不成功, 按查询失败处理
                callback?.onSwitchResult(false, 0, true)
            }
        }

        override fun onError(response: ZHResponse<SwitchResultBean>?, code: Int) {
            callback?.onSwitchResult(false, 0, true)
        }
    }

    /**
     * 更新接口回调.
     * 成功回调 {@link SwitchCallback#uploadSwitch(boolean, boolean)}
     * 失败回调 {@link SwitchCallback#uploadSwitch(boolean, boolean)}
     */
    class SwitchUpdateCallback(private val callback: SwitchCallback?, private val status: Boolean)
        : SimpleResponseCallback<ZHResponse<SwitchResultBean>>() {

        /**
         * Success reports the server's recommendStatus (false if absent), not the requested
         * status. An unsuccessful result reports the opposite of the request with updateFailed
         * still false, e.g. updateSwitch(true, cb) gives uploadSwitch(false, false).
         */
        override fun onSuccess(response: ZHResponse<SwitchResultBean>?, code: Int) {
            if (isSuccess(response)) {
                callback?.uploadSwitch(response?.result?.recommendStatus ?: false, false)
            } else {
                // 请求返回但结果不成功, 开关状态恢复之前
                callback?.uploadSwitch(!status, false)
            }
        }

        /**
         * Does the same revert as the unsuccessful path and adds a long toast, which shows even
         * when callback is null.
         */
        override fun onError(response: ZHResponse<SwitchResultBean>?, code: Int) {
            // 异常时开关状态恢复之前
            callback?.uploadSwitch(!status,false)
            // 异常提示
            ToastUtils.showLongWithAppContext("网络异常，设置失败")
        }
    }
}
