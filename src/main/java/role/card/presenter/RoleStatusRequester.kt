/*
 * Performs the same operation as RoleStatusApi, but reads the type through a getter method and
 * names the send call sendRoleStatus.
 */
package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

interface RoleStatusRequester {
    /**
     * 需要发送的角色关联类型
     */
    fun getRoleTypeCode():Int

    /**
     * 发送网络请求
     */
    fun sendRoleStatus(bookId:Long,roleId:Long,raleId:Long,isLike:Boolean,netBack:SimpleResponseCallback<ZHResponse<String>>)
}
