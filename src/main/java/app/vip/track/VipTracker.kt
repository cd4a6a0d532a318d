/*
 * Wraps EventTracker calls for VIP pages, always passing TelsaVoApp.mApp as the context and fixed
 * module names where a method targets a single page.
 */
package app.vip.track

import analytics.events.EventTracker
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.VipCardBean

/** VIP 模块埋点追踪工具——统一管理 VIP 相关事件追踪调用 */
object VipTracker {

    /** 追踪点击事件 */
    fun trackPageEvent(eventName: String?, pageModule: String) {
        // The event name may be null and is passed through as is.
        EventTracker.trackClickEvent(TelsaVoApp.mApp, eventName, pageModule, "")
    }

    /** 追踪页面浏览事件 */
    fun trackPageView(pageModule: String) {
        EventTracker.trackPageViewSimple(TelsaVoApp.mApp, pageModule, "")
    }

    /** 追踪会员中心曝光事件，type 为会员状态 */
    fun trackMemberStatus(data: VipCardBean?) {
        // A null card sends no exposure event at all.
        if (data != null) {
            val map: Map<String, Any?> = mapOf("type" to data.newMemberStatus)
            EventTracker.trackView(TelsaVoApp.mApp, "membershipCenter", "", map)
        }
    }

    /** 根据会员状态返回埋点动作名 */
    fun getMemberAction(data: VipCardBean?): String {
        val status = data?.newMemberStatus
        // Status 1 maps to renew. Null, 0 and any other value map to openMembership; for example,
        // 2 gives openMembership.
        return when {
            status == null || status == 0 -> "openMembership"
            status == 1 -> "renew"
            else -> "openMembership"
        }
    }

    /** 追踪会员中心页面点击事件 */
    fun trackMembershipClick(eventName: String?) {
        EventTracker.trackClickEvent(TelsaVoApp.mApp, eventName, "membership","")
    }

    /** 追踪书点击事件 */
    fun trackBookClick(pos: String, bookId: String, paramsMap: HashMap<String, String>) {
        val map = HashMap<String, Any>()
        map["pos"] = pos
        map["book_id"] = bookId
        // putAll runs last, so a pos or book_id key in paramsMap overwrites the values set above.
        map.putAll(paramsMap)
        EventTracker.trackClick(TelsaVoApp.mApp, "", "membershipBooks", "", map)
    }

    /** 追踪会员中心链接点击事件 */
    fun trackMembershipCenterClick(pos: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["pos"] = pos
        EventTracker.trackClick(TelsaVoApp.mApp, "link", "membershipCenter", "", map)
    }
}
