/*
 * Pairs a role bean with a sort index, a count and a remaining count. A slot can be reset to an
 * empty state and bound again for reuse, and slots sort by index with unbound ones first.
 */
package app.reader.layout

import com.telsavo.reader.net.bean.ChapterRoleBean

class RoleSlot(var index : Int,roleBeanParams : ChapterRoleBean, var count: Int) : Comparable<RoleSlot>{

    var roleBean : ChapterRoleBean? = roleBeanParams
    /**
     * This is -1 when no bean is bound, as after reset.
     */
    val roleId : Long
        get() = if (roleBean == null) -1 else roleBean!!.getId()

    /**
     * Starts equal to count, and bind sets both again.
     */
    var remaining : Int = count

    override fun compareTo(other: RoleSlot) : Int{
        // A slot with index -1 or lower sorts first. Two such slots compare equal.
        if (index <= -1) return if (other.index <= -1) 0 else -1;
        if (other.index <= -1) return 1;
        if (this.index > other.index) {
            return 1
        } else if (this.index < other.index) {
            return -1;
        } else {
            return 0;
        }
    }

    fun reset() {
        this.roleBean = null
        this.index = -1
        this.count = 0
        this.remaining = 0
    }

    fun bind(index: Int, chapterRoleBean: ChapterRoleBean, count: Int) {
        this.roleBean = chapterRoleBean
        this.index = index
        this.count = count
        this.remaining = count
    }

    /**
     * A freshly reset slot fails this check, since its index is -1 and both counts are 0.
     */
    fun isValid(): Boolean {
        return index >= 0 && count > 0 && remaining > 0 && roleBean != null
    }
}
