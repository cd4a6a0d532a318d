/*
 * Contract for sending a like or unlike on a role relation, with the relation type exposed as a
 * property.
 */
package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

interface RoleStatusApi {
    /**
     * 需要发送的角色关联类型
     */
    val roleTypeId: Int

    /**
     * 发送网络请求
     */
    fun upvoteRole(bookId:Long,roleId:Long,raleId:Long,isLike:Boolean,netBack:SimpleResponseCallback<ZHResponse<String>>)
}
